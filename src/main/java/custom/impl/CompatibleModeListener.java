/*
 * Keeps the start_compatible_mode preference in step with a checkbox: checking it removes the key,
 * while unchecking stores false, and each change is written synchronously with commit.
 */
package custom.impl;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

class CompatibleModeListener implements android.widget.CompoundButton.OnCheckedChangeListener
{
    final AndroidWiFiInnerActivityImpl impl;
    final SharedPreferences preferences;

    CompatibleModeListener(AndroidWiFiInnerActivityImpl inner_activity_impl, SharedPreferences prefs)
    {
        impl = inner_activity_impl;
        preferences = prefs;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean checked)
    {
        if(checked)
        {
            // The key is removed only when present, so readers ever see either no key or false,
            // and checking an already clean preference writes nothing.
            if(preferences.contains("start_compatible_mode"))
            {
                SharedPreferences.Editor editor = preferences.edit();
                editor.remove("start_compatible_mode");
                editor.commit();
            }
            return;
        } else
        {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("start_compatible_mode", checked);
            editor.commit();
            return;
        }
    }
}
