/*
 * Click handler that dismisses the impl's shared dialog, saves the checkbox state as
 * start_compatible_mode and then starts compatible mode on the connect manager.
 */
package custom.impl;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

class ApplyCompatibleModeListener
    implements android.view.View.OnClickListener
{

    ApplyCompatibleModeListener(AndroidWiFiInnerActivityImpl inner_activity_impl, SharedPreferences sp_prefs, CheckBox checkbox_mode)
    {
        impl = inner_activity_impl;
        preferences = sp_prefs;
        cb = checkbox_mode;
    }

    public void onClick(View view)
    {
        if(impl.dialog != null)
        {
            impl.dialog.dismiss();
            impl.dialog = null;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("start_compatible_mode", cb.isChecked());
        // commit writes synchronously, so the preference is stored before startCompatibleMode
        // runs; impl.mConnectManager is set only in onCreate, so this click must come after it.
        editor.commit();
        impl.mConnectManager.startCompatibleMode();
    }

    final AndroidWiFiInnerActivityImpl impl;
    final SharedPreferences preferences;
    final CheckBox cb;

}
