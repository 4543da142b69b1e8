/*
 * Device queries of the mirror app: attached phones (adb and the USB port), installed packages,
 * and whether the head unit passed its platform identity check (AppConfig.identified).
 */
package net.fennora.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;

import net.fennora.AppConfig;
import net.fennora.ShellUtils;

public class DeviceUtils3 {
    static Logger log = new Logger("DeviceUtils3");

    /** Number of USB devices attached to the head unit. */
    public static int getDeviceState(Context context) {
        UsbManager usb = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        return usb == null ? 0 : usb.getDeviceList().size();
    }

    public static void reportStage(Context context, String stage) {
        log.info("stage: " + stage);
    }

    /** Appends the serial of each phone adb lists as "device" to devices, and the other lines to errors. */
    public static void detectAndroidDevices(StringBuilder devices, StringBuilder errors) {
        StringBuilder out = new StringBuilder();
        ShellUtils.execWithOutput(ShellCommands.mainBinary + " devices", out);
        for (String line : out.toString().split("\n")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("List of devices")) {
                continue;
            }
            String[] parts = line.split("\\s+");
            if (parts.length == 2 && parts[1].equals("device")) {
                devices.append(parts[0]).append('\n');
            } else {
                errors.append(line).append('\n');
            }
        }
    }

    public static boolean isSupported(Context context) {
        return AppConfig.identified;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The vendor website entry of the help page is shown to identified head units only. */
    public static boolean isWebsiteVisible(Context context) {
        return AppConfig.identified;
    }

    public static boolean execCommand(String cmd, StringBuilder out) {
        return ShellUtils.execWithOutput(cmd, out);
    }

    /** A system property of the phone (getprop through adb); "" when there is none. */
    public static String getSystemProperty(String name) {
        StringBuilder out = new StringBuilder();
        if (!ShellUtils.execWithOutput(ShellCommands.ADB_SHELL + " getprop " + name, out)) {
            return "";
        }
        return out.toString().trim();
    }

    /** Head units older than Android 4.3 get the compatible build of the phone app. */
    public static boolean isCompatDevice(Context context) {
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /** The first phone adb lists: its serial into serial and its state ("device", "unauthorized", ...) into status. */
    public static void getAdbDevice(StringBuilder serial, StringBuilder status) {
        serial.setLength(0);
        status.setLength(0);
        StringBuilder out = new StringBuilder();
        ShellUtils.execWithOutput(ShellCommands.ADB + " devices", out);
        for (String line : out.toString().split("\n")) {
            String[] parts = line.trim().split("\t");
            if (parts.length == 2 && !line.startsWith("List of devices")) {
                serial.append(parts[0].trim());
                status.append(parts[1].trim());
                return;
            }
        }
    }

    /**
     * Fits a frame of w x h into a view of viewW x viewH keeping its shape, centred, into rect;
     * true when the frame takes the full height (margins left and right).
     */
    public static boolean computeRect(int viewW, int viewH, int w, int h, android.graphics.Rect rect) {
        boolean fullHeight = (long) w * viewH <= (long) viewW * h;
        int dw = fullHeight ? w * viewH / h : viewW;
        int dh = fullHeight ? viewH : h * viewW / w;
        rect.set((viewW - dw) / 2, (viewH - dh) / 2, (viewW - dw) / 2 + dw, (viewH - dh) / 2 + dh);
        return fullHeight;
    }

    /** Whether the head unit has a hardware H.264 decoder (the phone screen's decode type 1). */
    public static boolean supportsHardDecode(Context context) {
        for (android.media.MediaCodecInfo info : new android.media.MediaCodecList(android.media.MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) continue;
            for (String type : info.getSupportedTypes()) {
                if ("video/avc".equalsIgnoreCase(type)) return true;
            }
        }
        return false;
    }

    /** The drive-mode QR view's extra tip is left out on head units configured for their own help (type 1). */
    public static boolean shouldHideDriveModeTip(Context context) {
        return AppConfig.type == 1;
    }

    /** Whether this head unit passed its platform identity check. */
    public static boolean check(Context context) {
        return AppConfig.identified;
    }

    /** Tells the head unit's own services a command of the app (broadcast net.fennora.device.command). */
    public static void sendCommand(Context context, String command) {
        context.sendBroadcast(new android.content.Intent("net.fennora.device.command").putExtra("command", command));
    }

    /**
     * The video (width x height) fitted into the display, centred, keeping its aspect ratio: its
     * area in rect; true when the margins are left and right (the video is narrower than the display).
     */
    public static boolean calcDisplayRect(int displayWidth, int displayHeight, int width, int height, android.graphics.Rect rect) {
        boolean leftAndRight = (long) width * displayHeight < (long) displayWidth * height;
        int w = leftAndRight ? width * displayHeight / height : displayWidth;
        int h = leftAndRight ? displayHeight : height * displayWidth / width;
        rect.set((displayWidth - w) / 2, (displayHeight - h) / 2, (displayWidth + w) / 2, (displayHeight + h) / 2);
        return leftAndRight;
    }
}
