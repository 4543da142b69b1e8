/*
 * Whether the iPhone Wi-Fi screen follows the head unit's screen going off and on (its lock-screen
 * clock): as the device configuration asks (SHOW_AIRPLAY_LOCKSCREEN in /etc/ec.conf).
 */
package net.fennora.util;

import net.fennora.AppConfig;

public class ScreenStateHelper {
    public static boolean isSupported() {
        return AppConfig.showAirplayLockscreen;
    }
}
