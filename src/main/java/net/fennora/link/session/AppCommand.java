/*
 * A start request for the phone-side app: the phone's OS and the app to open on it
 * (CommandHelper.createCommand), sent over the session or kept as CommandHelper.pendingCommand
 * until the phone connects.
 */
package net.fennora.link.session;

public class AppCommand {
    public final int osType;
    public final String appType;

    public AppCommand(int osType, String appType) {
        this.osType = osType;
        this.appType = appType;
    }
}
