/*
 * Shows the settings page with content from a SettingActivityImpl, marks AppConfig.subPageOpened
 * and sets the shared title.
 */
package net.fennora;

import android.os.Bundle;
import android.widget.TextView;

import custom.impl.SettingActivityImpl;
import custom.impl.util.CustomImplProxy;

public class SettingActivity extends BaseActivity {
	SettingActivityImpl activityImpl = (SettingActivityImpl)CustomImplProxy.Instance(SettingActivity.class).getImpl();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppConfig.subPageOpened = true;
		setContentView(activityImpl.getContentView(this));
		titleView = (TextView)findViewById(R.id.tv_title);
		
		// findViewById returns null when the impl's layout has no tv_title, hence the check.
		if(titleView !=null) {
			titleView.setText(R.string.setting_activity_title);
		}
	}
}
