/*
 * Start of the mirror app (not a test; surefire skips it): mvn -q test -Dtest=MirrorLauncher
 * [-Dtap=id1,id2,...] [-Dwait=seconds] [-Dsurefire.failIfNoSpecifiedTests=false]. Under Robolectric, in its own
 * Application (FennoRaApplication), it starts the launcher activity of the manifest's net.fennora
 * entries with the stand-ins of stubs/ running (usbmuxd helper, update and licence servers, the
 * device configuration file, libcshell, an Android phone on USB unless -Dphone=none, or on Wi-Fi with
 * -Dphone=wifi, or with -Dphone=iphone an iPhone plugged in over USB with its mirror app, or on Wi-Fi with
 * -Dphone=iphone-wifi), follows the
 * screens it opens, runs the services it starts, taps the views named by -Dtap (id names; "iphone:mirror" has the iPhone mirror its screen; "back"
 * presses Back) and prints each screen as a tree.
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
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.List;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = FennoRaApplication.class)
public class MirrorLauncher {
    protected Activity current;
    final java.util.ArrayDeque<Activity> stack = new java.util.ArrayDeque<>();
    IPhoneStandIn iphone;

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
            open(main.setClassName(RuntimeEnvironment.getApplication(), name));
            settle(4);
            String taps = System.getProperty("tap", "");
            for (String id : taps.split(",")) {
                if (id.isEmpty()) continue;
                tap(id.trim());
                if (!settle(2)) print();
            }
            // -Dwait=N: lets the last screen work N seconds more (a phone link takes some), then prints it.
            int wait = Integer.getInteger("wait", 0);
            if (wait > 0 && !settle(wait)) print();
        }
    }

    protected void open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        current = Robolectric.buildActivity(cls, intent).setup().get();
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
                stack.pop();
                current = stack.peek();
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
        }
        return current != before;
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
        if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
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
