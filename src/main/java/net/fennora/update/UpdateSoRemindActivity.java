/*
 * Offers an update whose download size and state arrive as intent extras, then drives the download
 * progress UI and the final restart. onCreate reads the extras, shows the size in megabytes and
 * sets the confirm button's role through state. The button then either posts messageShowDialog to
 * messageHandler or schedules a relaunch and exits. messageHandler is the one place where the
 * progress dialog is created, updated and dismissed, so other code steers that UI by sending it
 * the message codes below.
 */
package net.fennora.update;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DecimalFormat;

import net.fennora.BaseActivity;
import net.fennora.FennoRaApplication;
import net.fennora.R;
import net.fennora.WelcomeActivity;

public class UpdateSoRemindActivity extends BaseActivity {
    TextView infoView;
    Button confirmButton;
    Button cancelButton;
    UpdateManager updateManager;

    String versionCode;
    String updateName;
    String fileSum;
    long fileSize;

    /**
     * Starts at 0 and becomes 2 in onCreate when the downloaded extra is true; on click, 0 starts
     * the download (1 while it runs, 2 once done, 0 again after a failure), 0 and 1 open the
     * progress dialog and any other value schedules the restart.
     */
    int state = 0;

    /**
     * Values for Message.what handled by messageHandler; for messageUpdateProgress, arg1 carries
     * the new bar progress.
     */
    final int messageShowDialog = 1;
    final int messageUpdateProgress = 2;
    final int messageShowRetry = 3;
    final int messageDone = 4;
    final int messageRestart = 5;
    final int messageExtra = 6;

    DownloadProgressDialog progressDialog;
    /**
     * Built as a field, so it binds to the looper of the thread constructing the activity; the
     * retry and restart cases dismiss progressDialog and expect messageShowDialog to have been
     * handled first.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case messageShowDialog:
                    progressDialog = new DownloadProgressDialog(UpdateSoRemindActivity.this);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(true);
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
                    // The bar counts kilobytes, e.g. a size of 3145728 bytes gives a max of 3072.
                    progressDialog.show();
                    progressDialog.setMaxProgress((int) (fileSize / 1024));
                    progressDialog.updateProgress(0);
                    break;
                case messageUpdateProgress:
                    progressDialog.updateProgress(message.arg1);
                    break;
                case messageShowRetry:
                    progressDialog.dismiss();
                    confirmButton.setText(R.string.update_btn_retry);
                    infoView.setText(R.string.toast_check_network);
                    break;

                case messageRestart:
                    progressDialog.dismiss();
                    confirmButton.setText(R.string.update_btn_restart);
                    break;
            }

            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_remind);

        Bundle extras = getIntent().getExtras();

        versionCode = extras.getString("version_code");
        updateName = extras.getString("name");
        fileSum = extras.getString("file_sum");
        fileSize = extras.getLong("size");

        infoView = (TextView) findViewById(R.id.update_info);
        infoView.setMovementMethod(new ScrollingMovementMethod()); // 设置滚动

        boolean done = extras.getBoolean("downloaded");
        DecimalFormat df = new DecimalFormat("##0.00");
        // There are 1048576 bytes per megabyte, so 3145728 bytes shows as 3.00 under "##0.00",
        // which keeps at least one integer digit and two decimals.
        float sizeM = fileSize/1048576f;
        infoView.setText(getString(R.string.update_so_tips1).replace("[:size]", df.format(sizeM)));
        confirmButton = (Button) findViewById(R.id.confirm_ok);

        if (done) {
            state = 2;
            confirmButton.setText(R.string.update_btn_restart);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (state == 0) {
                    messageHandler.sendEmptyMessage(messageShowDialog);
                    state = 1;
                    updateManager.downloadSo(new UpdateManager.DownloadListener() {
                        @Override
                        public void onDownloadUpdate(int process) {
                            messageHandler.obtainMessage(messageUpdateProgress, process, 0).sendToTarget();
                        }

                        @Override
                        public void onDownloadResult(int result) {
                            state = result == 0 ? 2 : 0;
                            messageHandler.sendEmptyMessage(result == 0 ? messageRestart : messageShowRetry);
                        }
                    });
                } else if (state == 1) {
                    messageHandler.sendEmptyMessage(messageShowDialog);
                } else {
                    Intent intent = new Intent(UpdateSoRemindActivity.this, WelcomeActivity.class);
                    // Casting the clock to int gives a changing request code, and
                    // FLAG_CANCEL_CURRENT drops any earlier matching PendingIntent before the new
                    // one is made.
                    int requestId = (int) System.currentTimeMillis();
                    PendingIntent restartIntent = PendingIntent.getActivity(
                            UpdateSoRemindActivity.this, requestId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    //退出程序
                    AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    // The alarm is handed to the system before exit(), so AlarmManager launches
                    // WelcomeActivity after this app shuts down; RTC does not wake a sleeping
                    // device, so the launch then waits.
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000,
                            restartIntent); // 2秒钟后重启应用
                    FennoRaApplication.getInstance().exit();
                }
            }
        });

        cancelButton = (Button) findViewById(R.id.confirm_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        updateManager = UpdateManager.getInstance();
    }

    /**
     * Non-static inner dialog whose updates and cancel paths call the enclosing activity's
     * runOnUiThread and finish.
     */
    class DownloadProgressDialog extends AlertDialog {
        private ProgressBar progressBar;
        private TextView percentText;
        private ImageView cancelView;
        DownloadProgressDialog(Context cxt) {
            super(cxt);
        }

        /**
         * Can be called from a worker thread because the work is posted to the UI thread. The
         * percent is the bar's progress over its max, truncated by the int cast, e.g. 512 of 1024
         * gives 50%.
         */
        public void updateProgress(final int progress) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(progress);
                    int progressPercent = (int) (progressBar.getProgress() * 1.0f / progressBar.getMax() * 100);
                    percentText.setText(progressPercent + "%");
                }
            });
        }

        public void setMaxProgress(int max) {
            // Does nothing until onCreate has assigned progressBar.
            if (progressBar != null) {
                progressBar.setMax(max);
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Inflated with the activity as context and set as the dialog's whole content, in
            // place of AlertDialog's default layout.
            View container = View.inflate(UpdateSoRemindActivity.this, R.layout.dialog_download_progress, null);

            progressBar = (ProgressBar) container.findViewById(R.id.download_progress);
            percentText = (TextView) container.findViewById(R.id.progress_percent);
            cancelView = (ImageView) container.findViewById(R.id.cancelBtn);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
            setContentView(container);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            switch(keyCode) {
                // Consumes the back key so it never reaches the default dialog handling, which
                // leaves the cancel image as the on-screen way to close.
                case KeyEvent.KEYCODE_BACK:
                    return true;

            }

            return super.onKeyDown(keyCode, event);
        }
    }
}
