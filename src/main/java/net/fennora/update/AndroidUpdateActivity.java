/*
 * Shows an update prompt with the new version name and a country-chosen part of the change log,
 * then either downloads the update package over HTTP on a background thread or installs a package
 * that is already on disk. The confirm button's click handler picks the path from downloadMode.
 * downloadMode starts from the launching intent's "downloaded" extra and becomes false once a
 * download completes. The download thread drives the inner progress dialog and writes the static
 * fields downloadStatus, downloadedBytes and totalSize. The click handler reads downloadStatus so
 * that a click while it equals 1 only shows a toast and closes the activity. installApk2 installs
 * only a file whose sum matches the expected one.
 */
package net.fennora.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Locale;

import net.fennora.AppConfig;
import net.fennora.BaseActivity;
import net.fennora.R;
import net.fennora.analytics.AnalyticsEvent;
import net.fennora.analytics.EventTracker;
import net.fennora.util.Logger;
import net.fennora.util.StreamWriter;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class AndroidUpdateActivity extends BaseActivity {
	Logger logger = new Logger("AndroidUpdateActivity");
	final String tag = "AndroidUpdate";

	/* update download process flag */
	public static int downloadStatus;
	/**
	 * Expected byte count, taken from the response's Content-Length in downloadFile and reset to 0
	 * in its finally block.
	 */
	private static int totalSize = 0;
	private static AndroidUpdateDownloadThread downloadThread;
	/**
	 * Running byte count of the current transfer; it must equal totalSize for the download to
	 * count as complete, and is reset to 0 afterwards.
	 */
	private static int downloadedBytes = 0;
	private String fileUrl = null;
	private String fileSum = null;
	private String changeLog = null;
	private String versionName = null;
	/**
	 * True while confirm should download, false while it should install; switched to false on the
	 * UI thread after a complete download.
	 */
	private boolean downloadMode = true;
	/**
	 * Kept as a field so the info text can be rebuilt with the same section after a download
	 * finishes.
	 */
	private String localChangeLog;

	/**
	 * Created by the download thread's constructor on the UI thread and dismissed in onDestroy.
	 */
	private AndroidUpdateDialog progressDialog;
	/**
	 * Set to this in onCreate so anonymous listeners and threads can reach the activity.
	 */
	private AndroidUpdateActivity activity;

	TextView infoView;
	Button confirmButton;
	/**
	 * Set in onDestroy; updateProgress checks it and posts nothing once the activity is gone.
	 */
	boolean destroyed = false;

	/**
	 * Find out if the network is connected
	 */
	static boolean isNetworkConnected(Context context) {
		boolean connected = false;

		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();

		// No active network (a null NetworkInfo) gives false, as does one that is present but not
		// connected.
		if(network != null && network.isConnected()) {
			connected = true;
		}

		return connected;
	}


	/**
	 * Bound to the main looper in onCreate: message 0 toasts the update-progress title, message 1
	 * toasts the downloading notice, and other codes are ignored.
	 */
	private Handler handler;

	// 弹出安装提示
	public void installApk2() {
		// The existence and sum check run on a worker thread; installation and finish happen only
		// when both pass, otherwise the screen stays as it is.
		new Thread("InstallApk") {
			@Override
			public void run() {
				super.run();
				// Same location downloadFile writes to: the "/Download/net.fennora" directory plus
				// the "/Easyconnected.apk" name passed by run().
				final String fileName = Environment.getExternalStorageDirectory() +
						"/Download/net.fennora/Easyconnected.apk";
				File file = new File(fileName);
				if (file.exists() && UpdateChecker.sumMatches(file, fileSum)) {
					// 安装apk
					activity.getAppHelper().installApk(activity, file);
					finish();
				}
			}
		}.start();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// Extras are read without null checks, so the launching intent must carry an extras bundle
		// with a change_log string.
		fileUrl = bundle.getString("file_url");
		fileSum = bundle.getString("file_sum");
		changeLog = bundle.getString("change_log");
		versionName = bundle.getString("version_name");
		final boolean downloaded = bundle.getBoolean("downloaded");


		//  handle multi-language
		String strings[] = changeLog.split("-");
		// The change log is split on "-" into sections in the order CN, TW, other; e.g. "a-b-c" on
		// a TW device shows "b", and fewer than three parts shows nothing.
		String country = Locale.getDefault().getCountry();
		localChangeLog = null;
		if (strings.length < 3) {
			localChangeLog = "";
		} else if (country.equalsIgnoreCase("CN")) {
			localChangeLog = strings[0];
		} else if (country.equals("TW")) {
			localChangeLog = strings[1];
		} else {
			localChangeLog = strings[2];
		}

		/** 显示安装提示 **/
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 0:
						Toast.makeText(getApplicationContext(),
								R.string.update_progress_title, Toast.LENGTH_SHORT)
								.show();
						break;
					case 1:
						Toast.makeText(getApplicationContext(),
								R.string.toast_phone_downloading, Toast.LENGTH_SHORT)
								.show();
						break;
					default:
						break;
				}
			}
		};

		setContentView(R.layout.activity_update_remind);

		confirmButton = (Button) findViewById(R.id.confirm_ok);
		Button cancelButton = (Button) findViewById(R.id.confirm_cancel);

		infoView = (TextView) findViewById(R.id.update_info);
		infoView.setMovementMethod(new ScrollingMovementMethod());
		// The info text is the new-version label plus version name, then the change-log label and
		// the chosen section; the same sequence is rebuilt after a download completes.
		infoView.setText(getString(R.string.update_new_version)
				+ versionName + "\n");
		infoView.append(getString(R.string.update_changelog));
		infoView.append(localChangeLog);

		//  judge status (install or download)
		if (!downloaded) {
			// Without a prior download, confirm offers download; otherwise it offers install.
			confirmButton.setText(getString(R.string.update_btn_download));
			downloadMode = true;
		} else {
			confirmButton.setText(getString(R.string.update_btn_install));
			downloadMode = false;
		}

		/* open update */
		confirmButton
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The event name follows the original "downloaded" extra rather than
						// downloadMode, so it does not change after a download finishes inside
						// this activity.
						if (downloaded) {
							EventTracker.getInstance().trackEvent(new AnalyticsEvent("ae_update_install_click",
									"ae_update_install_click"));
						} else {
							EventTracker.getInstance().trackEvent(new AnalyticsEvent("ae_update_commit_click",
									"ae_update_commit_click"));
						}
						// Both confirm and cancel set mUpdateFlag to false in the default
						// preferences; commit writes synchronously.
						final SharedPreferences mPref = PreferenceManager
								.getDefaultSharedPreferences(activity);
						final SharedPreferences.Editor editor = mPref.edit();
						// 上方弹出框
						editor.putBoolean("mUpdateFlag", false);
						editor.commit();
						if (downloadMode) {
							confirmButton
									.setText(getString(R.string.update_btn_download));
							// Without a connected network, a background thread still tries a TCP
							// connection to AppConfig.serverHost and serverPort with a 3 s connect
							// timeout and a 10 s read timeout. On connect it posts message 1 and
							// writes two ints through StreamWriter, and finally always closes the
							// socket. Meanwhile the UI shows the check-network text and relabels
							// confirm as retry.
							if (!isNetworkConnected(activity)) {
								new Thread() {
									@Override
									public void run() {
										super.run();
										Socket sock = new Socket();
										try {
											sock.connect(new InetSocketAddress(AppConfig.serverHost, AppConfig.serverPort), 3000);
											sock.setSoTimeout(10000);
											handler.sendEmptyMessage(1);

											BufferedOutputStream os
													= new BufferedOutputStream(sock.getOutputStream());
											BufferedInputStream is
													= new BufferedInputStream(sock.getInputStream());
											StreamWriter.writeInt(os, 32830);
											StreamWriter.writeInt(os, 4);
										} catch (Exception e) {
											logger.error(e.getMessage());
										} finally {
											try {
												sock.close();
											} catch (IOException e) {
												logger.error(e.getMessage());
											}
										}
									}
								}.start();

								Toast.makeText(getApplicationContext(),
										R.string.toast_check_network, Toast.LENGTH_LONG)
										.show();
								infoView
										.setText(R.string.toast_check_network);
								confirmButton.setText(R.string.update_btn_retry);
							} else {
								logger.info("mDownloadStatus1 =" + downloadStatus);
								/* download in progress */
								if (downloadStatus == 1) {
									logger.info("download Thread is running!!!");
									handler.sendEmptyMessage(0);
									finish();
									return;
								} else {
									logger.info("download Thread new!");
									// The constructor runs here on the UI thread and shows the
									// progress dialog before the transfer starts.
									downloadThread = new AndroidUpdateDownloadThread();
									downloadThread.start();
								}
							}
						} else {
							installApk2();
						}
					}
				});
		/* open rejection */
		cancelButton
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EventTracker.getInstance().trackEvent(new AnalyticsEvent("ae_update_cancel_click",
								"ae_update_cancel_click"));
						final SharedPreferences mPref = PreferenceManager
								.getDefaultSharedPreferences(activity);
						final SharedPreferences.Editor editor = mPref.edit();
						//上方弹出框
						editor.putBoolean("mUpdateFlag", false);
						editor.commit();
						finish();
					}
				});
	}


	/**
	 * Construction happens on the UI thread so the dialog can be shown there; run() then does the
	 * blocking transfer on this thread.
	 */
	private class AndroidUpdateDownloadThread extends Thread {
		public AndroidUpdateDownloadThread() {
			progressDialog = new AndroidUpdateDialog(AndroidUpdateActivity.this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(true);
			progressDialog.show();
		}

		/**
		 * fileName is appended directly to the directory path, so it needs a leading separator. A
		 * non-200 status, a length of zero or below, a byte-count mismatch or any exception ends
		 * in the catch block (downloadStatus 3, retry UI). An exact match ends with downloadStatus
		 * 2 and the install UI. A null content stream takes neither branch, and only the counters
		 * are reset.
		 */
		public void downloadFile(String url, String fileName) {
			InputStream is = null;
			FileOutputStream fos = null;

			try {
				String path = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/Download/net.fennora";

				BasicHttpParams httpParams = new BasicHttpParams();
				// 3 s to connect and at most 5 s of waiting on each read.
				HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
				HttpConnectionParams.setSoTimeout(httpParams, 5000);
				// 向服务器发送get请求
				HttpClient client = new DefaultHttpClient(httpParams);
				HttpResponse response = client.execute(new HttpGet(url));
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					throw new IOException("download net error!!");
				}
				HttpEntity resEntity = response.getEntity(); // 获取实体
				is = resEntity.getContent(); // 得到响应流
				if (is != null) {
					// 创建文件路径
					File file = new File(path);
					if (!file.exists()) {
						file.mkdirs();
					}
					// 创建文件
					file = new File(path + fileName);
					if (!file.exists()) {
						file.createNewFile();
					}

					// 写入文件
					fos = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					// getContentLength gives -1 when the length is unknown; that or 0 fails the
					// check below after the dialog maximum has already been set.
					totalSize = (int) resEntity.getContentLength();
					logger.info("max=" + totalSize);

					progressDialog.setMaxProgress(totalSize);

					if (totalSize <= 0) {
						logger.error("download net error!!");
						throw new IOException("download net error!!");
					}

					int sc = -1;
					long timeStamp = System.currentTimeMillis();
					// Each 1024-byte chunk is written and flushed. Progress is posted only when
					// more than 100 ms have passed since the last post, e.g. a 5 s transfer gives
					// about 50 dialog updates.
					while ((sc = is.read(buffer)) != -1) {
						// Set on every chunk so the click handler sees a transfer under way.
						downloadStatus = 1;
						downloadedBytes += sc;
						fos.write(buffer, 0, sc);
						fos.flush();
						if (System.currentTimeMillis() - timeStamp > 100) {
							progressDialog.updateProgress(downloadedBytes);
							timeStamp = System.currentTimeMillis();
						}
					}
					logger.info("count=" + downloadedBytes);

					// An exact match is required; e.g. 800 of 1000 bytes throws into the failure
					// path.
					if (downloadedBytes == totalSize) {
						// finish downloading here
						downloadStatus = 2;
						progressDialog.updateProgress(downloadedBytes);

						// View changes are posted to the main thread because this code runs on the
						// download thread; downloadMode false makes the next confirm install.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								downloadMode = false;
								confirmButton.setText(activity
										.getString(R.string.update_btn_install));
								infoView.setText(getString(R.string.update_new_version)
										+ versionName + "\n");
								infoView.append(getString(R.string.update_changelog));
								infoView.append(localChangeLog);
								progressDialog.cancel();
							}
						});

					} else {
						throw new IOException("download net error!!");
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				logger.error("download net error:" + e.getMessage());
				// Status 3 lets the next confirm start a fresh thread.
				downloadStatus = 3;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null) {
							progressDialog.hide();
						}

						Toast.makeText(getApplicationContext(),
								R.string.toast_check_network, Toast.LENGTH_LONG)
								.show();
						infoView
								.setText(R.string.toast_check_network);
						confirmButton.setText(R.string.update_btn_retry);
					}
				});

			} finally {
				// Counters are reset on every outcome so the next attempt starts from zero.
				downloadedBytes = 0;
				totalSize = 0;

				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}

		@Override
		public void run() {
			super.run();
			logger.info("mDownloadStatus = " + downloadStatus);
			// The leading slash is needed because downloadFile concatenates the name onto the
			// directory path.
			downloadFile(fileUrl, "/Easyconnected.apk");
		}

	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog from outliving the window; destroyed stops later
		// progress posts.
		if (progressDialog != null)
			progressDialog.dismiss();
		destroyed = true;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * update Dialog
	 */
	public class AndroidUpdateDialog extends AlertDialog {
		/**
		 * These views are looked up in onCreate, which runs when the dialog is first shown, so
		 * setMaxProgress does nothing before show().
		 */
		private ProgressBar progressBar;
		private TextView percentText;
		private TextView versionText;
		private ImageView cancelButton;

		protected AndroidUpdateDialog(Context context) {
			super(context);
		}

		public void updateProgress(final int progress) {
			if (destroyed) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Computed in float and truncated, e.g. 512 of 2048 bytes shows 25%.
					int percent = (int) (1.0f*progress
							/progressBar.getMax()*100);
					progressBar.setProgress(progress);
					percentText.setText(String.valueOf(percent) + "%");
				}
			});
		}

		public void setMaxProgress(final int max) {
			if (progressBar != null) {
				progressBar.setMax(max);
			}
		}

		@Override
		public void onBackPressed() {

		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			View v = View.inflate(AndroidUpdateActivity.this, R.layout.dialog_download_progress, null);

			progressBar = (ProgressBar) v.findViewById(R.id.download_progress);

			versionText = (TextView)v. findViewById(R.id.progress_version_name);
			versionText.setText(getText(R.string.update_new_version)
					+ versionName);

			percentText = (TextView) v.findViewById(R.id.progress_percent);

			cancelButton = (ImageView) v.findViewById(R.id.cancelBtn);
			// The cancel icon closes the whole activity, and onDestroy then dismisses this dialog.
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			setContentView(v);
			/** Animation on progress bar */
			Drawable progressDrawable = progressBar.getProgressDrawable();
			// The animation starts only when the progress drawable is an AnimationDrawable.
			if (progressDrawable instanceof AnimationDrawable) {
				AnimationDrawable anim = (AnimationDrawable) progressDrawable;
				anim.start();
			}
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return true;
			}

			return super.onKeyDown(keyCode, event);
		}

	}


}
