/*
 * Start of the main app (not a test; surefire skips it): mvn -q test -Dtest=AppLauncher
 * -Dsurefire.failIfNoSpecifiedTests=false [-Dtap=id1,id2,...] [-Dwait=seconds]. Under Robolectric, in MyApp, it starts
 * the manifest's launcher activity (ui.MainActivity), taps the views named by -Dtap (id names; "button1"/"button2" are
 * a dialog's positive/negative button, "menu:<id>" an options-menu item, "text:<text>" the view whose text starts so or
 * the clickable view holding it, "pick:<path>" picks that file in the file picker the app opened, "back" presses Back,
 * "wait:<seconds>" lets it work) and prints each screen as a tree of views with their texts.
 * Its hosts run as stand-ins: the head unit's adbd with Wi-Fi ADB on (stubs/com/garradex/changantweaker/stubs/
 * AdbdStandIn; -Dadb=off leaves it off), the instrument cluster (ClusterStandIn, at the setting
 * changantweaker.cluster, running the firmware the head unit flashed), the cloud and update service (stubs/com/garradex/stubs/
 * CloudServiceStandIn, offering version -Dchangantweaker.newest, default 28.0) and the car config service
 * (stubs/beltenor/ConfigServiceStandIn with -Dchangantweaker.vin, .tuid, .car_config as comma-separated bytes).
 */
package com.garradex.changantweaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import beltenor.ConfigServiceStandIn;
import beltenor.SvrRegistryStandIn;

import com.beltenor.serversdk.server.SvrMngProxy;
import com.garradex.changantweaker.stubs.AdbdStandIn;
import com.garradex.changantweaker.stubs.ClusterStandIn;
import com.garradex.stubs.CloudServiceStandIn;

import net.fennora.MirrorLauncher;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@Config(application = MyApp.class)
public class AppLauncher extends MirrorLauncher {

    @Test
    @Override
    public void run() throws Exception {
        try (CloudServiceStandIn cloud = startStandIns();
             AdbdStandIn adbd = "off".equals(System.getProperty("adb")) ? null : new AdbdStandIn();
             ClusterStandIn cluster = new ClusterStandIn(adbd == null ? new File("none") : adbd.file("/data/ip_upgrade/version"), "MCU_SW_1.0")) {
            System.setProperty("changantweaker.cluster", cluster.address());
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
            tap(id.trim());
            if (!settle(2)) print();
        }
        int wait = Integer.getInteger("wait", 0);
        if (wait > 0 && !settle(wait)) print();
    }

    @Override
    protected void tap(String idName) {
        if (idName.startsWith("text:")) {
            System.out.println("== tap " + idName);
            Dialog dialog = ShadowDialog.getLatestDialog();
            View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
            View v = find(root, idName.substring(5));
            if (v == null) throw new IllegalArgumentException("no view shows " + idName);
            while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            v.performClick();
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
        shadowOf(current).clickMenuItem(current.getResources().getIdentifier(idName.substring(5), "id", current.getPackageName()));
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
