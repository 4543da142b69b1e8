/*
 * Gives callers one process-wide instance that forwards media source, play time and album path
 * reports through the IDouMediaManager reference held by BaseProxy. Each send method goes ahead
 * only when isAvailableUseSvr returns true. It catches RemoteException by printing it, so a remote
 * failure never reaches the caller.
 */
package com.beltenor.serversdk.interactive.media;

import android.os.RemoteException;

import com.beltenor.serversdk.base.BaseProxy;

/**
 * 媒体服务代理类
 *
 */
@Deprecated
public class DoubleMediaProxy extends BaseProxy<IDouMediaManager> {

    public final static String TAG = "Double-MediaProxy";

    /**
     * 单例模式
     **/
    public static DoubleMediaProxy mInstance;

    /**
     * Creation runs under the class lock, so threads that arrive together on the first call still
     * get a single instance.
     */
    public static DoubleMediaProxy getInstance() {
        synchronized (DoubleMediaProxy.class) {
            if (mInstance == null) {
                mInstance = new DoubleMediaProxy();
            }
        }
        return mInstance;
    }

    @Override
    public String getServerName() {
        // Service name returned to the base class through this override.
        return "com.beltenor.double.MEDIA_SERVICE";
    }

    /**
     * 发送专辑路径信息
     *
     * @param sourceType 媒体类别编号
     * @param singerName 正在播放歌手
     * @param songName   正在播放歌曲
     */
    public void sendMediaAlbumPath(int sourceType, String singerName, String songName) {
        // When the check fails the report is dropped silently and nothing is queued.
        if (isAvailableUseSvr()) {
            try {
                mInterface.sendMediaAlbumPath(sourceType, singerName, songName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送播放时间
     *
     * @param caMediaTime 歌曲播放进度
     */
    public void sendMediaPlayTime(CaMediaTime caMediaTime) {
        // A null time is dropped here, so this method never passes null to the interface.
        if (caMediaTime == null) {
            return;
        }
        if (isAvailableUseSvr()) {
            try {
                mInterface.sendMediaPlayTime(caMediaTime);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送媒体来源
     *
     * @param caMeidaSource 媒体来源
     */

    public void sendMediaSource(CaMediaSource caMeidaSource) {
        // A null source is dropped here rather than being sent with the null marker.
        if (caMeidaSource == null) {
            return;
        }
        caMeidaSource.toString();
        if (isAvailableUseSvr()) {
            try {
                mInterface.sendMediaSource(caMeidaSource);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
