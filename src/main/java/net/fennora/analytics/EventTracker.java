/*
 * Usage counting of the mirror app: each event tracked between start() and the process end is
 * logged and counted in the app's preferences under "ae_count_<name>". track and trackEvent are
 * the two names its callers use for the same call.
 */
package net.fennora.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import net.fennora.util.Logger;

public class EventTracker {
    static Logger log = new Logger("EventTracker");
    private static EventTracker instance;
    private final SharedPreferences prefs;

    private EventTracker(Context context) {
        prefs = context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new EventTracker(context.getApplicationContext());
    }

    public static EventTracker getInstance() {
        return instance;
    }

    public void start() {
        log.info("session start");
    }

    public void track(AnalyticsEvent event) {
        log.info("event " + event.name + "=" + event.value);
        String key = "ae_count_" + event.name;
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }

    /** Writes the counts kept so far out now. */
    public void flush() {
        prefs.edit().commit();
    }

    /** Counts the mirror sessions that came up. */
    public void setMirrorConnected(boolean connected) {
        if (connected) {
            track(new AnalyticsEvent("ae_mirror_connected", "1"));
        }
    }

    public void trackEvent(AnalyticsEvent event) {
        track(event);
    }
}
