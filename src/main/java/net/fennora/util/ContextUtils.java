/*
 * Whether a screen can still show something: it exists and is neither finishing nor destroyed.
 */
package net.fennora.util;

import android.app.Activity;
import android.content.Context;

public class ContextUtils {
    public static boolean isAvailable(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }
}
