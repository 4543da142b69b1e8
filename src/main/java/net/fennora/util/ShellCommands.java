/*
 * Shell command lines the mirror app runs through ShellUtils (the head unit's root shell), and the
 * names and paths they work on. One class for the util and utils packages that import it.
 * customerId is set by the platform identity checks of RuntimeTestActivity.
 */
package net.fennora.util;

public class ShellCommands {
    /** The adb client shipped with the app, run by the diagnostics and the device detection. */
    public static String mainBinary = "adb-ec";
    public static String adbAssetName = "adb-ec";
    public static String adbCheckCmd = mainBinary + " version | head -n 1";
    public static String adbCheckExpected = "Android Debug Bridge version 1.0.31";
    public static String listUsbCmd = "lsusb";

    /** USB port roles: host ADB mode or the default (MTP / AOA) mode. */
    public static String adbModeCmd = "setprop persist.sys.usb.config adb";
    public static String adbModeCommand = "setprop persist.sys.usb.config adb ; setprop sys.usb.config adb";
    public static String defaultModeCmd = "setprop persist.sys.usb.config mtp";
    public static String defaultModeExtraCmd = "setprop sys.usb.config mtp";
    public static String aoaModeCommand1 = defaultModeCmd;
    public static String aoaModeCommand2 = defaultModeExtraCmd;

    public static String existingFileCmd = "chmod 755";
    public static String chmodCmd = "chmod 755";
    public static String mkdirCmd = "mkdir -p";
    public static String removeCmd = "rm -f";

    public static String targetPackage = "net.fennora.carman";
    public static String CMD_QUIT = "am force-stop " + targetPackage;
    /** Opens the head unit's carman app when the phone did not take a start request. */
    public static String CMD_START_CARMAN = "monkey -p " + targetPackage + " -c android.intent.category.LAUNCHER 1";
    public static String INIT_COMMAND = "setprop sys.fennora.started 1";
    public static String RESET_USB = "setprop sys.usb.config none ; setprop sys.usb.config mtp";

    /** The app's data directory and its licence folder (Context.getDir("license")). */
    public static String baseDir = "/data/data/net.fennora";
    public static String licenseDirName = "app_license";
    public static String licenseFileName = "license.dat";
    public static String customerId = "";
}
