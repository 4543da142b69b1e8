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
    /** The phone screen is open (ScreenActivity, from its onCreate to its onDestroy). */
    public static boolean screenActive = false;
    /** 1: the Android phone screen's link is Wi-Fi (its weak-signal path), 0 USB. */
    public static int connectType = 0;
    /** The soft-decode view retries a dropped stream before it reports the break. */
    public static boolean reconnectEnabled = true;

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

    // The Android phone link (connect.AndroidConnectManager and the screens that follow it).
    /** Where the phone is reached: 127.0.0.1 over USB (through adb forwards), its address over Wi-Fi. */
    public static String phoneIp = "127.0.0.1";
    /** The phone app's control port (requests 16, 2048, 32784, 32788, 32817 and the session). */
    public static int controlPort = 10930;
    /** The phone's stream ports, from the easyrv status line [flags][client,server][version,1]. */
    public static int clientPort = 10921;
    public static boolean wifiMode = false;
    /** The Wi-Fi link looks for the phone over NSD once the network is up. */
    public static boolean nsdDeviceDetect = true;
    public static boolean androidUsbMode = false;
    /** 0 AOA, 1 ADB. */
    public static int usbMode = 0;
    public static String deviceSerial = null;
    public static String phoneName = null;
    public static int phoneOsVersion = 0;
    public static String publicKey = null;
    public static String encryptedHuid = null;
    public static boolean esInfoReady = false;
    public static boolean rvDisabled = false;
    public static boolean disableEcOption = false;
    /** Wi-Fi settings open over the app (else the head unit's own, by broadcast net.fennora.system.wifi). */
    public static boolean openWifiSettingsInApp = true;
    public static boolean handleWifiSettingsInApp = true;
    /** The head unit's product code (10921 for the variant with its own Wi-Fi guide). */
    public static int productCode = 0;
    public static int channelCode = 0;
    public static boolean deviceReady = false;
    public static int connectState = 0;
    public static boolean wifiInnerStarted = false;
    /** 1: the head unit's own help for the QR guide. */
    public static int type = 0;
    // The iPhone link (connect.IOSConnectManager and the mirror screens).
    /** Where the iPhone's mirror streams are reached: 127.0.0.1 over USB (set by the USB start). */
    public static String serverIp = "127.0.0.1";
    /** 1: USB mirroring through the inner mirror session, which registers no AirPlay service itself. */
    public static int connectMode = 0;
    /** The renderer's lock-screen message (268) is passed on to the mirror screen's clock. */
    public static boolean screenLockEnabled = true;
    /** 0: a media item pauses while its screen is away and goes on after; else it stops. */
    public static int mode = 0;
    /** The iPhone's address on the USB link, as the renderer reports it (the touch feedback goes there). */
    public static String iphoneIp = "";
    /** The inner mirror (the phone-side app's own stream) is up; its stream and control ports. */
    public static boolean innerMirrorConnected = false;
    public static int innerMirrorPort = 10711;
    public static int innerMirrorCtrlPort = 10710;
    /** When set, the AirPlay soft mirror view draws on demand while its decode loop runs (continuously otherwise). */
    public static boolean SWITCH_RENDER_MODE = false;
    /** The inner mirror asks for the phone's A2DP audio. */
    public static boolean a2dpEnabled = true;

    /** Forgets the phone that the closed phone screen showed (its session values). */
    public static void reset() {
        publicKey = null;
        encryptedHuid = null;
        phoneName = null;
        esInfoReady = false;
        deviceReady = false;
        connectState = 0;
    }
}
