/*
 * Stand-in for the AirPlay/DLNA renderer (the native libmediaserver behind
 * net.fennora.connect.MediaRenderService), which this machine lacks. It replaces the service of the
 * same name on the test class path. startMediaRender registers the renderer under the friendly name
 * asked for and reports it (state 1 registered, then 3 renderer started); a phone (the iPhone
 * stand-in) pushes items to the registered renderer, which reports them as the native one does:
 * type 1 commands 256 (URL + DIDL-Lite metadata), 258 play, 259 pause, 260 seek (REL_TIME=h:mm:ss),
 * 257 stop, all through the broadcast "com.carbit.airplay_ctr". The app's calls (pause, resume,
 * volume, position sync, stop) are kept for the phone side to read.
 */
package net.fennora.connect;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public class MediaRenderService extends Service {
    /** The registered renderer the phone sees, or null. */
    public static volatile MediaRenderService registered;
    public volatile String friendName;
    public volatile boolean usbMode;
    public volatile int volume = -1;
    public volatile boolean paused;
    /** Each call the app made, in order (e.g. "start:iPhone", "syncMediaPosition:12000"). */
    public final List<String> calls = new CopyOnWriteArrayList<>();

    /** Makes the service bindable by its explicit intent, as the system would start it on bind. */
    public static void install(Application app) {
        MediaRenderService service = Robolectric.buildService(MediaRenderService.class).create().get();
        Intent intent = new Intent(app, MediaRenderService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MediaRenderService.class), service.onBind(intent));
    }

    private final IMediaRenderServer.Stub binder = new IMediaRenderServer.Stub() {
        @Override public void startMediaRender(boolean usb, String name) {
            calls.add("startMediaRender:" + usb + ":" + name);
            usbMode = usb;
            friendName = name;
            registered = MediaRenderService.this;
            state(1);
            state(3);
        }
        @Override public void start(String devName) { calls.add("start:" + devName); }
        @Override public void stop() {
            calls.add("stop");
            if (registered == MediaRenderService.this) registered = null;
        }
        @Override public void pause() { calls.add("pause"); paused = true; }
        @Override public void resume() { calls.add("resume"); paused = false; }
        @Override public void forceKeyFrame() { calls.add("forceKeyFrame"); }
        @Override public void setVolume(int v) { calls.add("setVolume:" + v); volume = v; }
        @Override public void setMirrorVoiceEnable(boolean enable) { calls.add("setMirrorVoiceEnable:" + enable); }
        @Override public void destroyAudio() { calls.add("destroyAudio"); }
        @Override public void restartAudio() { calls.add("restartAudio"); }
        @Override public void syncMediaPosition(String position) { calls.add("syncMediaPosition:" + position); }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void state(int state) {
        Intent intent = new Intent("com.carbit.airplay_ctr");
        intent.putExtra("type", 0);
        intent.putExtra("state", state);
        sendBroadcast(intent);
    }

    /** A control command from the phone, as the renderer reports it (type 1). */
    public void command(int cmd, String value, String data) {
        Intent intent = new Intent("com.carbit.airplay_ctr");
        intent.putExtra("type", 1);
        intent.putExtra("cmd", cmd);
        intent.putExtra("value", value);
        intent.putExtra("data", data);
        sendBroadcast(intent);
    }
}
