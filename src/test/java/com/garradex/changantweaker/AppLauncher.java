/*
 * Start of the main app (not a test; surefire skips it): mvn -q test -Dtest=AppLauncher
 * -Dsurefire.failIfNoSpecifiedTests=false [-Dtap=id1,id2,...] [-Dwait=seconds]. Under Robolectric, in MyApp, on a
 * head-unit-sized screen, it starts the manifest's launcher activity (ui.MainActivity), taps the views named by -Dtap (id names; "button1"/"button2" are
 * a dialog's positive/negative button, "menu:<id>" an options-menu item, "text:<text>" the view whose text starts so,
 * the clickable view holding it or its list item, "pick:<path>" picks that file in the file picker the app opened,
 * "long:<id>" long-presses that view, "back" presses Back (on the dialog on top when one shows), "wait:<seconds>" lets
 * it work; a hidden or disabled view is not tapped) and prints each screen as a tree of views with their texts.
 * The head unit holds a few apps (Navigator, Music, Radio, Camera): installed in the app's package manager with names,
 * icons and launcher activities, listed by the adbd stand-in's pm and shown by its launcher (its ACache list of the apps on the home screen).
 * Its hosts run as stand-ins: the head unit's adbd with Wi-Fi ADB on (stubs/com/garradex/changantweaker/stubs/
 * AdbdStandIn; -Dadb=off leaves it off), the instrument cluster (ClusterStandIn, at the setting
 * changantweaker.cluster, running the firmware the head unit flashed), the cloud and update service (stubs/com/garradex/stubs/
 * CloudServiceStandIn, offering version -Dchangantweaker.newest, default 28.0) and the car config service
 * (stubs/beltenor/ConfigServiceStandIn with -Dchangantweaker.vin, .tuid, .car_config as comma-separated bytes) and
 * the power service (stubs/beltenor/PowerServiceStandIn; what it recorded is printed after a tap that reaches it).
 * -Dchangantweaker.api/.update given on the command line stand. The status panel's storage and RAM rows get this
 * machine's figures.
 */
package com.garradex.changantweaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.TextView;

import beltenor.ConfigServiceStandIn;
import beltenor.PowerServiceStandIn;
import beltenor.SvrRegistryStandIn;

import com.beltenor.serversdk.server.SvrMngProxy;
import com.garradex.changantweaker.stubs.AdbdStandIn;
import com.garradex.changantweaker.stubs.ClusterStandIn;
import com.garradex.changantweaker.stubs.CarServiceStandIn;
import com.garradex.changantweaker.stubs.MediaAppStandIn;
import com.garradex.stubs.CloudServiceStandIn;

import net.fennora.MirrorLauncher;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

@Config(application = MyApp.class, qualifiers = "w1280dp-h720dp-land",
        shadows = com.garradex.changantweaker.widgets.HomeScreenWidgetsTest.TextCanvas.class)
public class AppLauncher extends MirrorLauncher {

    @Test
    @Override
    public void run() throws Exception {
        String api = System.getProperty("changantweaker.api"), update = System.getProperty("changantweaker.update");
        try (CloudServiceStandIn cloud = startStandIns();
             AdbdStandIn adbd = "off".equals(System.getProperty("adb")) ? null : new AdbdStandIn();
             ClusterStandIn cluster = new ClusterStandIn(adbd == null ? new File("none") : adbd.file("/data/ip_upgrade/version"), "MCU_SW_1.0")) {
            // A service address given on the command line (e.g. an unreachable cloud) stands.
            if (api != null) System.setProperty("changantweaker.api", api);
            if (update != null) System.setProperty("changantweaker.update", update);
            System.setProperty("changantweaker.cluster", cluster.address());
            SvrMngProxy.getInstance().addServer(PowerServiceStandIn.NAME, power);
            installApps(adbd);
            deviceFigures(adbd);
            car = CarServiceStandIn.install(RuntimeEnvironment.getApplication());
            music = MediaAppStandIn.install(RuntimeEnvironment.getApplication(), "com.example.music");
            start();
        }
    }

    /** Starts the cloud and car config stand-ins and points the app at them (the settings changantweaker.api/.update). */
    public static CloudServiceStandIn startStandIns() throws Exception {
        CloudServiceStandIn cloud = new CloudServiceStandIn(System.getProperty("changantweaker.newest", "28.0"));
        System.setProperty("changantweaker.api", cloud.baseUrl());
        System.setProperty("changantweaker.update", cloud.baseUrl() + "/checkUpdate");
        String[] config = System.getProperty("changantweaker.car_config", "4,1,0,2").split(",");
        byte[] carConfig = new byte[config.length];
        for (int i = 0; i < config.length; i++) carConfig[i] = (byte) Integer.parseInt(config[i].trim());
        SvrRegistryStandIn.start();
        SvrMngProxy.getInstance().addServer(ConfigServiceStandIn.NAME, new ConfigServiceStandIn(
                System.getProperty("changantweaker.vin", "LS5A3CJC9PA000417"), System.getProperty("changantweaker.tuid", "TU8800417"), carConfig));
        return cloud;
    }

    /** Installs the head unit's apps in the package manager and, when adbd runs, in its pm's list. */
    public static void installApps(AdbdStandIn adbd) throws Exception {
        String[][] apps = {{"com.example.navigator", "Navigator"}, {"com.example.music", "Music"},
                {"com.example.radio", "Radio"}, {"com.example.camera", "Camera"}};
        StringBuilder list = new StringBuilder();
        StringBuilder shown = new StringBuilder();
        for (String[] app : apps) {
            ApplicationInfo ai = new ApplicationInfo();
            ai.packageName = app[0];
            ai.nonLocalizedLabel = app[1];
            if (app[1].equals("Camera")) ai.flags = ApplicationInfo.FLAG_SYSTEM;
            PackageInfo pi = new PackageInfo();
            pi.packageName = app[0];
            pi.applicationInfo = ai;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
            // Its launcher activity, as a real app has (its launch intent starts it).
            android.content.ComponentName main = new android.content.ComponentName(app[0], app[0] + ".MainActivity");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
            android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(app[0],
                    new ColorDrawable(0xFF000000 | app[0].hashCode()));
            list.append(app[0]).append('\n');
            shown.append(shown.length() == 0 ? "[" : ",").append("{\"pkg\":\"").append(app[0]).append("\"}");
        }
        if (adbd == null) return;
        adbd.file("/data/system/packages.list").getParentFile().mkdirs();
        Files.writeString(adbd.file("/data/system/packages.list").toPath(), list);
        File cache = adbd.file("/data/data/com.iflytek.autofly.launcher/cache/ACache/1633004762");
        cache.getParentFile().mkdirs();
        Files.writeString(cache.toPath(), shown.append("]"));
    }

    /**
     * Plays the device for the status panel: each path it reads gets the figures of the file system holding it (the
     * head unit folder's where the adbd stand-in has one, else this machine's /), the RAM /proc/meminfo's.
     */
    private static void deviceFigures(AdbdStandIn adbd) throws Exception {
        java.util.List<String> paths = new java.util.ArrayList<>(java.util.List.of("/", "/data", "/fota", "/resources", "/sdcard"));
        File[] volumes = new File("/storage").listFiles();
        if (volumes != null) for (File volume : volumes) paths.add(volume.getAbsolutePath());
        for (String path : paths) {
            File fs = adbd != null && adbd.file(path).exists() ? adbd.file(path) : new File("/");
            ShadowStatFs.registerStats(path, (int) (fs.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                    (int) (fs.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (fs.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
        }
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        for (String line : Files.readAllLines(new File("/proc/meminfo").toPath())) {
            String[] field = line.split("\\s+");
            if (field[0].equals("MemTotal:")) memory.totalMem = Long.parseLong(field[1]) * 1024;
            if (field[0].equals("MemAvailable:")) memory.availMem = Long.parseLong(field[1]) * 1024;
        }
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Activity.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    private void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = null;
        for (ResolveInfo ri : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            if (ri.activityInfo.name.startsWith("com.garradex.")) name = ri.activityInfo.name;
        }
        open(main.setClassName(RuntimeEnvironment.getApplication(), name));
        settle(2);
        for (String id : System.getProperty("tap", "").split(",")) {
            if (id.isEmpty()) continue;
            if (id.startsWith("wait:")) {
                settle(Integer.parseInt(id.substring(5)));
                continue;
            }
            String recorded = powerRecord();
            tap(id.trim());
            if (!settle(2)) print();
            if (!recorded.equals(powerRecord())) System.out.println("== power service " + powerRecord());
        }
        int wait = Integer.getInteger("wait", 0);
        if (wait > 0 && !settle(wait)) print();
    }

    private final PowerServiceStandIn power = new PowerServiceStandIn();

    /** What the head unit's power service has recorded of the apps' requests. */
    private String powerRecord() {
        return "reboots " + power.rebootReasons + ", essential tasks " + power.essentialTaskStates + ", working completed " + power.workingCompleted;
    }

    private final java.util.Map<Activity, Menu> menus = new java.util.HashMap<>();
    private CarServiceStandIn car;
    private MediaAppStandIn music;

    @Override
    protected void tap(String idName) {
        if (HomeScreen.tap(idName, current)) return;
        if (idName.equals("boot")) {
            // The head unit starts: the boot event reaches the app; the car's volumes and the Music app's commands follow.
            System.out.println("== tap boot");
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(() -> System.out.println(
                    "== car volumes " + car.volumes + ", Music app got " + music.commands), 5000);
            return;
        }
        if (idName.startsWith("text:")) {
            System.out.println("== tap " + idName);
            Dialog dialog = topDialog();
            View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
            if (!tapText(root, idName.substring(5))) throw new IllegalArgumentException("no view shows " + idName);
            return;
        }
        if (idName.startsWith("pick:")) {
            // The user picks that file of this machine in the file picker the app opened last.
            System.out.println("== tap " + idName);
            Intent picker = shadowOf(current).getNextStartedActivityForResult().intent;
            shadowOf(current).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(idName.substring(5)))));
            return;
        }
        if (!idName.startsWith("menu:")) {
            super.tap(idName);
            return;
        }
        System.out.println("== tap " + idName);
        // The activity's options menu, made once by its onCreateOptionsMenu and kept, as Android keeps it.
        Menu menu = menus.computeIfAbsent(current, a -> {
            Menu m = new PopupMenu(a, a.getWindow().getDecorView()).getMenu();
            a.onCreateOptionsMenu(m);
            return m;
        });
        MenuItem item = menu.findItem(current.getResources().getIdentifier(idName.substring(5), "id", current.getPackageName()));
        if (item == null) throw new IllegalArgumentException("no menu item " + idName);
        current.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
    }

    @Override
    protected void print() {
        if (!HomeScreen.print(current)) super.print();
    }

    /**
     * Taps the view under root showing text (or, for a text of several lines, its first line): the clickable view
     * holding it, or its item of a list; false when none shows it. A disabled view is not tapped.
     */
    public static boolean tapText(View root, String text) {
        View v = find(root, text);
        if (v == null) return false;
        while (!v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return true;
            }
            v = (View) v.getParent();
        }
        if (!v.isEnabled()) System.out.println("== not tapped: disabled");
        else v.performClick();
        return true;
    }

    private static View find(View v, String text) {
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
