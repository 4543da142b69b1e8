/*
 * Click listener that dismisses and clears the shared dialog, saves the checkbox state under
 * start_compatible_mode, then tells the connect manager to start compatible mode. commit writes
 * synchronously, so the value is stored before the mode starts.
 */
package custom.impl;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

/* synthetic */class AndroidWiFiActivityImpl$13 implements View.OnClickListener {
	
	final AndroidWiFiActivityImpl activityImpl;
	final SharedPreferences sharedPreferences;
	final CheckBox checkBox;

	AndroidWiFiActivityImpl$13(
			AndroidWiFiActivityImpl impl,
			 SharedPreferences sharedPreferences, CheckBox checkBox) {
		this.activityImpl = impl;
		this.sharedPreferences = sharedPreferences;
		this.checkBox = checkBox;
	}

	public void onClick(View v) {
		if (activityImpl.dialog != null) {
			activityImpl.dialog.dismiss();
			activityImpl.dialog = null;
		}
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putBoolean("start_compatible_mode",
				this.checkBox.isChecked());
		editor.commit();
		activityImpl.mConnectManager.startCompatibleMode();
	}
}
