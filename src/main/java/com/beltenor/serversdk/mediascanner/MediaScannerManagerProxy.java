/*
 * Client-side facade for the service named by getServerName, shared through a lazily created
 * singleton. Every method first calls the inherited isAvailableUseSvr() and forwards its arguments
 * unchanged to the inherited mInterface. When the check fails, or the remote call throws
 * RemoteException, the method returns a fixed fallback instead of throwing. Void methods just
 * return, the scan path falls back to an empty string, status to 0, list size to -1, and lists and
 * media info to null. A RemoteException also prints a stack trace.
 */
package com.beltenor.serversdk.mediascanner;

import android.os.RemoteException;

import com.beltenor.serversdk.base.BaseProxy;

import java.util.List;
import java.util.Objects;

public class MediaScannerManagerProxy extends BaseProxy<IMediaScanner> {
    /**
     * Holds the single instance that getInstance hands out, created on the first call.
     */
    private static MediaScannerManagerProxy SELF = null;
    private final String TAG = MediaScannerManagerProxy.class.getSimpleName();
    /**
     * Cache for getScanLocalPath. It stays null until the service returns a non-null path.
     */
    private String localPath;

    public MediaScannerManagerProxy() {
    }

    public static MediaScannerManagerProxy getInstance() {
        if (SELF == null) {
            SELF = new MediaScannerManagerProxy();
        }
        return SELF;
    }

    @Override
    public String getServerName() {
        return "com.beltenor.MEDIA_SCANNER_SERVICE";
    }

    public void registerFileChangeListener(IFileChangeListener listener) {
        Objects.toString(listener);
        // Registration is skipped without any signal when the service is unavailable, so the
        // caller cannot tell that the listener was not registered.
        if (!isAvailableUseSvr()) {
            Objects.toString(mInterface);
            return;
        }
        try {
            mInterface.registerFileChangeListener(listener);
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void unregisterFileChangeListener(IFileChangeListener listener) {
        Objects.toString(listener);
        if (!isAvailableUseSvr()) {
            Objects.toString(mInterface);
            return;
        }
        try {
            mInterface.unregisterFileChangeListener(listener);
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void registerMediaScannerCallback(IMediaScannerCallback callback) {
        Objects.toString(callback);
        try {
            if (!isAvailableUseSvr()) {
                Objects.toString(mInterface);
                return;
            }
            mInterface.registerMediaScannerCallback(callback);
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void unregisterMediaScannerCallback(IMediaScannerCallback callback) {
        Objects.toString(callback);
        try {
            if (!isAvailableUseSvr()) {
                Objects.toString(mInterface);
                return;
            }
            mInterface.unregisterMediaScannerCallback(callback);
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The path is fetched from the service once and then returned from the cache with no further
     * remote call. The empty-string fallbacks are never cached, so a later call tries again. A
     * null from the service also leaves the cache empty, so the next call asks the service again.
     */
    public String getScanLocalPath() {
        if (!isAvailableUseSvr()) {
            Objects.toString(mInterface);
            return "";
        }
        try {
            if (this.localPath == null) {
                this.localPath = mInterface.getScanLocalPath();
            }
            return this.localPath;
        }
        catch (RemoteException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns 0 both when the service is unavailable and when the call fails, so callers cannot
     * tell these cases apart from a real status of 0.
     */
    public int getStatus(String UID) {
        try {
            if (!isAvailableUseSvr()) {
                Objects.toString(mInterface);
                return 0;
            }
            return mInterface.getStatus(UID);
        }
        catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public List<CAFile> getAllMediaList(String filePath, long timestamp) {
        try {
            if (!isAvailableUseSvr()) {
                Objects.toString(mInterface);
                return null;
            }
            return mInterface.getAllMediaList(filePath, timestamp);
        }
        catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * -1 marks an unavailable service or a failed call, which keeps it apart from a real size of
     * 0.
     */
    public int getMediaListSize(String filePath, long timestamp) {
        try {
            if (!isAvailableUseSvr()) {
                Objects.toString(mInterface);
                return -1;
            }
            return mInterface.getMediaListSize(filePath, timestamp);
        }
        catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * index and limit are passed to the service without any range checks here.
     */
    public List<CAFile> getMediaList(String filePath, long timestamp, int index, int limit) {
        try {
            if (!isAvailableUseSvr()) {
                Objects.toString(mInterface);
                return null;
            }
            List<CAFile> mediaList = mInterface.getMediaList(filePath, timestamp, index, limit);
            return mediaList;
        }
        catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<CAFile> getMediaDirList(String filePath, long timestamp) {
        try {
            if (!isAvailableUseSvr()) {
                Objects.toString(mInterface);
                return null;
            }
            return mInterface.getMediaDirList(filePath, timestamp);
        }
        catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<CAFile> getFileList(CAFile scanDir, long timestamp) {
        Objects.toString(scanDir);
        try {
            if (!isAvailableUseSvr()) {
                Objects.toString(mInterface);
                return null;
            }
            return mInterface.getFileList(scanDir, timestamp);
        }
        catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike the other methods, the availability check sits outside the try. When the remote call
     * throws, the null result comes from UIDlist's initial value.
     */
    public List<String> getCurrentUIDs() {
        List<String> UIDlist = null;
        if (!isAvailableUseSvr()) {
            Objects.toString(mInterface);
            return null;
        }
        try {
            UIDlist = mInterface.getCurrentUIDs();
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
        if (UIDlist != null) {
            UIDlist.toString();
        }
        return UIDlist;
    }

    /**
     * Both lists are forwarded as given, and null lists are not replaced.
     */
    public void postFileChange(int fileChangeStatus, List<String> changedDirs, List<String> changedFiles) {
        Objects.toString(changedDirs);
        Objects.toString(changedFiles);
        if (!isAvailableUseSvr()) {
            Objects.toString(mInterface);
            return;
        }
        try {
            mInterface.postFileChange(fileChangeStatus, changedDirs, changedFiles);
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the service is unavailable or the call fails, so callers must check for
     * null before using the result.
     */
    public CAMediaInfo getMediaInfo(CAFile file) {
        Objects.toString(file);
        try {
            if (!isAvailableUseSvr()) {
                Objects.toString(mInterface);
                return null;
            }
            return mInterface.getMediaInfo(file);
        }
        catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }
}
