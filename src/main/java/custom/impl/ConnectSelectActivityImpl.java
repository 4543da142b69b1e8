/*
 * Builds and runs the screen where the user picks how to connect a phone. getContentView inflates
 * the layout, shows only the connection options allowed by the configuration bitmask, and wires
 * each option to start its connection activity. The host activity passes its lifecycle calls here.
 * onResume either replays a pending detection or starts a DeviceDetectThread that polls shell
 * commands for an attached Android or Apple device. The thread reports a hit by posting to
 * handler, which stops polling and simulates a click on the matching option, and the shared
 * mAutoConnectFlag lets only one connection activity start per resume.
 */
package custom.impl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

import net.fennora.AndroidUsbActivity;
import net.fennora.AndroidWiFiActivity;
import net.fennora.AndroidWiFiInnerActivity;
import net.fennora.ConnectSelectActivity;
import net.fennora.FennoRaApplication;
import net.fennora.MirrorUsbActivity;
import net.fennora.MirrorWiFiActivity;
import net.fennora.R;
import net.fennora.SettingActivity;
import net.fennora.ShellUtils;
import net.fennora.link.session.command.CommandHelper;
import net.fennora.link.mirror.MirrorState;
import net.fennora.analytics.AnalyticsEvent;
import net.fennora.analytics.EventTracker;
import net.fennora.ConfigSink;
import net.fennora.util.ShellCommands;
import net.fennora.util.Logger;
import net.fennora.util.DeviceUtils3;
import net.fennora.AppConfig;
import net.fennora.CustomDialog;
import net.fennora.help.HelpActivity;
import net.fennora.service.PreConnectService;

/**
 * getContentView must run before the lifecycle methods, because it sets mActivityInstance and the
 * buttons that onResume, the detect thread and handler all use.
 */
public class ConnectSelectActivityImpl {

	ConnectSelectActivity mActivityInstance;
	ImageView mAndroidUsbBtn;
	ImageView mAndroidWiFiBtn;
	ImageView mIOSUsbBtn;
	ImageView mIOSWiFiBtn;
	ImageView mExitBtn;
	ImageView mSettingBtn;
	ImageView mHelpBtn;

	Button app_inside_btn;

	DeviceDetectThread detectThread;
	Logger log = new Logger("ConnectSelectActivityImpl");

	/**
	 * Picks between the full and the plain layout in getContentView. Both layouts need the same
	 * view ids, since most lookups below are used without a null check.
	 */
	boolean CONNECT_TYPE_FULL = true;
	/**
	 * stopAutoConnect cancels this timer and then nulls it, because a cancelled Timer cannot
	 * schedule tasks again.
	 */
	Timer timer = new Timer();

	/**
	 * Message codes read by handler. The two detect codes are posted by onResume and by
	 * DeviceDetectThread.
	 */
	final int MSG_AUTO_CONNECT_ACT = 10;
	final int MSG_ANDROID_DETECT = 11;
	final int MSG_APPLE_DETECT = 12;

	/**
	 * Gate shared by all four option listeners: the first launch sets it, so further clicks or
	 * simulated clicks do nothing until onResume clears it. onPause also sets it.
	 */
	protected boolean mAutoConnectFlag = false;

	private CustomDialog dialog;

	public View getContentView(ConnectSelectActivity act) {
		log.info("getContentView");
		mActivityInstance = act;
		int resourceID = 0;
		if (CONNECT_TYPE_FULL) {
			resourceID = R.layout.activity_connect_select_full;
		} else {
			resourceID = R.layout.activity_connect_select;
		}
		View rootView = View.inflate(mActivityInstance, resourceID, null);

		app_inside_btn = (Button) rootView.findViewById(R.id.app_inside_btn);
		app_inside_btn.setVisibility(View.GONE);
		// The label follows the global AppConfig.appMirrorMode, and the listener flips that
		// global, so other code reading AppConfig sees the new mode. The button is hidden above
		// but still wired.
		app_inside_btn.setText(AppConfig.appMirrorMode ? "应用投屏":"系统投屏");
		app_inside_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppConfig.appMirrorMode = !AppConfig.appMirrorMode;
				app_inside_btn.setText(AppConfig.appMirrorMode ? "应用投屏":"系统投屏");
			}
		});

		// Refreshes the global device state each time the view is built, before any option can be
		// clicked.
		AppConfig.deviceState = DeviceUtils3.getDeviceState(mActivityInstance);

		// bit flags: 8 = Android USB, 4 = Android WiFi, 2 = iOS USB, 1 = iOS WiFi
		int iAvailableConnTypes = ConfigSink.getAvailableConnTypes(mActivityInstance);

		EventTracker.getInstance().track(new AnalyticsEvent("ae_available_conn_types", Integer.toString(iAvailableConnTypes)));

		// Each option and its shadow view test one bit. For example, 12 (8|4) shows both Android
		// rows and hides both iOS rows.
		rootView.findViewById(R.id.android_usb_content).setVisibility(
				(iAvailableConnTypes & 8) != 0 ? View.VISIBLE : View.GONE);

		rootView.findViewById(R.id.android_usb_shadow_content).setVisibility(
				(iAvailableConnTypes & 8) != 0 ? View.VISIBLE : View.GONE);

		mAndroidUsbBtn = (ImageView) rootView.findViewById(R.id.android_usb);
		mAndroidUsbBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				log.debug("mAutoConnectFlag = " + mAutoConnectFlag);

				// The flag is set before startActivity, so a second tap or a detection message
				// arriving while the new activity opens cannot launch it twice.
				if (!mAutoConnectFlag) {
					mAutoConnectFlag = true;
					MirrorState.setPlatform("Android");
					EventTracker.getInstance().track(new AnalyticsEvent("ae_conn_type_click8", "ae_conn_type_click8"));
					Intent intent = new Intent(mActivityInstance, AndroidUsbActivity.class);
					mActivityInstance.startActivity(intent);
					stopAutoConnect();
				}
			}
		});

		rootView.findViewById(R.id.android_wifi_content).setVisibility(
				(iAvailableConnTypes & 4) != 0 ? View.VISIBLE : View.GONE);

		rootView.findViewById(R.id.android_wifi_shadow_content).setVisibility(
				(iAvailableConnTypes & 4) != 0 ? View.VISIBLE : View.GONE);

		mAndroidWiFiBtn = (ImageView) rootView.findViewById(R.id.android_wifi);
		if (mAndroidWiFiBtn != null) {
			mAndroidWiFiBtn.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					log.debug("mAutoConnectFlag = " + mAutoConnectFlag);

					if (!mAutoConnectFlag) {
						mAutoConnectFlag = true;
						MirrorState.setPlatform("Android");
						EventTracker.getInstance().track(new AnalyticsEvent("ae_conn_type_click4", "ae_conn_type_click4"));
						Intent intent = null;
						// AppConfig.useInnerWifi chooses which Android WiFi activity handles this
						// option.
						if (AppConfig.useInnerWifi) {
							intent = new Intent(mActivityInstance, AndroidWiFiInnerActivity.class);
						} else {
							intent = new Intent(mActivityInstance, AndroidWiFiActivity.class);
						}

						mActivityInstance.startActivity(intent);
						stopAutoConnect();
					}
				}
			});
		}

		rootView.findViewById(R.id.ios_usb_content).setVisibility(
				(iAvailableConnTypes & 2) != 0 ? View.VISIBLE : View.GONE);

		View iosUsbShadow = rootView.findViewById(R.id.iphone_usb_shadow_content);
		iosUsbShadow
				.setVisibility((iAvailableConnTypes & 2) != 0 ? View.VISIBLE : View.GONE);

		mIOSUsbBtn = (ImageView) rootView.findViewById(R.id.ios_usb);

		TextView tvTitle = (TextView) rootView.findViewById(R.id.connect_select_title_id);

		// A disabled iOS USB option stays visible but dimmed to 30% opacity and unclickable, and
		// the title text is changed to explain the state.
		if (ConfigSink.isIosUsbDisabled(mActivityInstance)) {
			mIOSUsbBtn.setEnabled(false);
			mIOSUsbBtn.setAlpha(0.3f);

			iosUsbShadow.setEnabled(false);
			iosUsbShadow.setAlpha(0.3f);

			if ("FREE".equals("TS03")) {
				tvTitle.setText(R.string.connect_select_activity_title_free);
			} else {
				tvTitle.setText(R.string.connect_select_activity_title_ex);
			}
		}

		// The title is hidden only when exactly one connection type is allowed. For example, 8
		// hides it, while 10 (8|2) keeps it.
		if (iAvailableConnTypes == 8 || iAvailableConnTypes == 2
				|| iAvailableConnTypes == 4
				|| iAvailableConnTypes == 1) {

			tvTitle.setVisibility(View.GONE);
		}

		mIOSUsbBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				log.debug("mAutoConnectFlag = " + mAutoConnectFlag);

				if (!mAutoConnectFlag) {
					mAutoConnectFlag = true;
					MirrorState.setPlatform("iOS");
					EventTracker.getInstance().track(new AnalyticsEvent("ae_conn_type_click2", "ae_conn_type_click2"));
					Intent intent = new Intent(mActivityInstance, MirrorUsbActivity.class);
					mActivityInstance.startActivity(intent);
					stopAutoConnect();
				}
			}
		});

		View iosWifiContent = rootView.findViewById(R.id.ios_wifi_content);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivityInstance);
		View iosWifiShadow = rootView.findViewById(R.id.iphone_wifi_shadow_content);
		iosWifiContent.setVisibility((iAvailableConnTypes & 1) != 0 ? View.VISIBLE
				: View.GONE);
		iosWifiShadow.setVisibility((iAvailableConnTypes & 1) != 0 ? View.VISIBLE
				: View.GONE);

		mIOSWiFiBtn = (ImageView) rootView.findViewById(R.id.ios_wifi);

		if (mIOSWiFiBtn != null) {
			mIOSWiFiBtn.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					log.debug("mAutoConnectFlag = " + mAutoConnectFlag);

					if (!mAutoConnectFlag) {
						mAutoConnectFlag = true;
						MirrorState.setPlatform("iOS");
						EventTracker.getInstance().track(new AnalyticsEvent("ae_conn_type_click1", "ae_conn_type_click1"));
						Intent intent = new Intent(mActivityInstance, MirrorWiFiActivity.class);
						mActivityInstance.startActivity(intent);
						stopAutoConnect();
					}
				}
			});
		}

		mExitBtn = (ImageView) rootView.findViewById(R.id.btn_exit);
		// Finishes the screen, then asks the application to exit, then kills the process, so
		// nothing of the app keeps running after Exit.
		mExitBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mActivityInstance.finish();
				FennoRaApplication.getInstance().exit();
				FennoRaApplication.killMyProcess(mActivityInstance);
			}
		});

		mSettingBtn = (ImageView) rootView.findViewById(R.id.btn_setting);
		mSettingBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				EventTracker.getInstance().track(new AnalyticsEvent("ae_setting_click", "ae_setting_click"));
				Intent intent = new Intent(mActivityInstance, net.fennora.SettingActivity.class);
				mActivityInstance.startActivity(intent);
			}
		});

		mHelpBtn = (ImageView) rootView.findViewById(R.id.btn_help);
		mHelpBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				EventTracker.getInstance().track(new AnalyticsEvent("ae_help_click", "ae_help_click"));

				Intent intent = new Intent(mActivityInstance, HelpActivity.class);
				mActivityInstance.startActivity(intent);
			}
		});

		return rootView;
	}

	public void onCreate() {
		log.info("onCreate");

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivityInstance);

		EventTracker.getInstance().start();
	}

	public void onDestroy() {

	}

	public void onPause() {
		log.info("onPause");

		// Blocks any detection message that is already queued from launching an activity while
		// this screen is not in front, and stops polling.
		mAutoConnectFlag = true;
		stopAutoConnect();
	}

	public void onResume() {
		log.info("onResume");
		MirrorState.reset();
		DeviceUtils3.reportStage(mActivityInstance, "launch");
		mAutoConnectFlag = false;

		// 1: Android device pending, 2: Apple device pending
		if (CommandHelper.pendingDetect == 1) {
			handler.sendEmptyMessageDelayed(MSG_ANDROID_DETECT, 1);
			CommandHelper.pendingDetect = -1;
		} else if (CommandHelper.pendingDetect == 2) {
			handler.sendEmptyMessageDelayed(MSG_APPLE_DETECT, 1);
			CommandHelper.pendingDetect = -1;
		} else {
			log.info("onResume isUserQuitMirror = " + AppConfig.isUserQuitMirror);
			// Polling starts only when auto-detection is enabled and the user did not quit
			// mirroring on purpose, so returning from a deliberate disconnect does not reconnect
			// at once.
			if (AppConfig.autoDetectDevice && !AppConfig.isUserQuitMirror) {
				startDetectDevice();
			}
		}
	}

	public void setLicenseDownLoad() {
		// Does nothing while a license check is already running, to avoid starting a second one.
		if (PreConnectService.licenseChecking)
			return;
		String license_path = mActivityInstance.getApplicationContext().getDir("license", 0)
				.getAbsolutePath()
				+ "/"
				+ ShellCommands.licenseFileName;
		File f = new File(license_path);
		// It first tries to restore a missing license file locally, and starts PreConnectService
		// only if the file is still missing after that.
		if (!f.exists()) {
			net.fennora.license.DeviceIdUtil.restoreLicense();
		}
		if (!f.exists()) {
			Intent intent = new Intent(mActivityInstance.getApplicationContext(), PreConnectService.class);
			intent.putExtra("key_check", 995);
			mActivityInstance.getApplicationContext().startService(intent);
		}
	}

	void startDetectDevice() {
		// Stops the previous poller before replacing it, so this instance never has more than one
		// DeviceDetectThread running.
		if (detectThread != null) {
			detectThread.interrupt();
		}

		detectThread = new DeviceDetectThread();
		detectThread.start();
	}

	void stopAutoConnect() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}

		// Cancelling auto-connect also stops device polling, so no later detection can trigger a
		// click.
		stopDetectDevice();
	}

	void stopDetectDevice() {
		if (detectThread != null) {
			detectThread.interrupt();
		}
		// Cleared even when no thread existed, so startDetectDevice always begins from a clean
		// state.
		detectThread = null;
	}

	private void showBluetoothConfirm() {
		// Only one dialog exists at a time. A repeated call while it is showing does nothing, and
		// confirming nulls the field so it can be shown again.
		if (dialog == null) {
			View v = View.inflate(mActivityInstance, R.layout.dialog_confirm_bluetooth_connection, null);
			final CheckBox cb = (CheckBox) v.findViewById(R.id.cb_not_confirm_again);
			cb.setChecked(false);

			v.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivityInstance);
					SharedPreferences.Editor editor = prefs.edit();
					// Stores the checkbox state under show_bluetooth_confirm when the dialog is
					// confirmed. The dialog cannot be dismissed by touching outside, so this
					// button is the only way to close it.
					editor.putBoolean("show_bluetooth_confirm", cb.isChecked());
					editor.apply();

					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				}
			});

			dialog = new CustomDialog(mActivityInstance, v);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	/**
	 * Background poller started by startDetectDevice. It sets the USB mode once and then checks
	 * about every two seconds until it finds a device or is interrupted.
	 */
	class DeviceDetectThread extends Thread {
		boolean mStopFlag = false;

		DeviceDetectThread() {
			super("device_detect_thread");
		}

		/**
		 * Copies in 1 KB chunks until read returns -1. It closes neither stream, so the caller
		 * does that.
		 */
		private void copyFile(InputStream in, OutputStream out) throws IOException {
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		}

		/**
		 * Copies an app asset into dest_dir and makes it executable with the chmod command. When
		 * dstFileName is null or empty, the asset's own name is used. Returns true if the file
		 * already exists after existingFileCmd runs; otherwise returns the chmod result, or false
		 * on a directory or I/O failure.
		 */
		public boolean extractAsset(String srcFileName, String dest_dir, String dstFileName) {
			boolean ret = false;
			String dstFullName = null;
			if (dstFileName != null && dstFileName.length() > 0) {
				dstFullName = dest_dir + File.separator + dstFileName;
			} else {
				dstFullName = dest_dir + File.separator + srcFileName;
			}
			File file = new File(dstFullName);
			if (file.exists()) {
				ShellUtils.execNoOutput(ShellCommands.existingFileCmd + " " + dstFullName);
				if (file.exists())
					return true;
			}
			// The mkdir command runs only when the directory is missing, because ||
			// short-circuits.
			boolean mkdir_flag = new File(dest_dir).exists()
					|| (ShellUtils.execNoOutput(ShellCommands.mkdirCmd + " " + dest_dir));
			if (!mkdir_flag)
				return false;
			try {
				InputStream in = mActivityInstance.getAssets().open(srcFileName);
				OutputStream out = new FileOutputStream(dstFullName);
				copyFile(in, out);
				in.close();
				in = null;
				out.flush();
				out.close();
				out = null;
				ret = ShellUtils.execNoOutput(ShellCommands.chmodCmd + " " + dstFullName);
			} catch (IOException e) {
				ret = false;
			}
			return ret;
		}

		@Override
		public void interrupt() {
			mStopFlag = true;
			super.interrupt();
		}

		@Override
		public void run() {
			StringBuilder sb = new StringBuilder();
			StringBuilder errorSb = new StringBuilder();
			boolean needCheckAdb = true;

			StringBuilder adbStr = new StringBuilder();

			StringBuilder usbStr = new StringBuilder();

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivityInstance);
			boolean flag = prefs.getBoolean("haveSysScreenInSetting", true);
			// ADB mode is used only when the user chose it and the system-screen setting is also
			// on. A missing key counts as true for the setting and false for the preference.
			boolean useAdb = prefs.getBoolean("prefAdbMode", false) && flag;

			if (useAdb) {
				ShellUtils.exec(ShellCommands.adbModeCmd);
			} else {
				ShellUtils.exec(ShellCommands.defaultModeCmd);
				ShellUtils.exec(ShellCommands.defaultModeExtraCmd);
			}
			while (true) {
				if (mStopFlag) {
					break;
				}

				DeviceUtils3.detectAndroidDevices(sb, errorSb);

				// An Android hit takes priority: the thread posts MSG_ANDROID_DETECT after 500 ms
				// and ends without checking for Apple devices.
				if (sb.length() > 0) {
					handler.sendEmptyMessageDelayed(MSG_ANDROID_DETECT, 500);
					break;
				}

				// The ADB binary check runs once per thread. When the trimmed command output
				// differs from the expected text, ignoring case, the bundled binary is extracted
				// into the app's private my-bins directory.
				if (needCheckAdb) {
					adbStr.delete(0, adbStr.length());
					ShellUtils.execWithOutput(ShellCommands.adbCheckCmd, adbStr);
					String adbString = adbStr.toString().replace("\n", "").replace("\r", "");

					if (adbString.compareToIgnoreCase(ShellCommands.adbCheckExpected) != 0) {
						File adb_copy_dir = mActivityInstance.getDir("my-bins", Context.MODE_PRIVATE);
						extractAsset(ShellCommands.adbAssetName, adb_copy_dir.getAbsolutePath(), null);
					}

					needCheckAdb = false;
				}

				usbStr.delete(0, usbStr.length());

				ShellUtils.execWithOutput(ShellCommands.listUsbCmd, usbStr);
				String deviceStr = usbStr.toString();
				String[] results = deviceStr.split("\n");
				for (int i = 0; i < results.length; i++) {
					// Takes the text after the last space on each line. For a line ending in ID
					// aaaa:bbbb this gives aaaa:bbbb, and a line with no spaces is kept whole
					// because lastIndexOf returns -1.
					String key = results[i].substring(results[i].lastIndexOf(' ') + 1);
					// Apple iPhone USB vendor:product id
					if (key.contains("05ac:12a8")) {
						handler.sendEmptyMessageDelayed(MSG_APPLE_DETECT, 500);
						// Ends the thread just as the Android branch does. Returning instead of
						// breaking makes no difference here, because nothing follows the loop.
						return;
					}
				}

				try {
					sleep(2000);
				} catch (InterruptedException e) {
					// An interrupt during sleep jumps straight back to the mStopFlag check, which
					// interrupt() has already set, so the thread stops.
					continue;
				}
			}
		}
	}

	protected class AutoConnectTask extends TimerTask {
		int mType = 0;

		AutoConnectTask(int type) {
			mType = type;
		}

		@Override
		public void run() {

		}
	}

	/**
	 * Turns detection and auto-connect messages into simulated clicks. Those clicks go through the
	 * same mAutoConnectFlag gate as user taps, so a message does nothing once a connection has
	 * started or the screen is paused.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Stops polling and the timer first, so no other detection result arrives while this
			// message is handled.
			stopAutoConnect();

			int iAvailableConnTypes = ConfigSink.getAvailableConnTypes(mActivityInstance);
			log.info("handler msg = " + msg.what);

			if (msg.what == MSG_AUTO_CONNECT_ACT) {
				AppConfig.deviceState = DeviceUtils3.getDeviceState(mActivityInstance);

				// arg1 1 to 4 selects Android USB, Android WiFi, iOS USB and iOS WiFi, and each is
				// checked against its bit (8, 4, 2, 1) before clicking.
				switch (msg.arg1) {
				case 1: {

					if ((iAvailableConnTypes & 8) != 0) {
						mAndroidUsbBtn.performClick();
					} else {
						if (timer != null) {
							timer.cancel();
						}
					}
				}
					break;

				case 2: {
					if ((iAvailableConnTypes & 4) != 0) {
						mAndroidWiFiBtn.performClick();
					} else {
						if (timer != null) {
							timer.cancel();
						}
					}
				}
					break;

				case 3: {
					// performClick runs the listener even on a disabled view, so the iOS USB
					// disable setting is checked again here.
					if ((iAvailableConnTypes & 2) != 0 && !ConfigSink.isIosUsbDisabled(mActivityInstance)) {
						mIOSUsbBtn.performClick();
					} else {
						if (timer != null) {
							timer.cancel();
						}
					}
				}
					break;

				case 4: {
					if ((iAvailableConnTypes & 1) != 0) {
						mIOSWiFiBtn.performClick();
					} else {
						if (timer != null) {
							timer.cancel();
						}
					}
				}
					break;
				}

			} else if (msg.what == MSG_ANDROID_DETECT) {

				if ((iAvailableConnTypes & 8) != 0) {
					mAndroidUsbBtn.performClick();
				}
			} else if (msg.what == MSG_APPLE_DETECT) {

				if ((iAvailableConnTypes & 2) != 0 && !ConfigSink.isIosUsbDisabled(mActivityInstance)) {
					mIOSUsbBtn.performClick();
				}
			}

			// Returning false passes the message on to Handler.handleMessage, which does nothing
			// here because the handler is not subclassed.
			return false;
		}
	});

}
