/*
 * Prepares the head unit's USB side for a phone: prepareDevice runs the start-up command once the
 * splash has no configuration file to follow, refreshUsb resets the USB port when the usbmuxd
 * helper stops answering (MonitorService).
 */
package net.fennora.util;

import net.fennora.ShellUtils;

public class DeviceUtils {
    public static void prepareDevice() {
        ShellUtils.exec(ShellCommands.INIT_COMMAND);
    }

    public static void refreshUsb() {
        ShellUtils.exec(ShellCommands.RESET_USB);
    }
}
