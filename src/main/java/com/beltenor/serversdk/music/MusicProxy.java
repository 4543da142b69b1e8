/*
 * Client-side wrapper that forwards music playback commands and queries to a remote service
 * through the mInterface held by BaseProxy. Each public method checks isAvailableUseSvr() first
 * and calls the matching remote method only when it reports true. RemoteException and
 * IllegalStateException are caught, and only their stack traces are printed, so callers never see
 * them. Void commands then do nothing, and queries fall back to null, false or 1. The shared
 * instance comes from getInstance().
 */
package com.beltenor.serversdk.music;

import android.os.RemoteException;

import com.beltenor.serversdk.base.BaseProxy;

import java.util.List;

public final class MusicProxy extends BaseProxy<IMusicManger> {
    private final String TAG = "MusicProxy";

    /**
     * Lazily filled by getInstance(); stays null until the first call.
     */
    private static MusicProxy SELF = null;

    /**
     * Creates the proxy on the first call and returns the stored instance on later calls.
     */
    public static MusicProxy getInstance() {
        if (SELF == null) {
            SELF = new MusicProxy();
        }
        return SELF;
    }

    @Override
    public String getServerName() {
        // Service name string handed to BaseProxy through this override.
        return "com.beltenor.USB_MUSIC_SERVICE";
    }

    /**
     * Returns the service's list as is, or null when the service is unavailable or either caught
     * exception occurs, so callers must null-check the result.
     */
    public List<SongInfo> getMusicList() {

        try {
            if (isAvailableUseSvr()) {
                return mInterface.getMusicList();
            } else {
                return null;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Nothing reports back whether the service received the path; it is forwarded unchanged.
     */
    public void playByPath(String path) {
        try {
            if (isAvailableUseSvr()) {
                mInterface.playByPath(path);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        try {
            if (isAvailableUseSvr()) {
                mInterface.pause();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void play() {
        try {
            if (isAvailableUseSvr()) {
                mInterface.play();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void next() {
        try {
            if (isAvailableUseSvr()) {
                mInterface.next();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    public void prev() {
        try {
            if (isAvailableUseSvr()) {
                mInterface.prev();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registration only happens while the service is available; a call made while it is not is
     * dropped without notice.
     */
    public void registerMusicListener(IMusicListener listener) {
        try {
            if (isAvailableUseSvr()) {
                mInterface.registMusicListener(listener);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void unregisterMusicListener(IMusicListener listener) {
        try {
            if (isAvailableUseSvr()) {
                mInterface.unregistMusicListener(listener);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * false is returned both when the service reports not playing and when it cannot be reached,
     * so callers cannot tell the two apart.
     */
    public boolean isPlaying() {
        try {
            if (isAvailableUseSvr()) {
                return mInterface.isPlaying();
            } else {
                return false;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * null means no service, a caught exception, or a null reply from the service.
     */
    public SongInfo getCurPlaySongInfo() {
        try {
            if (isAvailableUseSvr()) {
                return mInterface.getCurPlaySongInfo();
            } else {
                return null;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * pos is forwarded without any bounds check on this side.
     */
    public void setCurPlayPos(int pos) {
        try {
            if (isAvailableUseSvr()) {
                mInterface.setCurPlayPos(pos);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to 1 both when the service is unavailable and after a caught exception, so a
     * caller cannot tell a real mode 1 from a failure.
     */
    public int getPlayMode() {
        try {
            if (isAvailableUseSvr()) {
                return mInterface.getPlayMode();
            } else {
                return 1;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Reached only after one of the exceptions was caught in the try block.
        return 1;
    }

    /**
     * The mode value is passed through without range checking.
     */
    public void setPlayMode(int mode) {
        try {
            if (isAvailableUseSvr()) {
                mInterface.setPlayMode(mode);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
