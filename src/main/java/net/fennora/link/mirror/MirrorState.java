/*
 * What the mirror app is mirroring: the platform of the phone chosen ("Android" or "iOS") and
 * whether its screen is being shown. One class for the packages that import it.
 */
package net.fennora.link.mirror;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import net.fennora.AppConfig;
import net.fennora.FennoRaApplication;
import net.fennora.WelcomeActivity;

public class MirrorState {
    private static String platform;
    private static boolean mirroring;
    /** How the phone is linked: 0 ADB, 1 AOA, 2 Wi-Fi. */
    private static int connType;
    private static String deviceInfo;

    public static void init(Context context) {
        reset();
    }

    public static void reset() {
        platform = null;
        mirroring = false;
    }

    /** Opens the app from its launcher screen, which takes the phone's OS and the app to open. */
    public static void launchApp(int osType, int appType) {
        Context context = FennoRaApplication.getInstance();
        context.startActivity(new Intent(context, WelcomeActivity.class)
                .putExtra("os_type", osType).putExtra("app_type", appType)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Brings the app's last opened screen back to the front. */
    public static void bringToFront() {
        Context context = FennoRaApplication.getInstance();
        Activity top = AppConfig.activities.get(AppConfig.activities.size() - 1);
        context.startActivity(new Intent(context, top.getClass())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    public static void setPlatform(String name) {
        platform = name;
    }

    public static String getMirroringType() {
        return platform;
    }

    public static boolean isMirroring() {
        return mirroring;
    }

    /** Set by the phone screen as the phone's mirroring starts and stops. */
    public static void setMirroring(boolean on) {
        mirroring = on;
    }

    /** What the connected phone told of itself (the iPhone screens clear it as they start). */
    public static void setDeviceInfo(String info) {
        deviceInfo = info;
    }

    public static void setConnType(int type) {
        connType = type;
    }
}
