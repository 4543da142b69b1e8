/*
 * Shows the app version, the device serial number and links to the help and user-state screens,
 * and runs a manual update check. A click on the check button must pass a one-second debounce, a
 * connectivity test and a download-in-progress test; the button is then disabled and UpdateChecker
 * starts. The callback goes through showUpdateResult, which restores the button on the UI thread.
 * When an update payload arrives, the callback also opens AndroidUpdateActivity with the payload's
 * fields. checkingUpdate is set on the click path and cleared by showUpdateResult, so only one
 * check runs at a time.
 */
package net.fennora;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.fennora.analytics.AnalyticsEvent;
import net.fennora.analytics.EventTracker;
import net.fennora.util.ToastUtils;
import net.fennora.help.HelpActivity;
import net.fennora.license.DeviceIdUtil;
import net.fennora.update.AndroidUpdateActivity;
import net.fennora.update.UpdateChecker;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends BaseActivity {

    Button checkUpdateButton;
    TextView versionView;
    TextView hardwareIdView;
    TextView stateEntryView;
    /**
     * True from the click that starts a check until showUpdateResult runs; while true, further
     * clicks start no new check.
     */
    boolean checkingUpdate = false;

    /**
     * Time of the last check-button click in epoch milliseconds; it starts at 0, so the first
     * click is never treated as a repeat.
     */
    private long lastClickTime = 0;
    private final int debounceMillis = 1000;
    private final int toastDurationMillis = 3500;  // 3.5秒
    private final int progressToastMillis = 2000;  // 2秒
    ToastUtils toastUtils = null;

    /**
     * Called from the update callback, which may not be on the UI thread, so the view changes go
     * through runOnUiThread. A toast appears only for a null result: mustShows true shows the
     * no-update message, false shows the network message. A non-null result shows nothing here,
     * because the caller opens the update screen.
     */
    private void showUpdateResult(final boolean mustShows, final JSONObject result) {
        checkingUpdate = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                checkUpdateButton.setText(R.string.check_update);
                checkUpdateButton.setClickable(true);
                if(result == null) {
                    if(mustShows) {
                        toastUtils.show(AboutActivity.this, R.string.toast_no_update, toastDurationMillis);
                    } else {
                        toastUtils.show(AboutActivity.this, R.string.toast_check_network, toastDurationMillis);
                    }
                }
            }
        });
    }

    /**
     * lastClickTime is updated on every call, even a rejected one, so a steady run of clicks 800
     * ms apart is rejected after the first, since each click resets the reference time.
     */
    private boolean isRapidRepeat(){
        long currentTime = System.currentTimeMillis();
        boolean isFastDoubleClick = currentTime - lastClickTime < debounceMillis;
        lastClickTime = currentTime;
        return isFastDoubleClick;
    }

    /**
     * A new UpdateChecker is made for each check; its callback receives an updated flag and either
     * null or a JSON object describing the update.
     */
    private void checkForUpdate() {
        UpdateChecker update = new UpdateChecker();
        update.checkUpdate(this, new UpdateChecker.UpdateCallback() {
            @Override
            public void onUpdateResult(final boolean updated, JSONObject result) {
                // No payload: only reset the button, and show the toast that the updated flag
                // selects.
                if(result == null) {
                    showUpdateResult(updated, result);
                    return;
                }

                try {
                    // The button is reset first; passing true with a non-null result shows no
                    // toast.
                    showUpdateResult(true, result);
                    Intent androidUpdate = new Intent(AboutActivity.this, AndroidUpdateActivity.class);
                    // CLEAR_TOP removes any activities above an existing AndroidUpdateActivity in
                    // its task, so that instance is reused instead of a second copy being stacked.
                    androidUpdate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle updateParams = new Bundle();
                    // getString throws JSONException if any of the four keys is missing. The
                    // launch is then skipped, but the button has already been reset above.
                    String update_url = result.getString("file_url");
                    String file_sum = result.getString("file_sum");
                    String change_log = result.getString("change_log");
                    String version_name = result.getString("version_name");
                    updateParams.putString("file_url", update_url);
                    updateParams.putString("file_sum", file_sum);
                    updateParams.putString("change_log", change_log);
                    updateParams.putString("version_name", version_name);
                    // The callback's updated flag is handed to AndroidUpdateActivity under the
                    // name downloaded.
                    updateParams.putBoolean("downloaded", updated);

                    androidUpdate.putExtras(updateParams);
                    AboutActivity.this.startActivity(androidUpdate);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns false when there is no active network; otherwise it returns the active network's
     * connected flag.
     */
    boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
        boolean connected = false;
        if (mNetworkInfo != null) {
            connected = mNetworkInfo.isConnected();
        }
        return connected;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        titleView = (TextView) findViewById(R.id.tv_title);
        // The title view may be missing from the layout, so it is set only when found.
        if (titleView != null) {
            titleView.setText(R.string.about_activity_title);
        }
        stateEntryView =(TextView) findViewById(R.id.state_entry);
        stateEntryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent stateActivity = new Intent(AboutActivity.this, UserStateActivity.class);
                AboutActivity.this.startActivity(stateActivity);
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutActivity.this.finish();
            }
        });
        findViewById(R.id.btn_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent help = new Intent(AboutActivity.this, HelpActivity.class);
                AboutActivity.this.startActivity(help);
            }
        });
        versionView = (TextView)findViewById(R.id.version_text);
        // The suffix is filled only when the code string equals FREE, ignoring case. The version
        // text joins the code and version, the suffix and a build tag with dashes.
        String trialSuffix = "";
                if ("FREE".equalsIgnoreCase("TS03")) {
            trialSuffix = "11203";
        }
        // Created before the click listener is attached, since both the listener and onDestroy use
        // it.
        toastUtils = new ToastUtils(this);
        String version_info = "TS03.5.1.7-" + trialSuffix + "-92e62be";
        versionView.setText(version_info);
        hardwareIdView = (TextView)findViewById(R.id.hardware_id);
        // sn_no is a format string that receives the serial number from DeviceIdUtil.
        hardwareIdView.setText(String.format(getString(R.string.sn_no), DeviceIdUtil.getSerialNo(this)));
        checkUpdateButton = (Button)findViewById(R.id.btn_check_update);
        checkUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracked on every click, before the debounce, so rejected repeats are counted
                // too.
                EventTracker.getInstance().track(new AnalyticsEvent("ae_update_check_click", "ae_update_check_click"));
                if(!isRapidRepeat()){
                    boolean isConnected = isNetworkConnected();
                    if(!isConnected) {
                        toastUtils.show(AboutActivity.this, R.string.toast_check_network, toastDurationMillis);
                    } else {
                        // When AndroidUpdateActivity.downloadStatus is 1, only a progress toast is
                        // shown and no check starts.
                        if(AndroidUpdateActivity.downloadStatus == 1) {
                            toastUtils.show(AboutActivity.this.getApplicationContext(), R.string.update_progress_title, progressToastMillis);
                        } else {
                            if (!checkingUpdate) {
                                checkForUpdate();
                                // Disabling the button and the checking text are both undone by
                                // showUpdateResult.
                                checkingUpdate = true;
                                checkUpdateButton.setClickable(false);
                                checkUpdateButton.setText(R.string.checking_update);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any toast still shown through this screen's ToastUtils.
        toastUtils.cancel();
    }
}
