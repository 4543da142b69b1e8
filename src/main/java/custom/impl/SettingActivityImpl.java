/*
 * Builds the settings screen for SettingActivity and handles its clicks. getContentView inflates
 * the layout, shows or hides each preference row by platform, channel mode, config flags and
 * installed packages, and loads each checkbox from the default SharedPreferences. It must run
 * before onClick, because it sets mPrefs and every view field. onClick flips a checkbox and stores
 * the matching key; some rows also run shell commands and broadcast a USB or netlink mode intent.
 * Turning ADB mode on goes through the confirmation dialog from enableAdbModePrompt, while turning
 * it off takes effect at once.
 */
package custom.impl;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import net.fennora.AboutActivity;
import net.fennora.ConfigSink;
import net.fennora.AppConfig;
import net.fennora.CustomDialog;
import net.fennora.R;
import net.fennora.SettingActivity;
import net.fennora.ShellUtils;
import net.fennora.util.DeviceUtils3;
import net.fennora.util.Logger;
import net.fennora.util.ShellCommands;
import net.fennora.help.HelpActivity;

/**
 * One listener serves every clickable row and both title-bar buttons, and onClick tells them apart
 * by view id.
 */
public class SettingActivityImpl implements View.OnClickListener
{
	Logger log = new Logger("SettingActivityImpl");
	
	SettingActivity mActivityInstance;

	SharedPreferences mPrefs;

	TextView mPageTitle;
	ImageView mBtnBack, mBtnHelp;
	
	/**
	 * Clicking a row toggles its checkbox; no listener is put on the checkboxes themselves here.
	 */
	View mPrefHDMode, mPrefStreamMode, mPrefAutoConnect, mPrefAutoStart, mPrefBtToast, mPrefAdbMode, mPrefNetlinkEnable, mPrefAbout;
	CheckBox mCBHDMode, mCBStreamMode, mCBAutoConnect, mCBAutoStart, mCBBtToast, mCBAdbMode, mCBNetlinkEnable;
	
	
	public View getContentView(SettingActivity activityInstance) 
	{
		mActivityInstance = activityInstance;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(mActivityInstance);
		
		View contentView = View.inflate(activityInstance, R.layout.activity_setting, null);

		mBtnBack = (ImageView) contentView.findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(this);

		mBtnHelp = (ImageView) contentView.findViewById(R.id.btn_help);
		mBtnHelp.setOnClickListener(this);
		
		//HD mode
		mPrefHDMode = contentView.findViewById(R.id.pref_cb_hdmode); 
		if(null != mPrefHDMode){
			// The HD row appears only on platformType 3 with API 16 or newer; otherwise mCBHDMode
			// stays null. A stored 1 (the default) shows as checked, and 0 or 2 show as unchecked.
			if((3 == AppConfig.platformType) && (Build.VERSION.SDK_INT  >= 16)){
				mPrefHDMode.setVisibility(View.VISIBLE);
				mPrefHDMode.setOnClickListener(this);
				mCBHDMode = (CheckBox) contentView.findViewById(R.id.cb_hd_mode);
				int value = mPrefs.getInt("prefHDMode", 1);
				if(value == 1){
					mCBHDMode.setChecked(true);
				}else{
					mCBHDMode.setChecked(false);
				}
			}else{
				mPrefHDMode.setVisibility(View.GONE);
			}
		}

		//fluent mode 
		mPrefStreamMode = contentView.findViewById(R.id.pref_stream_mode);
		int chMode = ConfigSink.getChannelMode(mActivityInstance);
		// Bit value 4 of the channel mode decides whether the stream row shows: chMode 5 (binary
		// 101) shows it, chMode 3 hides it.
		if ((chMode & 4) == 0) {
			mPrefStreamMode.setVisibility(View.GONE);
		} else {
			mPrefStreamMode.setOnClickListener(this);
		}
		
		mPageTitle = (TextView) contentView.findViewById(R.id.tv_title);
		
		
		// The title switches to the about text only when the device is unsupported and chMode is
		// exactly 1.
		if (!DeviceUtils3.isSupported(mActivityInstance)) {
			if (chMode == 1) {
				mPageTitle.setText(R.string.setting_activity_prefer_about);
			}
		}

		mCBStreamMode = (CheckBox) contentView.findViewById(R.id.cb_stream_mode);
		mCBStreamMode.setChecked(mPrefs.getBoolean("prefSmoothMode", false));

		//auto reconnect
		mPrefAutoConnect = contentView.findViewById(R.id.pref_auto_connect);
		// This row is always hidden here and gets no listener, although its checkbox is still
		// loaded from prefs.
		mPrefAutoConnect.setVisibility(View.GONE);
		mCBAutoConnect = (CheckBox) contentView.findViewById(R.id.cb_auto_connect);
		mCBAutoConnect.setChecked(mPrefs.getBoolean("prefECAutoConnect", false));
		
		//auto start
		mPrefAutoStart = contentView.findViewById(R.id.pref_auto_start);
		if(!AppConfig.autoLaunch){
			mPrefAutoStart.setVisibility(View.GONE);
		}else{
			mPrefAutoStart.setVisibility(View.VISIBLE);
			mPrefAutoStart.setOnClickListener(this);
		}
		mCBAutoStart = (CheckBox) contentView.findViewById(R.id.cb_auto_start);
		// When the key is missing, the default follows AppConfig.autoLaunch, the same flag
		// that controls whether the row is shown.
		mCBAutoStart.setChecked(mPrefs.getBoolean("prefAutoLaunchEC", AppConfig.autoLaunch));
		
		mPrefBtToast = contentView.findViewById(R.id.pref_bt_toast);
		mPrefBtToast.setVisibility(View.GONE);
		mCBBtToast = (CheckBox) contentView.findViewById(R.id.cb_bt_toast);
		mCBBtToast.setChecked(mPrefs.getBoolean("prefBTConnectHint", true));

		mPrefAdbMode = contentView.findViewById(R.id.pref_adb_mode);
		mPrefAdbMode.setOnClickListener(this);
		mCBAdbMode = (CheckBox) contentView.findViewById(R.id.cb_adb_mode);
		mCBAdbMode.setChecked(mPrefs.getBoolean("prefAdbMode", false));
		
		// The ADB row shows unless haveSysScreenInSetting has been stored as false; a missing key
		// counts as true.
		if(!mPrefs.getBoolean("haveSysScreenInSetting", true)){
			mPrefAdbMode.setVisibility(View.GONE);
		}else{
			mPrefAdbMode.setVisibility(View.VISIBLE);
		}
		
		mPrefNetlinkEnable = contentView.findViewById(R.id.pref_netlink_enable);
		// The layout may not contain this row; if it does, the row is hidden when the netlink
		// package is missing or the device is unsupported.
		if (null != mPrefNetlinkEnable) {
			mPrefNetlinkEnable.setOnClickListener(this);
			mCBNetlinkEnable = (CheckBox) contentView.findViewById(R.id.cb_netlink_enable);
			mCBNetlinkEnable.setChecked(mPrefs.getBoolean("prefNetlinkEnable", true));
			
			if (!DeviceUtils3.isPackageInstalled(mActivityInstance, "net.fennora.netlink")
					|| !DeviceUtils3.isSupported(mActivityInstance)) {
				mPrefNetlinkEnable.setVisibility(View.GONE);
			}
		}
		
		mPrefAbout = contentView.findViewById(R.id.pref_about);
		mPrefAbout.setOnClickListener(this);

		return contentView;
	}

	@Override
	public void onClick(View v) 
	{
		int viewId = v.getId();

		// An editor is opened on every click, even for navigation buttons that write nothing.
		SharedPreferences.Editor editor = mPrefs.edit();

		switch(viewId)
		{
		case R.id.pref_stream_mode:
			// Each toggle reads the current state, shows the inverse and stores that inverse;
			// apply writes it in the background.
			boolean isChecked = mCBStreamMode.isChecked();
			mCBStreamMode.setChecked(!isChecked);
			editor.putBoolean("prefSmoothMode", !isChecked);
			editor.apply();
			break;
			
		case R.id.pref_auto_start:
			isChecked = mCBAutoStart.isChecked();
			mCBAutoStart.setChecked(!isChecked);
			editor.putBoolean("prefAutoLaunchEC", !isChecked);
			editor.apply();
			break;
			
		case R.id.pref_auto_connect:
			isChecked = mCBAutoConnect.isChecked();
			mCBAutoConnect.setChecked(!isChecked);
			editor.putBoolean("prefECAutoConnect", !isChecked);
			editor.apply();
			break;

		case R.id.pref_bt_toast:
			isChecked = mCBBtToast.isChecked();
			mCBBtToast.setChecked(!isChecked);
			editor.putBoolean("prefBTConnectHint", !isChecked);
			editor.apply();
			break;

		case R.id.pref_adb_mode:
			isChecked = mCBAdbMode.isChecked();
			// Going from checked to unchecked applies at once: the stored value becomes false, two
			// AOA shell commands run with a 50 timeout, and mode 1 is broadcast. Going from
			// unchecked changes nothing until the dialog is confirmed.
			if(isChecked){
				mCBAdbMode.setChecked(!isChecked);
				editor.putBoolean("prefAdbMode", isChecked ? false : true);
				editor.apply();
				ShellUtils.execWithOutputTimeout(ShellCommands.aoaModeCommand1, null, 50);
				ShellUtils.execWithOutputTimeout(ShellCommands.aoaModeCommand2, null, 50);
				Intent aoaIntent = new Intent("net.fennora.android.usb.mode");
				aoaIntent.putExtra("mode", 1);
				mActivityInstance.sendBroadcast(aoaIntent);
				log.debug("==> Send broadcast: net.fennora.android.usb.mode[mode=AOA]");
			}else{
				enableAdbModePrompt();
			}
			break;
			
		case R.id.pref_cb_hdmode:
			isChecked = mCBHDMode.isChecked();
			mCBHDMode.setChecked(!isChecked);
			// Checking HD always stores 1; unchecking stores 0 under ADB mode and 2 otherwise. For
			// example, with ADB on and the box checked, a click stores 0.
			if(mPrefs.getBoolean("prefAdbMode", false)){
				editor.putInt("prefHDMode", isChecked ? 0 : 1);	
			}else{
				editor.putInt("prefHDMode", isChecked ? 2 : 1);	
			}

			editor.apply();
			break;
		
		case R.id.pref_netlink_enable:
			// The broadcast carries the new state: if the box was checked, enable is false and the
			// box becomes unchecked.
			Intent aoaIntent = new Intent("net.fennora.android.netlink.mode");
			isChecked = mCBNetlinkEnable.isChecked();
			if (isChecked) {
				aoaIntent.putExtra("enable", false);
			} else {
				aoaIntent.putExtra("enable", true);
			}
			mCBNetlinkEnable.setChecked(!isChecked);
			editor.putBoolean("prefNetlinkEnable", !isChecked);
			editor.apply();
			mActivityInstance.sendBroadcast(aoaIntent);
			log.debug("==> Send broadcast: net.fennora.android.netlink.mode " + !isChecked);
			break;

		case R.id.btn_back:
			mActivityInstance.finish();
			break;

		case R.id.btn_help:
			Intent helpIntent = new Intent(mActivityInstance, HelpActivity.class);
			mActivityInstance.startActivity(helpIntent);
			break;

		case R.id.pref_about:
			Intent intent = new Intent(mActivityInstance, AboutActivity.class);
			mActivityInstance.startActivity(intent);
			break;

		}
	}
	
	/**
	 * Shows the ADB-enable confirmation. The help link opens HelpActivity with expandGroup 1 and
	 * closes settings; OK stores the flipped flag, runs adbModeCommand and broadcasts mode 2;
	 * Cancel only dismisses, leaving the checkbox and prefs as they were.
	 */
	private void enableAdbModePrompt(){
		
    	View content = View.inflate(mActivityInstance, R.layout.dialog_setting_open_adb_mode_tip, null);
    	
    	
    	final CustomDialog dialog = new CustomDialog(mActivityInstance, content);
    	
    	View guideHelp = content.findViewById(R.id.guide_to_help);
    	guideHelp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent helpIntent = new Intent(mActivityInstance, HelpActivity.class);
				helpIntent.putExtra("expandGroup", 1);
				mActivityInstance.startActivity(helpIntent);
				dialog.dismiss();
				mActivityInstance.finish();
			}
		});
    	
		content.findViewById(R.id.confirm_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		        SharedPreferences.Editor editor = mPrefs.edit();
				// This dialog is only opened while the box is unchecked, so this stores true.
				editor.putBoolean("prefAdbMode", mCBAdbMode.isChecked() ? false : true);
				editor.apply();
				mCBAdbMode.setChecked(!mCBAdbMode.isChecked());
				ShellUtils.execWithOutputTimeout(ShellCommands.adbModeCommand, null, 50);
				dialog.dismiss();
				
				Intent aoaIntent = new Intent("net.fennora.android.usb.mode");
				aoaIntent.putExtra("mode", 2);
				mActivityInstance.sendBroadcast(aoaIntent);
				log.debug("==> Send broadcast: net.fennora.android.usb.mode[mode=ADB]");
			}
		});
		
    	content.findViewById(R.id.confirm_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		dialog.show();
    	
	}
	
    /**
     * The opposite of the enable prompt: on OK it stores the inverse of the checkbox, runs both
     * AOA commands and broadcasts mode 1. The dialog has no cancel handler.
     */
    private void disableAdbModePrompt(){
    	
    	View content = View.inflate(mActivityInstance, R.layout.dialog_setting_close_adb_mode_tip, null);
    	final CustomDialog dialog = new CustomDialog(mActivityInstance, content);
    	
		content.findViewById(R.id.confirm_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		        SharedPreferences.Editor editor = mPrefs.edit();
				editor.putBoolean("prefAdbMode", mCBAdbMode.isChecked() ? false : true);
				editor.apply();
				mCBAdbMode.setChecked(!mCBAdbMode.isChecked());
				ShellUtils.execWithOutputTimeout(ShellCommands.aoaModeCommand1, null, 50);
				ShellUtils.execWithOutputTimeout(ShellCommands.aoaModeCommand2, null, 50);
				dialog.dismiss();
				
				Intent aoaIntent = new Intent("net.fennora.android.usb.mode");
				aoaIntent.putExtra("mode", 1);
				mActivityInstance.sendBroadcast(aoaIntent);
				log.debug("==> Send broadcast: net.fennora.android.usb.mode[mode=AOA]");
			}
		});
		
		dialog.show();
    }


}
