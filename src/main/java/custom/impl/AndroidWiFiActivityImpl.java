/*
 * Drives the Wi-Fi connection screen for an Android phone. getContentView inflates and wires the
 * views, onCreate registers with the connect manager and a Wi-Fi broadcast receiver, and onDestroy
 * releases both. Connection events arrive in onConnectStateChanged, which maps each arg2 and what
 * pair to a local message code and posts it to the handler. The handler then calls the onDevice,
 * onEnvironment, onLicenseError or onConnectSuccess step, and each of these swaps guide layouts
 * through setGuideView. getContentView must run before onCreate, because onCreate uses the
 * activity reference and list view that getContentView stores.
 */
package custom.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import net.fennora.AndroidWiFiActivity;
import net.fennora.FennoRaApplication;
import net.fennora.R;
import net.fennora.RuntimeTestActivity;
import net.fennora.ScreenActivity;
import net.fennora.connect.AndroidConnectManager;
import net.fennora.util.DeviceInfo;
import net.fennora.util.Logger;
import net.fennora.wifi.WifiScanReceiver;
import net.fennora.AppConfig;
import net.fennora.CustomDialog;
import net.fennora.help.HelpActivity;
import net.fennora.license.LicenseApplyActivity;
import net.fennora.license.LicenseChecker;
import net.fennora.license.DeviceIdUtil;

/**
 * Android 默认支持 WiFi 接入模式Activity实现类
 * 
 */
@SuppressWarnings("deprecation")
@Deprecated
public class AndroidWiFiActivityImpl implements AndroidConnectManager.OnConnectStateChangedListener {

	Logger log = new Logger("AndroidUSB");
	
	/**
	 * Host activity, stored by getContentView; every view, intent and dialog here uses it, so it
	 * is null until that call.
	 */
	AndroidWiFiActivity mActivityInstance;
	
	/*******************相关控件*************************/
	protected ImageView mBackBtn;
	protected ImageView mHelpBtn;
	protected TextView mErrHelp;

	protected ListView mAPList;
	protected TextView mWifiText;

	/**
	 * Fallback panel. setGuideView hides it, and MSG_WIFI_CONNECTING and some detect errors bring
	 * it back.
	 */
	protected View mDefaultGuideView;
	/**
	 * Holds one inflated guide layout at a time, because setGuideView clears it before each add.
	 */
	protected LinearLayout mGuideView;
	/**
	 * The guide layout setGuideView inflated last; guide_tip lookups read from it, so they must
	 * follow the setGuideView call that created it.
	 */
	protected View mGuideViewContent;
	
	protected View mRefresh;
	
	/*******************相关变量*************************/
	protected ImageView linkAnim;
	
	protected WifiManager mWifiManager;

	protected WifiScanReceiver mWiFiListener;

	protected AndroidConnectManager mConnectManager;

	/**
	 * Single shared dialog slot. The update dialog is only built while the slot is null, and every
	 * dismiss path resets it to null so a later dialog can be shown.
	 */
	CustomDialog dialog;
	
	/**
	 * Last error code minus 272, for example 275 gives 3; it is passed to the runtime test page as
	 * errorCode.
	 */
	int eCode;
	
	/**
	 * Set when the device is detected (arg2 4, what 34) and cleared by onPause; onConnectSuccess
	 * shows the remove-USB toast only while it is true.
	 */
	boolean isShowRemoveUsbTip = false;

	/*****************消息常量*****************************/
	protected final int MSG_WIFI_CONNECTED = 108;

	protected final int MSG_WIFI_CONNECTING = 109;

	protected final int MSG_START_DETECT_DEVICE = 110;

	protected final int MSG_DEVICE_DETECTED = 111;
	
	protected final int MSG_DEVICE_DETECT_ERROR = 112;
	
	protected final int MSG_ENV_OK = 113;
	
	protected final int MSG_ENV_STATE_UPDATE = 114;
	
	protected final int MSG_SET_ENV_ERROR = 115;
	
	protected final int MSG_LICENSE_ERROR = 116;
	
	protected final int MSG_CONNECT_DONE = 117;
	
	protected final int MSG_CHECKING_ES = 118;
	/*****************************************************/

	boolean isPause = false;
	
	public AndroidWiFiActivityImpl() {
	}

	/**
	 * Stores the activity, inflates the layout, attaches every click handler and returns the root
	 * view.
	 */
	public View getContentView(final AndroidWiFiActivity mActivity) {
		
		log.info("AndroidWiFiActivityImpl getContentView");
		
		mActivityInstance = mActivity;
		
		View contentView = View.inflate(mActivityInstance, R.layout.activity_android_wifi,
				null);
	
		mBackBtn = (ImageView) contentView.findViewById(R.id.btn_back);
		
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While the picture guide is shown, back returns to the no-adb guide and re-links
				// its entry to the picture guide instead of closing the screen.
				if(isPicGuideShow){
					setGuideView(R.layout.android_connect_guide_no_adb);
					mGuideViewContent.findViewById(R.id.pic_guide_entry).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							setGuideView(R.layout.android_connect_pic_guide);
							// Set after setGuideView on purpose: setGuideView clears this flag for
							// every other layout, and back relies on it being true here.
							isPicGuideShow = true;
						}
					});
				}else {
					mActivityInstance.finish();
				}
			}
		});

		mHelpBtn = (ImageView) contentView.findViewById(R.id.btn_help);
		
		mHelpBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityInstance,
						HelpActivity.class);
				mActivityInstance.startActivity(intent);
				
			}
		});
		
		mErrHelp = (TextView) contentView.findViewById(R.id.tv_title);
		
		// seven taps on the title open the runtime test page
		mErrHelp.setOnClickListener(new View.OnClickListener() {
			
			// The count is kept inside the listener and reset after each launch, so taps 7, 14 and
			// 21 each open the page.
			int clickTimes = 0;
			@Override
			public void onClick(View v) {
				if(++clickTimes >= 7){
					clickTimes = 0;
					Intent intent = new Intent(mActivityInstance, RuntimeTestActivity.class);
					intent.putExtra("errorCode", eCode);
					mActivityInstance.startActivity(intent);
				}
			}
		});
		
		mDefaultGuideView = contentView.findViewById(R.id.default_guide);
		
		mGuideView = (LinearLayout) contentView.findViewById(R.id.guide_view);
		
		LinearLayout ApListHeader = (LinearLayout) contentView.findViewById(R.id.ap_list_content);
		// The scan list header stays hidden; only the settings header below is shown.
		ApListHeader.setVisibility(View.GONE);

		LinearLayout ApSettingsHeader = (LinearLayout) contentView.findViewById(R.id.ap_settings_content);
		((Button) ApSettingsHeader.findViewById(R.id.btn_start_ap_settings)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A config flag chooses between opening Wi-Fi settings in the app and sending the
				// request as a broadcast; the status text listener below does the same.
				if (AppConfig.handleWifiSettingsInApp) { 
					mActivityInstance.openWifiSettings();
				} else {
					mActivityInstance.sendBroadcast(new Intent("net.fennora.system.wifi"));
					log.verbose("==> Send broadcast: net.fennora.system.wifi");
				}
				
			}
		});
		
		ApSettingsHeader.setVisibility(View.VISIBLE);
		
		mAPList = (ListView) contentView.findViewById(R.id.ap_list);
		
		mRefresh = contentView.findViewById(R.id.refresh_aps);
		mRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// mWiFiListener is created in onCreate, so this click relies on onCreate having
				// run.
				mWiFiListener.startScan();
			}
		});

		mWifiText = (TextView) contentView.findViewById(R.id.wifi_connect_state);
		mWifiText.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if (AppConfig.handleWifiSettingsInApp) { 
					mActivityInstance.openWifiSettings();
				} else {
					mActivityInstance.sendBroadcast(new Intent("net.fennora.system.wifi"));
					log.verbose("==> Send broadcast: net.fennora.system.wifi");
				}
				
			}
		});

		return contentView;

	}
	
	/**
	 * Acts only on results whose backFrom extra is LicenseApply. Success posts MSG_CONNECT_DONE,
	 * and the cancelled extra, which reads as true when absent, exits the whole application.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data != null && "LicenseApply".equalsIgnoreCase(data.getStringExtra("backFrom"))) {
			if(data.getBooleanExtra("licenseApplySuccess", false))
				handler.sendEmptyMessage(MSG_CONNECT_DONE);
			
			if(data.getBooleanExtra("LicenseApplyCancelled", true))
				FennoRaApplication.getInstance().exit();
		}
	}
	
	@Override
	public void onConnectStateChanged(Message arg0) {
		
		// The copy's obj is what gets forwarded for device-detect and environment errors; the
		// other branches read arg0 directly.
		Message msg = new Message();
		msg.copyFrom(arg0);
		
		if (arg0.arg2 == 1) {
			if (arg0.what == 32) {
				handler.sendEmptyMessage(MSG_WIFI_CONNECTING);
			} else if (arg0.what == 34) {
				handler.sendEmptyMessage(MSG_START_DETECT_DEVICE);
			} else if (arg0.what == 35) {

			} else if (arg0.what == 48) {
				handler.sendEmptyMessage(MSG_CONNECT_DONE);
			} else if (arg0.what == 49) {
				handler.sendEmptyMessage(MSG_CHECKING_ES);
			}
		}

		if (arg0.arg2 == 3) {
			if (arg0.what == 34) {
				
				handler.sendMessage(handler.obtainMessage(MSG_DEVICE_DETECT_ERROR, msg.obj));
			} else if (arg0.what == 35) {
				
				handler.sendMessage(handler.obtainMessage(MSG_ENV_STATE_UPDATE, arg0.obj));
			}
		}

		if (arg0.arg2 == 4) {
			if (arg0.what == 32) {
				
				handler.sendMessage(handler.obtainMessage(MSG_WIFI_CONNECTED, arg0.obj));
			} else if (arg0.what == 34) {
				isShowRemoveUsbTip = true;
				handler.sendEmptyMessage(MSG_DEVICE_DETECTED);
			}
		}
		
		if (arg0.arg2 == 2) {
			if(arg0.what == 38) {
				// For this pair obj is itself a Message. Only inner codes 323 and 324 are
				// forwarded, carrying the inner message as obj for onLicenseError.
				Message msg2 = (Message) arg0.obj;
			 if(msg2.what == 323 || msg2.what == 324) {
					handler.sendMessage(handler.obtainMessage(MSG_LICENSE_ERROR, msg2));
				}
			} else if(arg0.what == 35) {
				handler.sendMessage(handler.obtainMessage(MSG_SET_ENV_ERROR, msg.obj));
			}
		}
		
	}

	/**
	 * Records Wi-Fi as the auto-connect type, opens the screen activity, closes this one, then
	 * retries sending info in the background.
	 */
	protected void onConnectSuccess() {
		log.debug("onConnectSuccess");

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mActivityInstance);
		SharedPreferences.Editor editor = prefs.edit();

		if ("FREE".equals("TS03")) {
			int connectCount = prefs.getInt("ConnectSuccessCount", 0);
			if (connectCount < 3) {
				editor.putInt("ConnectSuccessCount", ++connectCount);
			}
		}
		
		// apply writes the preference asynchronously, so the activity switch below is not held up.
		editor.putInt("AutoConnectType", 2);
		editor.apply();

		if(isShowRemoveUsbTip){
			Toast.makeText(mActivityInstance, R.string.wifi_connected_remove_usb_tips, Toast.LENGTH_LONG).show();
		}
		
		
		Intent intent = new Intent(mActivityInstance, ScreenActivity.class);
		mActivityInstance.startActivity(intent);
		mActivityInstance.finish();
		
		// retry sending the info up to 10 times, 5 seconds apart
		new Thread(){
			public void run() {
				int longin = 10;
				// The counter is tested before it is decremented, so values 10 down to 1 run the
				// body (at most 10 tries) and 0 stops. Success breaks out early, and a failed
				// tenth try still sleeps once before the loop ends.
				while(longin-- > 0){
					if(AndroidConnectManager.sendECInfo2Carman()){
						break;
					}
					try {
						sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
		
	}
	
	/**
	 * If Wi-Fi is already enabled and the supplicant state is COMPLETED, the normal guide is shown
	 * at once. It then registers for connect events and starts the Wi-Fi receiver.
	 */
	public void onCreate() {
		
		log.info("AndroidWiFiActivityImpl onCreate start");
		
		mWifiManager = (WifiManager) mActivityInstance.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
		
		if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			if (mWifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
				log.info("AndroidWiFiInnerActivity wifi is enabled and connect is completed!");
				setGuideView(R.layout.connect_guide_normal);
			}
		}

		mConnectManager = AndroidConnectManager
				.Instance(3);
		// Registering this object as listener is what makes onConnectStateChanged receive the
		// manager's events.
		mConnectManager.registerListener(this);

		// The receiver is given the AP list view, so mAPList must already have been set by
		// getContentView.
		mWiFiListener = new WifiScanReceiver(mActivityInstance, mAPList, mConnectManager);

		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
		mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		mIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		mIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		mIntentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
		mIntentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		// The hotspot state action is given as a literal string rather than a WifiManager
		// constant.
		mIntentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
		mActivityInstance.registerReceiver(mWiFiListener, mIntentFilter);
		
		log.info("AndroidWiFiActivityImpl onCreate end");
	}

	/**
	 * Releases the manager and unregisters the receiver set up in onCreate; the null checks let
	 * this run even if onCreate never finished.
	 */
	public void onDestroy() {

		if (mConnectManager != null) {
			mConnectManager.release();
		}

		if (mWiFiListener != null) {
			mActivityInstance.unregisterReceiver(mWiFiListener);
		}
		if(mActivityInstance != null) {
		   mActivityInstance.stopAnimation(linkAnim);
		}
	}

	protected void onDeviceDetect() {
		log.debug("onDeviceDetect");

		setGuideView(R.layout.connect_guide_normal);
		
		TextView tip = (TextView) setGuideView(R.layout.connect_guide_normal).findViewById(R.id.guide_tip);
		tip.setText(R.string.android_connect_guide_tip_2);
	}

	/**
	 * The inner Message's what picks the guide: 275 and 276 show the no-adb guide with a help
	 * link, 279 the no-auth guide, and 277, 278 and 282 the default panel. Other codes only update
	 * eCode. Any shared dialog is closed afterwards.
	 */
	protected void onDeviceDetectFail(Message msg) {
		
		log.debug("onDeviceDetectFail");
		Message msg2 = (Message) msg.obj;
		
		// Example: inner what 279 gives eCode 7.
		eCode = msg2.what - 272;

		switch (msg2.what) {
		case 275:
		case 276:
			setGuideView(R.layout.android_connect_guide_no_adb);
			
			View toHelp = mGuideViewContent.findViewById(R.id.guide_to_help);
			toHelp.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivityInstance,
							HelpActivity.class);
					// Opens help with group 1 expanded.
					intent.putExtra("expandGroup", 1);
					mActivityInstance.startActivity(intent);
				}
			});
			
			break;

		case 279:
			setGuideView(R.layout.android_connect_guide_no_auth);
			break;

		case 277:
		case 278:
		case 282:
			
			// These codes hide the guide container and show the default panel instead of a layout.
			mDefaultGuideView.setVisibility(View.VISIBLE);
			mGuideView.setVisibility(View.GONE);
			
			break;
		}
		
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

	}

	protected void onEnvironmentSetDone() {
		log.debug("onEnvironmentSetDone");

	}
	
	/**
	 * Acts only when obj is an Integer. Each code picks a guide layout and tip, 314 also opens the
	 * update dialog, and 307 and 312 start compatible mode. Other codes only update eCode and the
	 * log; for example 283 gives eCode 11.
	 */
	protected void onEnvironmentSetFail(Message code) {
		int errCode;
		if(code.obj != null && code.obj instanceof Integer) {
		    errCode = (Integer) code.obj ;
	
		    log.debug("onEnvironmentSetFail:" + errCode);
		    eCode = errCode - 272;
		    
	        switch (errCode) {
	        // 283 falls through to 284, and both show tip 10.
	        case 283:
	            
	        case 284: 

	            setGuideView(R.layout.connect_guide_normal);
	            // guide_tip comes from the layout setGuideView just inflated, so this lookup must
	            // follow that call.
	            TextView tip = (TextView) mGuideViewContent.findViewById(R.id.guide_tip);
			    tip.setText(R.string.android_connect_guide_tip_10);
	            break;
	            
	        case 305:

	        case 306:
	            setGuideView(R.layout.android_connect_guide_qr_code);
	            break;
	            
	        case 302:
	        case 304:
	            
	            setGuideView(R.layout.connect_guide_normal);
	            tip = (TextView) mGuideViewContent.findViewById(R.id.guide_tip);
			    tip.setText(R.string.android_connect_guide_tip_9);
	            break;
	            
	        case 314:
	            setGuideView(R.layout.connect_guide_normal);
			    tip = (TextView) mGuideViewContent.findViewById(R.id.guide_tip);
			    tip.setText(R.string.android_connect_guide_tip_9);
            
	        	// The dialog is skipped while any shared dialog is open, so only one is shown at a
	        	// time.
	        	if(dialog == null) {
		        	View updateVehicle = View.inflate(mActivityInstance, R.layout.rv_update_dialog, null);
		        	updateVehicle.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(dialog != null) {
		        				dialog.dismiss();
		        				dialog = null;
	        				}
						}
					});
					dialog = new CustomDialog(mActivityInstance, updateVehicle);
	        		// Cancelling also clears the slot, so a later 314 can show the dialog again.
	        		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface arg0) {
							dialog = null;
						}
					});
	        		dialog.show();
	        	}
	        	break;
	        // 307 falls through to 312.
	        case 307:
	            
	            
	        case 312:
	            
	        	mConnectManager.startCompatibleMode();
	            
	            break;
	        }
	    }
	}
	
	/**
	 * obj must be a non-null Integer. Tip 2 is shown first; 310 replaces it with tip 3, 311 with
	 * tip 4, and 317 replaces the whole guide with the QR code layout.
	 */
	protected void onEnvironmentStateChange(Message msg){
		int state = (Integer) msg.obj;
		
		setGuideView(R.layout.connect_guide_normal);
		TextView tip = (TextView) mGuideViewContent.findViewById(R.id.guide_tip);
		tip.setText(R.string.android_connect_guide_tip_2);
		
		if (state == 310) {

			tip.setText(R.string.android_connect_guide_tip_3);
		} else if (state == 311) {

			tip.setText(R.string.android_connect_guide_tip_4);
		} else if (state == 317) {

			setGuideView(R.layout.android_connect_guide_qr_code);
		}
	}

	/**
	 * obj is the inner Message forwarded by onConnectStateChanged, and its arg1 decides the
	 * handling: 1, 3 and 6 show the error dialog, 2 queries the license count, and other values
	 * are only logged.
	 */
	protected void onLicenseError(Message msg2) {
		log.debug("onLicenseError:" + ((Message)msg2.obj).arg1);
		
		Message msg = (Message) msg2.obj;
		
		eCode = msg.arg1 - 272;
		
		switch (msg.arg1) {
		case 1:
		case 3:
		case 6:
			showLicenseErrorDialog(msg.arg1);
			break;
			
		case 2:
			// The queries run off the UI thread. A count of 0 or less is shown as an error through
			// runOnUiThread; a positive count opens the apply screen with request code 1, and
			// onActivityResult handles the LicenseApply result.
			new Thread("check_license") {
				@Override
				public void run() {
					LicenseChecker checker = new LicenseChecker(mActivityInstance);
					String device_id = DeviceIdUtil.getDeviceId(mActivityInstance);
					int ValidNet = checker.checkNetwork();
					String imei = (String) DeviceInfo.getInfo(32773, 1);
					final int num = checker.queryLicenseCount(new StringBuilder(), imei);

					if (num <= 0) {
						mActivityInstance.runOnUiThread(new Runnable() {
							public void run() {
								showLicenseErrorDialog(num);
							}
						});
					} else {
						Intent License_Apply = new Intent(mActivityInstance, LicenseApplyActivity.class);
						License_Apply.putExtra("id", device_id);
						
						// Any nonzero checkNetwork result is passed as true.
						License_Apply.putExtra("network", ValidNet!=0);
						
						License_Apply.putExtra("imei", imei);
						License_Apply.putExtra("num", num);
						mActivityInstance.startActivityForResult(License_Apply, 1);
					}
				}
			}.start();
			break;
		}
	}
	
	/**
	 * Builds a non-cancelable dialog that only OK closes, and OK also finishes the activity. Codes
	 * 1, 2, 3 and 6 get a title and text; 0, -1, -15, -16 and any other code hide the title and
	 * show text only.
	 */
	private void showLicenseErrorDialog(int errorCode) {
		View view = View.inflate(mActivityInstance, R.layout.dialog_license_error, null);
		
		TextView title = (TextView) view.findViewById(R.id.title);
		final TextView content = (TextView) view.findViewById(R.id.content);
		Button ok = (Button) view.findViewById(R.id.ok);
		
		// A local dialog, separate from the shared dialog field, so onPause and the handler never
		// dismiss it.
		final CustomDialog dialog = new CustomDialog(mActivityInstance, view);
		dialog.setCancelable(false);
		
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				mActivityInstance.finish();
			}
		});
		
		switch (errorCode) {
		case 2:
			title.setText(mActivityInstance.getString(R.string.title_license_invalid));
	    	content.setText(mActivityInstance.getString(R.string.label_license_invalid));
			break;

		case 1:
			title.setText(mActivityInstance.getString(R.string.title_license_expired));
			content.setText(mActivityInstance.getString(R.string.label_license_expired));
			break;
			
		case 3:
			title.setText(mActivityInstance.getString(R.string.title_license_no_net_connection));
			content.setText(mActivityInstance.getString(R.string.label_license_no_net_connection));
			break;
			
		case 6:
			log.info("FUH QUIT_CAUSE_UNABLE_TO_GET_SN");
			title.setText(mActivityInstance.getString(R.string.title_license_unable_to_get_sn));
			content.setText(mActivityInstance.getString(R.string.label_license_unable_to_get_sn));
			break;
			
		case 0:
			title.setVisibility(View.GONE);
			content.setText(mActivityInstance.getString(R.string.label_license_num_null));
			break;
			
		case -1:
			title.setVisibility(View.GONE);
			content.setText(mActivityInstance.getString(R.string.label_license_getsn_error));
			break;
		case -15:
		    title.setVisibility(View.GONE);
            content.setText(mActivityInstance.getString(R.string.label_license_para_error));
		    break;
		case -16:
		    title.setVisibility(View.GONE);
            content.setText(mActivityInstance.getString(R.string.title_license_no_net_connection));
            break;
		default:
			title.setVisibility(View.GONE);
			content.setText(mActivityInstance.getString(R.string.label_license_invalid));
			break;
		}
		try {
			// isDestroyed needs API 17, so on newer versions a destroyed activity skips the
			// dialog; older versions rely on the catch below.
			if (Build.VERSION.SDK_INT >= 17) {
			    if (!mActivityInstance.isDestroyed()) {
			        dialog.show();
			    }
			} else {
			    dialog.show();
			}
		} catch (Throwable e) {
			// activity is dead.
			e.printStackTrace();
		}
	}

	/**
	 * Forwards the pause, clears the remove-USB tip flag and dismisses the shared dialog so it
	 * does not outlive the visible screen.
	 */
	public void onPause() {

		if (mConnectManager != null) {
			mConnectManager.onPause();
		}

		isPause = true;
		isShowRemoveUsbTip = false;

		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public void onResume() {

		if (mConnectManager != null) {
			mConnectManager.onResume();
		}

		isPause = false;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(new Handler.Callback() {
		
		@SuppressLint("HandlerLeak")
		@Override
		public boolean handleMessage(Message msg) {
			
			Spanned spanText = null;
			
			switch (msg.what) {
			case MSG_WIFI_CONNECTED:
				
				// The connected SSID goes into the tip-3 format string, followed by tip 4 as
				// coloured, underlined text; the listener on mWifiText makes the line clickable.
				spanText = Html.fromHtml(String.format(mActivityInstance.getString(R.string.wifi_connect_guide_tip_3),
                ((WifiInfo) msg.obj).getSSID()) + " <font color=\"#1ea0ff\"><u>" + mActivityInstance.getString(R.string.wifi_connect_guide_tip_4) + "</u></font>");
				
				mWifiText.setText(spanText);

				setGuideView(R.layout.connect_guide_normal);
				
				TextView tip2 = (TextView) mGuideViewContent.findViewById(R.id.guide_tip);
				tip2.setText(R.string.android_connect_guide_tip_2);
				
				break;

			case MSG_WIFI_CONNECTING:
				
				// While connecting, the status text and guide are hidden and only the default
				// panel stays visible.
				mWifiText.setVisibility(View.GONE);

				mGuideView.setVisibility(View.GONE);
				mDefaultGuideView.setVisibility( View.VISIBLE);
				break;
			case MSG_START_DETECT_DEVICE:
				
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;

				}

				setGuideView(R.layout.connect_guide_normal);
				TextView tip = (TextView) mGuideViewContent.findViewById(R.id.guide_tip);
				// Channel code 10921 gets tip 1_2; every other channel gets tip 1_3.
				if(AppConfig.channelCode == 10921){
					tip.setText(R.string.android_connect_guide_tip_1_2);
				} else {
					tip.setText(R.string.android_connect_guide_tip_1_3);
				}
				
				break;
			case MSG_DEVICE_DETECTED:
				
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}

				onDeviceDetect();
				break;
			case MSG_DEVICE_DETECT_ERROR:
				
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				
				onDeviceDetectFail(msg);
				break;
			case MSG_ENV_OK:
				onEnvironmentSetDone();
				break;
			case MSG_ENV_STATE_UPDATE:
				onEnvironmentStateChange(msg);
				break;
			case MSG_SET_ENV_ERROR:
				onEnvironmentSetFail(msg);
				break;
			case MSG_LICENSE_ERROR:
				onLicenseError(msg);
				break;
			case MSG_CONNECT_DONE:
				onConnectSuccess();
				
				break;
			case MSG_CHECKING_ES:
				// setGuideView returns the new layout, so the tip is read from it directly.
				tip = (TextView) setGuideView(R.layout.connect_guide_normal).findViewById(R.id.guide_tip);
				tip.setText(R.string.wait_carman_open_title);
				break;
			default:
				break;
			}

			
			// Returns true for every message, including unknown codes.
			return true;
		}
	});

	// 是否高级指导
	boolean isPicGuideShow = false;
	/**
	 * 更换连接引导页面
	 * 非图例引导显示动画
	 * @param id 新引导页面的Layout id
	 * @return 带连接动画的Group View
	 */
	private View setGuideView(int id){
		
		// Any other layout clears the picture-guide flag, so back closes the screen again.
		if(id != R.layout.android_connect_pic_guide){
			isPicGuideShow = false;
		}
		
		mGuideView.removeAllViews();
		
		mGuideViewContent = View.inflate(mActivityInstance, id, null);
		
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
	    mGuideView.addView(mGuideViewContent, lp);
		
	    // linkAnim is only assigned here, so it refers to the last normal guide shown, even after
	    // another layout replaces it.
	    if(id == R.layout.connect_guide_normal){
	    	linkAnim = (ImageView) mGuideViewContent.findViewById(R.id.link_animation);
			
			linkAnim.setImageResource(R.drawable.animation_link_android);
			
			// startAnimation
			Drawable drawable = linkAnim.getDrawable();
			// start is called only for an AnimationDrawable; any other drawable stays still.
			if (drawable instanceof AnimationDrawable) {
				((AnimationDrawable) drawable).start();
			}
	    }
	    
	    // Every call shows the guide container and status text and hides the default panel.
	    mDefaultGuideView.setVisibility(View.GONE);
		mGuideView.setVisibility(View.VISIBLE);
		mWifiText.setVisibility(View.VISIBLE);
		
		return mGuideViewContent;
		
	}
	
}
