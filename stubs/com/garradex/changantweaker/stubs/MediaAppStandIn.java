/*
 * Stands in for a media app on the head unit that holds an active media session: the session's controller binder
 * (ISessionController) keeps the transport commands other apps send it (play, pause, stop, next, previous) and
 * answers its package name. install(app) makes its session one of the active sessions Robolectric's
 * MediaSessionManager reports.
 */
package com.garradex.changantweaker.stubs;

import android.app.Application;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Binder;
import android.os.Parcel;
import android.os.Process;

import org.robolectric.Shadows;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MediaAppStandIn extends Binder {
    /** ISessionController's transaction codes (package-private in its stub) of the calls answered here. */
    private static final int GET_PACKAGE_NAME = 5;
    private static final Map<Integer, String> COMMANDS =
            Map.of(17, "play", 22, "pause", 23, "stop", 24, "next", 25, "previous");

    public final String packageName;
    /** The transport commands the session got, in order. */
    public final List<String> commands = new CopyOnWriteArrayList<>();

    public MediaAppStandIn(String packageName) {
        this.packageName = packageName;
    }

    public static MediaAppStandIn install(Application app, String packageName) {
        MediaAppStandIn player = new MediaAppStandIn(packageName);
        MediaSession.Token token = new MediaSession.Token(Process.myUid(), ISessionController.Stub.asInterface(player));
        Shadows.shadowOf(app.getSystemService(MediaSessionManager.class)).addController(new MediaController(app, token));
        return player;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code != GET_PACKAGE_NAME && !COMMANDS.containsKey(code)) return false;
        data.enforceInterface(ISessionController.Stub.DESCRIPTOR);
        if (code != GET_PACKAGE_NAME) commands.add(COMMANDS.get(code));
        reply.writeNoException();
        if (code == GET_PACKAGE_NAME) reply.writeString(packageName);
        return true;
    }
}
