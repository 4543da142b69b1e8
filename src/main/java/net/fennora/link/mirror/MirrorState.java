/*
 * What the mirror app is mirroring: the platform of the phone chosen ("Android" or "iOS") and
 * whether its screen is being shown. One class for the packages that import it.
 */
package net.fennora.link.mirror;

import android.content.Context;

public class MirrorState {
    private static String platform;
    private static boolean mirroring;
    /** How the phone is linked: 0 ADB, 1 AOA, 2 Wi-Fi. */
    private static int connType;

    public static void init(Context context) {
        reset();
    }

    public static void reset() {
        platform = null;
        mirroring = false;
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

    public static void setConnType(int type) {
        connType = type;
    }
}
