/*
 * The mirror app's run state as the iPhone Wi-Fi screen records it ("stop" once the screen is in
 * front), kept in the app's preferences; isEnabled is true while no "stop" was recorded.
 */
package net.fennora.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class AppStateHelper {
    static final String KEY = "app_state";

    public static void setState(Context context, String state) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY, state).apply();
    }

    public static boolean isEnabled(Context context) {
        return !"stop".equals(PreferenceManager.getDefaultSharedPreferences(context).getString(KEY, ""));
    }
}
