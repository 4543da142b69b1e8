/*
 * The service that holds the AirPlay/DLNA renderer (the native libmediaserver, not in this tree)
 * for IOSConnectManager, which binds it and drives it through IMediaRenderServer. The renderer
 * reports its events (type 0: state 1 registered, 2 register failed, 3 renderer started, 4 failed;
 * type 1: control command cmd with value and data) through the broadcast action
 * "com.carbit.airplay_ctr", which IOSConnectManager registers. Runs and tests use the stand-in of
 * the same name in stubs/.
 */
package net.fennora.connect;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MediaRenderService extends Service {
    static {
        System.loadLibrary("mediaserver");
    }

    private final IMediaRenderServer.Stub binder = new IMediaRenderServer.Stub() {
        @Override public void startMediaRender(boolean usbMode, String friendName) { nativeStartMediaRender(usbMode, friendName); }
        @Override public void start(String devName) { nativeStart(devName); }
        @Override public void stop() { nativeStop(); }
        @Override public void pause() { nativePause(); }
        @Override public void resume() { nativeResume(); }
        @Override public void forceKeyFrame() { nativeForceKeyFrame(); }
        @Override public void setVolume(int volume) { nativeSetVolume(volume); }
        @Override public void setMirrorVoiceEnable(boolean enable) { nativeSetMirrorVoiceEnable(enable); }
        @Override public void destroyAudio() { nativeDestroyAudio(); }
        @Override public void restartAudio() { nativeRestartAudio(); }
        @Override public void syncMediaPosition(String position) { nativeSyncMediaPosition(position); }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Called by the renderer for each event; hands it to the app as the control broadcast. */
    void onRenderEvent(int type, int stateOrCmd, String value, String data) {
        Intent intent = new Intent("com.carbit.airplay_ctr");
        intent.putExtra("type", type);
        intent.putExtra(type == 0 ? "state" : "cmd", stateOrCmd);
        intent.putExtra("value", value);
        intent.putExtra("data", data);
        sendBroadcast(intent);
    }

    native void nativeStartMediaRender(boolean usbMode, String friendName);
    native void nativeStart(String devName);
    native void nativeStop();
    native void nativePause();
    native void nativeResume();
    native void nativeForceKeyFrame();
    native void nativeSetVolume(int volume);
    native void nativeSetMirrorVoiceEnable(boolean enable);
    native void nativeDestroyAudio();
    native void nativeRestartAudio();
    native void nativeSyncMediaPosition(String position);
}
