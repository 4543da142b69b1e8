/*
 * What this head unit supports: the USB monitor, a navigation bar the app hides while it runs,
 * the usbmuxd helper's authentication, and the platform identity checks RuntimeTestActivity runs.
 */
package net.fennora.util;

public class DeviceUtils2 {
    public static boolean isMonitorEnabled() { return true; }
    public static boolean isNavBarManaged() { return true; }
    public static boolean shouldHideNavBar() { return isNavBarManaged(); }
    public static boolean needsUsbAuth() { return true; }
    public static boolean supportsPlatformVerify() { return true; }
    public static boolean supportsTwCheck() { return true; }
    public static boolean supportsManufacturerCheck() { return true; }
    public static boolean supportsBuildIdCheck() { return true; }
}
