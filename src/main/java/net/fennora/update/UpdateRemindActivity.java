/*
 * Shows the same update prompt as a small state machine and hands the download to the
 * UpdateManager singleton. state 0 means not downloaded, 1 downloading and 2 downloaded. Depending
 * on it, the confirm button starts a download, reopens the progress dialog or installs. Download
 * callbacks only post messages, and handler creates, updates and dismisses the progress dialog on
 * the thread that built the activity. The result callback sets state to 2 on success or back to 0
 * on failure.
 */
package net.fennora.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;

import net.fennora.BaseActivity;
import net.fennora.R;

public class UpdateRemindActivity extends BaseActivity {
    String appName;
    String versionCode;
    String versionName;
    String changeLog;
    String fileSum;
    /**
     * Package size in bytes from the "size" extra; the dialog maximum is this divided by 1024.
     */
    long fileSize;

    TextView infoView;
    Button confirmButton;
    Button cancelButton;

    UpdateManager updateManager;

    /**
     * 0 not downloaded, 1 downloading, 2 downloaded; starts at 2 when the intent says the package
     * is already downloaded.
     */
    int state = 0;
    final int msgStart = 1;
    final int msgProgress = 2;
    final int msgError = 3;
    final int msgFinish = 4;

    /**
     * Created during construction without an explicit looper, so messages from download callbacks
     * are handled on the activity's thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case msgStart:
                    // Each msgStart builds a new dialog, including a click while state is 1;
                    // cancelling it finishes the activity.
                    progressDialog = new UpdateRemindProgressDialog(UpdateRemindActivity.this);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(true);
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });

                    progressDialog.show();
                    // The maximum is in KiB, e.g. 3,145,728 bytes gives 3072, so progress sent in
                    // msg.arg1 must use the same scale.
                    progressDialog.setMaxProgress((int)(fileSize/1024));
                    progressDialog.updateProgress(0);
                    break;
                case msgProgress:
                    progressDialog.updateProgress(msg.arg1);
                    break;
                case msgError:
                    // The callback has already reset state to 0, so the next confirm starts
                    // another download.
                    progressDialog.dismiss();
                    confirmButton.setText(R.string.update_btn_retry);
                    infoView.setText(R.string.toast_check_network);
                    break;
                case msgFinish:
                    progressDialog.dismiss();
                    // The callback has already set state to 2, so the next confirm installs.
                    confirmButton.setText(R.string.update_btn_install);
                    break;
                default:
                    break;
            }

            return true;
        }
    });

    UpdateRemindProgressDialog progressDialog;

    class UpdateRemindProgressDialog extends AlertDialog {
        private ProgressBar progressBar;
        private TextView percentText;
        private ImageView cancelImage;

        UpdateRemindProgressDialog(Context context) {
            super(context);
        }

        public void updateProgress(final int progress) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(progress);
                    // The percent is read back from the bar after setting, so a value above the
                    // maximum, which the bar clamps, shows as 100%.
                    int percent = (int) (1.0f * progressBar.getProgress()
                            / progressBar.getMax() * 100);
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
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            View v = View.inflate(UpdateRemindActivity.this, R.layout.dialog_download_progress, null);

            progressBar = (ProgressBar) v.findViewById(R.id.download_progress);
            percentText = (TextView) v.findViewById(R.id.progress_percent);
            cancelImage = (ImageView) v.findViewById(R.id.cancelBtn);
            cancelImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    finish();
                }
            });
            setContentView(v);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }

            return super.onKeyDown(keyCode, event);
        }

    }

    // 弹出安装提示
    public void installApk3() {
        // Installs only if the file exists and UpdateChecker.sumMatches accepts it against the
        // file_sum extra; otherwise nothing happens.
        new Thread("InstallApk") {
            @Override
            public void run() {
                super.run();
                final String fileName = Environment.getExternalStorageDirectory() +
                        "/Download/net.fennora/Easyconnected.apk";
                File file = new File(fileName);
                if (file.exists() && UpdateChecker.sumMatches(file, fileSum)) {
                    // 安装apk
                    getAppHelper().installApk(UpdateRemindActivity.this, file);
                    finish();
                }
            }
        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_remind);

        Intent intent=getIntent();
        Bundle bundle=intent.getExtras();

        // Extras are read without null checks, so the launching intent must carry them, including
        // change_log.
        versionCode = bundle.getString("version_code");
        versionName = bundle.getString("version_name");
        changeLog = bundle.getString("change_log");
        appName = bundle.getString("name");
        fileSum = bundle.getString("file_sum");
        fileSize = bundle.getLong("size");
        final boolean downloaded = bundle.getBoolean("downloaded");

        //  handle multi-language
        String strings[] = changeLog.split("-");
        // The change log is split on "-" into CN, TW and other sections; e.g. "a-b-c" on a CN
        // device shows "a", and fewer than three parts shows nothing.
        String country = Locale.getDefault().getCountry();
        String localChangeLog = null;
        if (strings.length < 3) {
            localChangeLog = "";
        } else if (country.equalsIgnoreCase("CN")) {
            localChangeLog = strings[0];
        } else if (country.equals("TW")) {
            localChangeLog = strings[1];
        } else {
            localChangeLog = strings[2];
        }

        infoView = (TextView)findViewById(R.id.update_info);
        infoView.setMovementMethod(new ScrollingMovementMethod());
        infoView.setText(getString(R.string.update_new_version) + versionName + "\n");
        infoView.append(getString(R.string.update_changelog));
        infoView.append(localChangeLog);

        confirmButton = (Button)findViewById(R.id.confirm_ok);
        if (downloaded) {
            state = 2;
            confirmButton.setText(R.string.update_btn_install);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(state == 0) {        // 未下载

                    // The dialog is requested before the download starts so that progress messages
                    // find it in place.
                    handler.sendEmptyMessage(msgStart);
                    state = 1;
                    updateManager.download(new UpdateManager.DownloadListener() {
                        @Override
                        public void onDownloadUpdate(int process) {
                            handler.obtainMessage(msgProgress, process, 0).sendToTarget();
                        }

                        @Override
                        public void onDownloadResult(int result) {
                            // Result 0 means success; any other value returns to state 0 so that
                            // retry starts over.
                            state = result == 0 ? 2 : 0;
                            handler.sendEmptyMessage(result == 0 ? msgFinish : msgError);
                        }
                    });
                } else if(state == 1) { // 正在下载

                    // A download is already running, so only a new progress dialog is shown.
                    handler.sendEmptyMessage(msgStart);
                } else {                //  下载完成
                    installApk3();
                }
            }
        });

        cancelButton = (Button)findViewById(R.id.confirm_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        // Assigned last, which is safe because only the click handler uses it, and that cannot run
        // before onCreate returns.
        updateManager = UpdateManager.getInstance();
    }
}
