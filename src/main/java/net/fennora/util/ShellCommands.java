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
    public static String INIT_COMMAND = "setprop sys.fennora.started 1";
    public static String CHECK_DEVICE = mainBinary + " devices";
    public static String RESET_USB = "setprop sys.usb.config none ; setprop sys.usb.config mtp";

    /** The app's data directory and its licence folder (Context.getDir("license")). */
    public static String baseDir = "/data/data/net.fennora";
    public static String licenseDirName = "app_license";
    public static String licenseFileName = "license.dat";
    public static String customerId = "";

    // The phone side, reached through the adb client (mainBinary) and the root shell.
    public static String ADB = mainBinary;
    public static String ADB_SHELL = ADB + " shell";
    public static String PUSH = "push";
    public static String CHMOD_777 = "chmod 777";
    public static String LIST_FILE = "ls -l";
    public static String REMOVE_FILE = removeCmd;
    public static String MAKE_DIR = mkdirCmd;
    public static String REMOTE_BIN_DIR = "/data/local/tmp";
    public static String REMOTE_BIN_DIR_ALT = "/sdcard/fennora";
    public static String LSUSB = "busybox lsusb";
    public static String BUSYBOX_VERSION = "busybox | head -n 1";
    public static String BUSYBOX_VERSION_EXPECTED = "BusyBox v1.22.1 (2014-01-25 17:27:18 CET) multi-call binary.";
    public static String BUSYBOX_ASSET = "busybox";
    public static String CARMAN_APK = "carman.apk";
    public static String CARMAN_APK_COMPAT = "carman_compat.apk";
    public static String INSTALL_CARMAN_APK = ADB + " install -r " + baseDir + "/app_my-bins/" + CARMAN_APK;
    public static String INSTALL_CARMAN_APK_COMPAT = ADB + " install -r " + baseDir + "/app_my-bins/" + CARMAN_APK_COMPAT;
    public static String UNINSTALL_CARMAN_APK = ADB + " uninstall " + targetPackage;
    public static String UNINSTALL_CARMAN_APK_COMPAT = UNINSTALL_CARMAN_APK;
    public static String FENNORA_SERVER_APK = "fennora_server.apk";
    public static String INSTALL_SERVER_APK = ADB + " install -r " + baseDir + "/app_my-bins/" + FENNORA_SERVER_APK;
    public static String UNINSTALL_SERVER_APK = ADB + " uninstall net.fennora.server";
    public static String INSTALL_FAILURE_MARK = "Failure";
    public static String DUMP_CARMAN_PACKAGE = ADB_SHELL + " dumpsys package " + targetPackage;
    public static String START_SERVER = ADB_SHELL + " am startservice -n net.fennora.server/.MainService";
    public static String CMD_START_CARMAN = ADB_SHELL + " am start -n " + targetPackage + "/.MainActivity";
    public static String PROP_BRAND = "ro.product.brand";
    public static String PROP_MODEL = "ro.product.model";
    public static String SERIAL_NUMBER = android.os.Build.SERIAL;
    /** The head unit's USB port as adb host, or as accessory host (AOA), which START_AOA asks the phone for. */
    public static String SET_USB_ADB_MODE = adbModeCommand;
    public static String SET_USB_AOA_MODE = aoaModeCommand1 + " ; " + aoaModeCommand2;
    public static String START_AOA = ADB + " start-aoa";
    /** Modem sticks that show up as storage until switched (usb_modeswitch). */
    public static String USB_SWITCH_12D1_1031 = "usb_modeswitch -v 12d1 -p 1031 -J";
    public static String USB_SWITCH_19D2_0083 = "usb_modeswitch -v 19d2 -p 0083 -K";
    public static String USB_SWITCH_2006_5014 = "usb_modeswitch -v 2006 -p 5014 -K";
    public static String USB_SWITCH_1BBB_011F = "usb_modeswitch -v 1bbb -p 011f -K";
}
