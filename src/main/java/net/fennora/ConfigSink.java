/*
 * Device configuration of the mirror app beyond AppConfig: which connection types the device
 * offers and its channel mode. WelcomeActivity hands it each int entry of /etc/ec.conf whose
 * value is 0 (disable) and then stores them (apply); without a configuration file it stores the
 * defaults (loadDefaults). The screens read the stored values through the static getters.
 */
package net.fennora;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

public class ConfigSink {
    /** Device family; RuntimeTestActivity checks fewer libraries on type 12. */
    public static int deviceType = 0;

    static final String PREF_CONN_TYPES = "confAvailableConnTypes";
    static final String PREF_IOS_USB_DISABLED = "confIosUsbDisabled";
    static final String PREF_CHANNEL_MODE = "confChannelMode";

    /** Connection type bits: 8 Android USB, 4 Android WiFi, 2 iOS USB, 1 iOS WiFi. */
    static final int ALL_CONN_TYPES = 8 | 4 | 2 | 1;
    /** Channel mode bits: 1 picture, 2 sound, 4 smooth stream. */
    static final int ALL_CHANNELS = 1 | 2 | 4;

    private final Set<String> disabled = new HashSet<>();

    public void disable(String name) {
        disabled.add(name);
    }

    public void apply(Context context) {
        int connTypes = ALL_CONN_TYPES;
        if (disabled.contains("ANDROID_USB_TYPE")) connTypes &= ~8;
        if (disabled.contains("ANDROID_WIFI_TYPE")) connTypes &= ~4;
        if (disabled.contains("IOS_USB_TYPE")) connTypes &= ~2;
        if (disabled.contains("IOS_WIFI_TYPE")) connTypes &= ~1;
        int channels = ALL_CHANNELS;
        if (disabled.contains("SOUND_CHANNEL")) channels &= ~2;
        if (disabled.contains("SMOOTH_STREAM")) channels &= ~4;
        store(context, connTypes, disabled.contains("IOS_USB_AUTH"), channels);
    }

    public void loadDefaults(Context context) {
        if (context != null) {
            store(context, ALL_CONN_TYPES, false, ALL_CHANNELS);
        }
    }

    private static void store(Context context, int connTypes, boolean iosUsbDisabled, int channels) {
        prefs(context).edit().putInt(PREF_CONN_TYPES, connTypes).putBoolean(PREF_IOS_USB_DISABLED, iosUsbDisabled)
                .putInt(PREF_CHANNEL_MODE, channels).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static int getAvailableConnTypes(Context context) {
        return prefs(context).getInt(PREF_CONN_TYPES, ALL_CONN_TYPES);
    }

    public static boolean isIosUsbDisabled(Context context) {
        return prefs(context).getBoolean(PREF_IOS_USB_DISABLED, false);
    }

    public static int getChannelMode(Context context) {
        return prefs(context).getInt(PREF_CHANNEL_MODE, ALL_CHANNELS);
    }
}
