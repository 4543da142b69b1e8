/*
 * Holds shared behaviour for a BaseActivity. On pause and resume it records foreground state and
 * the locale in static AppConfig fields. On resume it compares locales and, if they differ, shows
 * a restart dialog with a countdown that schedules WelcomeActivity through AlarmManager and then
 * kills the process. It also owns a single Bluetooth broadcast receiver that is registered lazily
 * and unregistered once, and it sends A2DP acquire and release broadcasts gated by activity type
 * and a2dpMode. onPause must run before a later onResume so that sPreLanguage holds the locale
 * from before the change.
 */
package custom.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import androidx.core.content.FileProvider;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import net.fennora.FennoRaApplication;
import net.fennora.MirrorWiFiActivity;
import net.fennora.R;
import net.fennora.WelcomeActivity;
import net.fennora.BaseActivity;
import net.fennora.BluetoothMsgReceiver;
import net.fennora.util.Logger;
import net.fennora.AppConfig;
import net.fennora.CustomDialog;

public class BaseActivityImpl {

	Logger log = new Logger("BaseActivityImpl");

	BaseActivity mActivityInstance;
	/**
	 * A null value means no receiver is registered; the register and unregister methods both test
	 * it, so repeated calls neither register twice nor unregister twice.
	 */
	private BluetoothMsgReceiver mBluetoothMsgReceiver = null;

	public BaseActivityImpl(BaseActivity instance) {
		mActivityInstance = instance;

	}

	public void onCreate() {
	}

	public void onDestroy() {
	}

	public void onPause() {
		AppConfig.isForeground = false;
		// Stores the locale on leaving, e.g. "en_US"; if the next resume reads "zh_CN",
		// onLanguageConfigureChanged sees a difference and shows the dialog.
		AppConfig.sPreLanguage = mActivityInstance.getResources().getConfiguration().locale.toString();
	}

	public void onResume() {
		AppConfig.isForeground = true;
		onLanguageConfigureChanged();
	}

	/**
	 * 配置更改处理：语言变化后提示并重启应用
	 */
	private void onLanguageConfigureChanged() {
		log.verbose("mActivityInstance=" + mActivityInstance);
		if (mActivityInstance == null) {
			return;
		}

		String dCurLanguage = mActivityInstance.getApplicationContext().getResources().getConfiguration().locale.toString();

		log.debug("language:" + dCurLanguage + ",sPreLanguage:" + AppConfig.sPreLanguage);
		// If either locale string is null, nothing is compared and no dialog appears; the
		// comparison ignores case.
		if (dCurLanguage != null && AppConfig.sPreLanguage != null) {
			if (!dCurLanguage.equalsIgnoreCase(AppConfig.sPreLanguage)) {
				final View view = View.inflate(mActivityInstance, R.layout.dialog_language_changed_restart, null);
				final CustomDialog dialog = new CustomDialog(mActivityInstance, view);

				view.findViewById(R.id.btn_restart).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}

						Intent mStartActivity = new Intent(mActivityInstance, WelcomeActivity.class);
						// A fixed request code with FLAG_CANCEL_CURRENT replaces any pending
						// intent left from an earlier press.
						int mPendingIntentId = 123456;
						PendingIntent mPendingIntent = PendingIntent.getActivity(mActivityInstance, mPendingIntentId, mStartActivity,
								PendingIntent.FLAG_CANCEL_CURRENT);
						AlarmManager mgr = (AlarmManager)mActivityInstance.getSystemService(Context.ALARM_SERVICE);
						// The alarm fires 100 ms from now, after the process has been killed on
						// the next lines, so WelcomeActivity starts in a fresh process.
						mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
						FennoRaApplication.getInstance().exit();
						FennoRaApplication.killMyProcess(mActivityInstance);
					}
				});

				final TextView timerTxt = (TextView)view.findViewById(R.id.restart_timer);
				// The initial text matches the counter's start value of 8, so the first timer tick
				// shows 7.
				SpannableStringBuilder spanBuilder = new SpannableStringBuilder("8S ");
				spanBuilder.setSpan(new ForegroundColorSpan(mActivityInstance.getResources().getColor(R.color.blue)), 0, spanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanBuilder.append(mActivityInstance.getString(R.string.label_application_auto_restart));
				timerTxt.setText(spanBuilder);
				dialog.show();

				// 倒计时结束后自动重启
				Timer timer = new Timer(true);
				// The daemon timer first fires after 1 s and then every 1 s. Because count-- tests
				// before decrementing, ticks with count 8 down to 1 display 7 down to 0, and the
				// ninth tick, at count 0, restarts the app about 9 s after the dialog shows.
				timer.schedule(new TimerTask() {
					int count = 8;
					@Override
					public void run() {
						if (count-- > 0) {
							// TimerTask runs on the timer's background thread, so the text update
							// is posted to the view's UI thread.
							timerTxt.post(new Runnable() {
								@Override
								public void run() {
									SpannableStringBuilder spanBuilder = new SpannableStringBuilder(count + "S ");
									spanBuilder.setSpan(new ForegroundColorSpan(mActivityInstance.getResources().getColor(R.color.blue)), 0, spanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									spanBuilder.append(mActivityInstance.getString(R.string.label_application_auto_restart));
									timerTxt.setText(spanBuilder);
								}
							});
						} else {
							dialog.dismiss();

							Intent mStartActivity = new Intent(mActivityInstance, WelcomeActivity.class);
							// The request code comes from the current time cast to int, unlike the
							// fixed code the button uses.
							int mPendingIntentId = (int) System.currentTimeMillis();
							PendingIntent mPendingIntent = PendingIntent.getActivity(mActivityInstance, mPendingIntentId, mStartActivity,
									PendingIntent.FLAG_CANCEL_CURRENT);
							AlarmManager mgr = (AlarmManager)mActivityInstance.getSystemService(Context.ALARM_SERVICE);
							mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
							FennoRaApplication.getInstance().exit();
							FennoRaApplication.killMyProcess(mActivityInstance);
						}
					}
				}, 1000, 1000);
			}
		}
	}

	protected void unregBTMsg() {

		if (mBluetoothMsgReceiver != null) {
			mActivityInstance.unregisterReceiver(mBluetoothMsgReceiver);
			mBluetoothMsgReceiver = null;
		}

	}

	public void closeWaitingBluetoothDialog() {
		// Does nothing when no receiver is registered.
		if (mBluetoothMsgReceiver != null) {
			mBluetoothMsgReceiver.dismissWaitingDialog();
		}
	}

	public void regBTMsgAndSendBTCheckStatus() {

		// Registration and the status query happen only once; later calls do nothing until
		// unregBTMsg clears the field.
		if (mBluetoothMsgReceiver == null) {

			IntentFilter intentFilter = new IntentFilter("net.fennora.bt.notconnected");

			intentFilter.addAction("net.fennora.bt.connected");
			intentFilter.addAction("net.fennora.a2dp.acquire.fail");
			intentFilter.addAction("net.fennora.bt.opened");
			intentFilter.addAction("com.microntek.bt.report");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

			mBluetoothMsgReceiver = new BluetoothMsgReceiver();

			// The receiver is registered before the check-status broadcast is sent, so replies to
			// it can be received.
			mActivityInstance.registerReceiver(mBluetoothMsgReceiver, intentFilter);

			Intent i = new Intent("net.fennora.bt.checkstatus");
			mActivityInstance.sendBroadcast(i);
			log.info("==> Send broadcast: net.fennora.bt.checkstatus");
		}

	}

	public void requestA2DP() {
		// mirror WiFi 模式下仅在 a2dpMode 非 0 时请求 A2DP
		if(!(mActivityInstance instanceof MirrorWiFiActivity) || AppConfig.a2dpMode != 0){
			Intent i = new Intent("net.fennora.a2dp.acquire");
			mActivityInstance.sendBroadcast(i);
			log.info("==> Send broadcast: net.fennora.a2dp.acquire");
		}

	}

	public void releaseA2DP() {

		// Uses the same gate as requestA2DP, so an activity that never acquired A2DP also never
		// releases it.
		if(!(mActivityInstance instanceof MirrorWiFiActivity) || AppConfig.a2dpMode != 0){

			Intent i = new Intent("net.fennora.a2dp.release");
			mActivityInstance.sendBroadcast(i);
			log.info("==> Send broadcast: net.fennora.a2dp.release");
		}
	}
	
	/**
	 * 使用 Android 的统一安装方法安装 APK。
	 * @param context :context
	 * @param file : APK
	 */
	public void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= 24) {
			Uri apkUri = FileProvider.getUriForFile(context, "net.fennora.fileProvider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(apkUri, context.getContentResolver().getType(apkUri));
		} else {
			// Older versions accept a raw file URI with the APK MIME type set explicitly.
			intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
		}
		context.startActivity(intent);
	}
}
