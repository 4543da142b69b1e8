/*
 * The mirror app's shared state: values read from the device configuration file (/etc/ec.conf) by
 * WelcomeActivity, values set by the screens, and flags read by them. One field for each value;
 * the defaults are what a device without configuration gets.
 */
package net.fennora;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AppConfig {
    /** The activities FennoRaApplication.exit finishes; BaseActivity adds and removes itself. */
    public static List<Activity> activities = new ArrayList<>();

    public static String versionName = "TS03.5.1.7";
    public static int debugMode = 0;

    // From /etc/ec.conf (WelcomeActivity.parseConfig).
    public static int androidDecodeType = 0;
    public static int iosDecodeType = 0;
    public static int floatBarSize = 0;
    public static boolean wifiSkipToSystem = false;
    public static boolean screenIsHorizontal = true;
    /** AUTO_LAUNCH_TYPE; the settings screen shows the auto-start row only when it is set. */
    public static boolean autoLaunch = false;
    public static boolean autoConnect = false;
    public static boolean pxThree = false;
    public static boolean keepScreenLight = false;
    public static boolean showAirplayLockscreen = false;
    public static boolean callBluetoothPhone = false;
    public static boolean showFloatBar = false;
    public static int resolutionWidth = 0;
    public static int resolutionHeight = 0;
    public static String tboxDeviceSn = null;
    public static String androidDecodeName = null;
    public static String licensePath = null;
    public static String netInterfaceName = null;
    public static String colorFormat = null;

    // Process and screen state.
    public static boolean appStarted = false;
    public static boolean welcomeStarted = false;
    public static boolean subPageOpened = false;
    public static boolean helpOpened = false;
    public static boolean isForeground = false;
    /** A start request the phone missed is sent again on its next connection (AutoLaunchReceiver). */
    public static boolean waitForReconnect = false;
    public static String sPreLanguage = null;
    public static boolean identified = false;
    public static int deviceState = 0;
    public static int iphoneConnectType = 0;
    public static boolean appMirrorMode = false;
    public static boolean isUserQuitMirror = false;

    // Flags the screens read.
    /** ConnectSelect polls for an attached phone while this is set. */
    public static boolean autoDetectDevice = true;
    public static boolean useInnerWifi = false;
    public static int platformType = 0;
    /** 0: the iPhone Wi-Fi screen asks for no A2DP audio; the other screens always do. */
    public static int a2dpMode = 0;

    /** The control socket of the connected phone (AndroidUpdateActivity sends its update request there). */
    public static String serverHost = "127.0.0.1";
    public static int serverPort = 10921;
}
