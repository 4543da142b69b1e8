/*
 * Prepares the head unit's USB side for a phone: prepareDevice runs the start-up command once the
 * splash has no configuration file to follow, refreshUsb resets the USB port when the usbmuxd
 * helper stops answering (MonitorService), resetAdb restarts the adb client's server, and
 * setupAdbForwards maps the phone's control and stream ports to the same ports of 127.0.0.1.
 */
package net.fennora.util;

import net.fennora.AppConfig;
import net.fennora.ShellUtils;

public class DeviceUtils {
    public static void prepareDevice() {
        ShellUtils.exec(ShellCommands.INIT_COMMAND);
    }

    /** Undoes prepareDevice when the phone screen stops reading. */
    public static void releaseDevice() {
        ShellUtils.exec(ShellCommands.INIT_COMMAND.replace(" 1", " 0"));
    }

    public static void refreshUsb() {
        ShellUtils.exec(ShellCommands.RESET_USB);
    }

    public static void resetAdb() {
        ShellUtils.execCommand(ShellCommands.ADB + " kill-server");
        ShellUtils.execCommand(ShellCommands.ADB + " start-server");
    }

    public static boolean setupAdbForwards() {
        boolean ok = true;
        for (int port : new int[]{AppConfig.controlPort, AppConfig.clientPort, AppConfig.serverPort}) {
            StringBuilder out = new StringBuilder();
            ok &= ShellUtils.execCommand(ShellCommands.ADB + " forward tcp:" + port + " tcp:" + port, out)
                    && !out.toString().contains("error");
        }
        return ok;
    }
}
