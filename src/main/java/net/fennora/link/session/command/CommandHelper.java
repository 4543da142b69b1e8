/*
 * The app the phone side opens (appType, osType, from the launching intent) and a connection type
 * detected while no screen could take it (pendingDetect: 1 Android, 2 Apple, -1 none). One class
 * for the packages that import it.
 */
package net.fennora.link.session.command;

import net.fennora.link.session.AppCommand;

public class CommandHelper {
    public static String appType = "carman";
    public static int osType = 0;
    public static int pendingDetect = -1;
    /** A start request the phone has not taken yet (AutoLaunchReceiver), sent when it connects. */
    public static AppCommand pendingCommand = null;

    /** App type codes of the launching intent: 1 the phone-side mirror app, 2 the media app. */
    public static String toAppType(int code) {
        switch (code) {
            case 1: return "carman";
            case 2: return "media";
            default: return appType;
        }
    }

    /** The start request for an app type code of the launching intent, for the phone's OS (osType). */
    public static AppCommand createCommand(int appTypeCode) {
        return new AppCommand(osType, toAppType(appTypeCode));
    }

    /** Asks the phone-side app to show one of its pages (7: its main page), as JSON {"page":..}. */
    public static String createSwitchPageCmd(int page) {
        return KeyValueCommand.create("page", page);
    }

    public static void clearPendingCommand() {
        pendingCommand = null;
    }
}
