/*
 * Checkbox listener for the compatible-mode preference. Checking removes the start_compatible_mode
 * key if it is present, and unchecking stores false, so the key is either absent or false. commit
 * writes each change synchronously.
 */
package custom.impl;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

/* synthetic */class AndroidWiFiActivityImpl$11 implements
		CompoundButton.OnCheckedChangeListener {
	
	final AndroidWiFiActivityImpl activityImpl;
	final SharedPreferences preferences;

	AndroidWiFiActivityImpl$11(AndroidWiFiActivityImpl impl,
			SharedPreferences preferences) {
		this.activityImpl = impl;
		this.preferences = preferences;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			if (preferences.contains("start_compatible_mode")) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.remove("start_compatible_mode");
				editor.commit();
			}
		} else {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("start_compatible_mode", isChecked);
			editor.commit();
		}
	}
}
