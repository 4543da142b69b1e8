/*
 * Start of the mirror app (not a test; surefire skips it): mvn -q test -Dtest=MirrorLauncher
 * [-Dtap=id1,id2,...] [-Dwait=seconds] [-Dsurefire.failIfNoSpecifiedTests=false]. Under Robolectric, in its own
 * Application (FennoRaApplication), it starts the launcher activity of the manifest's net.fennora
 * entries with the stand-ins of stubs/ running (usbmuxd helper, update and licence servers, the
 * device configuration file, libcshell, an Android phone on USB unless -Dphone=none, or on Wi-Fi with
 * -Dphone=wifi, or with -Dphone=iphone an iPhone plugged in over USB with its mirror app, or on Wi-Fi with
 * -Dphone=iphone-wifi), follows the
 * screens it opens, runs the services it starts, taps the views named by -Dtap (id names; "iphone:mirror" has the iPhone mirror its screen; "back"
 * presses Back) and prints each screen as a tree. "wait:N" lets it work N seconds; "iphone:video", "iphone:play",
 * "iphone:pause", "iphone:seek:MS", "iphone:unplug" are the iPhone's own acts. It plays Android's part for covered
 * screens (pause/stop, restart/resume), surfaces and GL threads.
 */
package net.fennora;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.opengl.GLSurfaceView;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import net.fennora.connect.MediaRenderService;
import net.fennora.stubs.AndroidPhoneStandIn;
import net.fennora.stubs.IPhoneStandIn;
import net.fennora.stubs.MirrorServersStandIn;
import net.fennora.stubs.UsbmuxdHelperStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = FennoRaApplication.class)
public class MirrorLauncher {
    protected Activity current;
    final java.util.ArrayDeque<Activity> stack = new java.util.ArrayDeque<>();
    IPhoneStandIn iphone;
    /** Each screen's controller and its state as Android keeps it: 3 resumed, 2 paused, 1 stopped, 0 destroyed. */
    final java.util.Map<Activity, ActivityController<? extends Activity>> controllers = new java.util.HashMap<>();
    final java.util.Map<Activity, Integer> states = new java.util.HashMap<>();
    /** The surfaces (SurfaceViews with their holders' callbacks told) and GL threads running, by view. */
    final java.util.Set<View> surfaces = new java.util.HashSet<>();
    final java.util.Set<View> glViews = java.util.concurrent.ConcurrentHashMap.newKeySet();
    volatile boolean running = true;
    int rendererCalls;

    @Test
    public void run() throws Exception {
        try (UsbmuxdHelperStandIn usbmuxd = new UsbmuxdHelperStandIn();
             MirrorServersStandIn servers = new MirrorServersStandIn(1053270, "TS03.5.1.8", new byte[2048]);
             AndroidPhoneStandIn phone = "none".equals(System.getProperty("phone")) || System.getProperty("phone", "").startsWith("iphone")
                     ? null : new AndroidPhoneStandIn(AppConfig.controlPort);
             IPhoneStandIn iphone = System.getProperty("phone", "").startsWith("iphone")
                     ? new IPhoneStandIn(usbmuxd, AppConfig.controlPort, AppConfig.innerMirrorCtrlPort, AppConfig.innerMirrorPort) : null) {
            this.iphone = iphone;
            if (iphone != null) {
                MediaRenderService.install(RuntimeEnvironment.getApplication());
                if ("iphone-wifi".equals(System.getProperty("phone"))) iphone.joinWifi("127.0.0.3", AppConfig.controlPort);
                else iphone.plugInUsb();
            }
            if (phone != null && "wifi".equals(System.getProperty("phone"))) {
                // Not on the USB port: the head unit has joined the phone's hotspot.
                phone.usbDebugging = false;
                phone.aoaCapable = false;
                phone.joinWifi("127.0.0.2");
            }
            System.setProperty("net.fennora.update.url", servers.baseUrl() + "/fennora/check");
            System.setProperty("net.fennora.license.server", servers.baseUrl());
            if (System.getProperty("net.fennora.ec.conf") == null) {
                System.setProperty("net.fennora.ec.conf", new File("stubs/ec.conf").getAbsolutePath());
            }
            // The head unit's identity (its serial, shown on the About screen).
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "8f3a2c1d9e7b6a50");
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
            String name = null;
            for (ResolveInfo ri : launchers) {
                if (ri.activityInfo.name.startsWith("net.fennora.")) name = ri.activityInfo.name;
            }
            // The platform player reads a pushed item through its URL: its length in bytes is its duration in ms.
            ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(mediaLength(ds), 0));
            open(main.setClassName(RuntimeEnvironment.getApplication(), name));
            settle(4);
            String taps = System.getProperty("tap", "");
            for (String id : taps.split(",")) {
                if (id.isEmpty()) continue;
                if (!ownTap(id.trim())) tap(id.trim());
                if (!settle(2)) print();
            }
            // -Dwait=N: lets the last screen work N seconds more (a phone link takes some), then prints it.
            int wait = Integer.getInteger("wait", 0);
            if (wait > 0 && !settle(wait)) print();
        } finally {
            running = false;
        }
    }

    /**
     * wait:N lets the screens work N seconds; the iPhone's own taps: iphone:video pushes a 90 s video (iphone:play,
     * iphone:pause, iphone:seek:MS follow it), iphone:unplug unplugs it. False for any other tap.
     */
    boolean ownTap(String id) throws Exception {
        if (id.startsWith("wait:")) return settle(Integer.parseInt(id.substring(5))) || true;
        if (iphone == null || !id.startsWith("iphone:") || id.equals("iphone:mirror")) return false;
        System.out.println("== tap " + id);
        if (id.equals("iphone:video")) iphone.push("clip.mp4", "object.item.videoItem", "video/mp4", new byte[90000]);
        else if (id.equals("iphone:play")) iphone.play();
        else if (id.equals("iphone:pause")) iphone.pause();
        else if (id.startsWith("iphone:seek:")) iphone.seek(Integer.parseInt(id.substring(12)));
        else if (id.equals("iphone:unplug")) iphone.unplug();
        else throw new IllegalArgumentException("no phone tap " + id);
        return true;
    }

    static int mediaLength(Object dataSource) {
        try {
            java.lang.reflect.Field f = dataSource.getClass().getDeclaredField("dataSource");
            f.setAccessible(true);
            try (java.io.InputStream in = new java.net.URL((String) f.get(dataSource)).openStream()) {
                return in.readAllBytes().length;
            }
        } catch (ReflectiveOperationException | java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    protected void open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity below = current;
        if (below != null) drive(below, 2);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        current = controller.get();
        controllers.put(current, controller);
        states.put(current, 3);
        // The screen below is covered (stopped), or ends if it finished itself.
        if (below != null) drive(below, below.isFinishing() ? 0 : 1);
        stack.push(current);
        System.out.println("== started " + cls.getName());
        print();
    }

    /** Lets the screens work for up to the given seconds, following the screens and services they start. */
    protected boolean settle(int seconds) throws Exception {
        Activity before = current;
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            Intent service;
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (service.getComponent() == null) {
                    // A service of another package (e.g. the car service that MyApp binds): not this app's to run.
                    System.out.println("== service intent " + service);
                    continue;
                }
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
                Robolectric.buildService(cls, service).create().startCommand(0, 1);
                System.out.println("== service " + cls.getName());
            }
            // A finished screen gives way to the one below it, as Back does on the device.
            while (current.isFinishing() && stack.size() > 1 && shadowOf(current).peekNextStartedActivity() == null) {
                Activity gone = stack.pop();
                current = stack.peek();
                if (!current.isFinishing()) drive(current, 3);
                drive(gone, 0);
                System.out.println("== back to " + current.getClass().getName());
                print();
            }
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null) {
                if (next.getComponent() == null) {
                    System.out.println("== intent " + next);
                } else {
                    try {
                        open(next);
                    } catch (ClassNotFoundException e) {
                        System.out.println("== started " + next.getComponent().flattenToShortString() + " (not in this build)");
                    }
                }
            }
            surfaces(current.getWindow().getDecorView());
            MediaRenderService renderer = MediaRenderService.registered;
            for (; renderer != null && rendererCalls < renderer.calls.size(); rendererCalls++) {
                String call = renderer.calls.get(rendererCalls);
                if (rendererCalls == 0 || !call.equals(renderer.calls.get(rendererCalls - 1))) System.out.println("== renderer " + call);
            }
        }
        return current != before;
    }

    /** Takes a screen to the given state (3 resumed, 2 paused, 1 stopped, 0 destroyed) as Android does. */
    void drive(Activity a, int to) {
        ActivityController<? extends Activity> c = controllers.get(a);
        int from = states.get(a);
        if (from == 0 || from == to) return;
        if (from == 3) c.pause();
        if (from >= 2 && to <= 1) c.stop();
        if (to == 0) c.destroy();
        if (from == 1 && to >= 2) c.restart();
        if (to == 3) c.resume();
        states.put(a, to);
    }

    /**
     * Android's part for the surfaces of the screen shown: a SurfaceView shown gets its holder's surfaceCreated and
     * surfaceChanged (surfaceDestroyed once hidden); a GLSurfaceView shown gets a GL thread calling its renderer.
     */
    void surfaces(View v) {
        if (v instanceof GLSurfaceView) {
            if (v.isShown() && glViews.add(v)) glThread(current, (GLSurfaceView) v);
        } else if (v instanceof SurfaceView) {
            SurfaceHolder holder = ((SurfaceView) v).getHolder();
            if (v.isShown() && surfaces.add(v)) {
                for (SurfaceHolder.Callback cb : shadowOf((SurfaceView) v).getFakeSurfaceHolder().getCallbacks()) {
                    cb.surfaceCreated(holder);
                    cb.surfaceChanged(holder, android.graphics.PixelFormat.RGB_565, v.getWidth(), v.getHeight());
                }
            } else if (!v.isShown() && surfaces.remove(v)) {
                for (SurfaceHolder.Callback cb : shadowOf((SurfaceView) v).getFakeSurfaceHolder().getCallbacks()) cb.surfaceDestroyed(holder);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) surfaces(((ViewGroup) v).getChildAt(i));
        }
    }

    /**
     * Android's GL thread for a GLSurfaceView: while the view is shown on the screen in front, its renderer gets
     * onSurfaceCreated and onSurfaceChanged, then onDrawFrame again and again (continuous mode). No GL here: a GL10
     * that does nothing stands in for the context.
     */
    void glThread(final Activity a, final GLSurfaceView v) {
        final GLSurfaceView.Renderer r = ReflectionHelpers.getField(v, "mRenderer");
        final GL10 gl = (GL10) java.lang.reflect.Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, m, args) -> m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null);
        Thread t = new Thread(() -> {
            boolean created = false;
            while (running && !a.isDestroyed()) {
                boolean shown = a == current && v.isShown();
                if (shown && !created) {
                    r.onSurfaceCreated(gl, null);
                    r.onSurfaceChanged(gl, v.getWidth(), v.getHeight());
                }
                created = shown;
                if (shown && v.getRenderMode() == GLSurfaceView.RENDERMODE_CONTINUOUSLY) r.onDrawFrame(gl);
                try {
                    Thread.sleep(16);
                } catch (InterruptedException e) {
                    return;
                }
            }
            glViews.remove(v);
        }, "GLThread " + v.getClass().getSimpleName());
        t.setDaemon(true);
        t.start();
    }

    protected void tap(String idName) {
        System.out.println("== tap " + idName);
        if (idName.equals("iphone:mirror")) {
            try {
                iphone.mirrorScreen(828, 1792);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            return;
        }
        if (idName.equals("back")) {
            // Back goes to the dialog on top when one shows, else to the screen.
            Dialog shown = topDialog();
            if (shown != null) shown.onBackPressed();
            else current.onBackPressed();
            return;
        }
        boolean longPress = idName.startsWith("long:");
        if (longPress) idName = idName.substring(5);
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        if (id == 0) id = current.getResources().getIdentifier(idName, "id", "android");
        Dialog dialog = topDialog();
        View v = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (v == null) v = current.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on " + current);
        if (!v.isShown() || !v.isEnabled()) System.out.println("== not tapped: " + (v.isShown() ? "disabled" : "hidden"));
        else if (longPress) v.performLongClick();
        else v.performClick();
    }

    /** The dialog shown last of those still showing (a closed one gives way to the one below it), or null. */
    public static Dialog topDialog() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    protected void print() {
        System.out.println("== screen " + current.getClass().getName() + (current.isFinishing() ? " (finishing)" : ""));
        print(current.getWindow().getDecorView(), "");
        Dialog dialog = topDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
    }

    /** Prints a view and its children: ids, texts, descriptions and, for a picture, its bitmap's description. */
    public static void print(View v, String indent) {
        if (v.getVisibility() == View.GONE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID && v.getId() > 0x7f000000) line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
        if (v instanceof CompoundButton) line.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) line.append(" \"").append(((TextView) v).getText()).append('"');
        if (v.getContentDescription() != null) line.append(" (").append(v.getContentDescription()).append(')');
        if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap() != null) {
            line.append(" picture ").append(shadowOf(((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap()).getDescription().replace('\n', ' '));
        }
        if (v.getVisibility() == View.INVISIBLE) line.append(" (invisible)");
        if (!v.isEnabled()) line.append(" (disabled)");
        System.out.println(line);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
