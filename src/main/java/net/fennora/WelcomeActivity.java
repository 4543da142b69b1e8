/*
 * Splash screen that reads a device configuration file on a background task and copies the entries
 * it recognizes into static AppConfig fields, then opens ConnectSelectActivity once about three
 * seconds have passed since startTime. onCreate records the launch, starts MonitorService if
 * needed, sends the launch broadcasts once per process and starts loadConfigAsync. When that task
 * finishes it posts message 501 (open the next screen) if the file had content, or 500 (load
 * defaults, then post 501) if it did not. The static launchCount decides whether the wait is
 * skipped and whether onResume starts the next screen at once. onPause and onBackPressed reset
 * launchCount and cancel any pending 501.
 */
package net.fennora;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import custom.impl.WelcomeActivityImpl;
import custom.impl.util.CustomImplProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;

import net.fennora.analytics.AnalyticsEvent;
import net.fennora.analytics.EventTracker;
import net.fennora.link.session.command.CommandHelper;
import net.fennora.service.MonitorService;
import net.fennora.util.DeviceUtils;
import net.fennora.util.DeviceUtils2;
import net.fennora.util.Logger;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {
    static Logger log = new Logger("WelcomeActivity");
    /**
     * Counts onCreate passes since the last pause or back press, and is shared by every instance
     * in the process. A value above 1 makes onPostExecute skip the splash wait, and 0 in onResume
     * posts an immediate start.
     */
    private static int launchCount = 0;
    /**
     * Set at the end of onCreate. Both delay calculations subtract the time elapsed since then
     * from 3000 ms, so the whole splash lasts about three seconds.
     */
    public static long startTime = 0;
    /**
     * Static, so the analytics event and the open and nav-bar broadcasts go out once per process
     * even when the activity is created again.
     */
    private static boolean launchBroadcastSent = false;

    private WelcomeActivity context;
    private SharedPreferences prefs;
    /**
     * Supplies the content view and receives onCreate, onResume and onDestroy in the same order as
     * this activity.
     */
    WelcomeActivityImpl impl = (WelcomeActivityImpl) CustomImplProxy.Instance(WelcomeActivity.class).getImpl();
    private final Handler handler = new MessageHandler(this);
    /**
     * Static and holding only a weak reference, so delayed messages do not keep a finished
     * activity alive. The referenced activity can therefore be null by the time a message is
     * handled.
     */
    private static class MessageHandler extends Handler {
        WeakReference<Activity> activityRef;
        MessageHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            final Activity activity = activityRef.get();
            switch (msg.what){
                case 500:
                    // No usable configuration file: prepare defaults, then start after the splash delay
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            long delay = 0;
                            if (DeviceUtils2.isMonitorEnabled()) {
                                DeviceUtils.prepareDevice();
                            }
                            // Example: if 1200 ms have passed since startTime, the wait is 1800
                            // ms; if 3500 ms have passed, the result is negative and delay stays
                            // 0.
                            long mDelayTime = 3000 - (System.currentTimeMillis() - startTime);
                            if (mDelayTime >= 0) delay = mDelayTime;
                            // 501 is queued before loadDefaults runs, so the defaults are prepared
                            // on this worker thread while the countdown is running. The activity
                            // passed to loadDefaults may already be null.
                            if (launchCount != 0) MessageHandler.this.sendEmptyMessageDelayed(501, delay);
                            new ConfigSink().loadDefaults(activity);
                        }
                    }).start();
                    break;
                case 501:
                    log.info("MSG_START startActivity: ConnectSelectActivity");
                    // The weak reference is cleared once the activity has been collected;
                    // returning here avoids building an Intent with no context.
                    if(activity == null){
                        log.error("activity is null !!!!!!! return to avoid null pointer exception.");
                        return;
                    }
                    activity.startActivity(new Intent(activity,ConnectSelectActivity.class));
                    // Finishing removes the splash from the back stack, so Back from
                    // ConnectSelectActivity does not come back here.
                    activity.finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before anything else, so it is true even when this instance finishes early below.
        AppConfig.appStarted = true;
        super.onCreate(savedInstanceState);
        log.debug("onCreate");
        Intent mintent = getIntent();
        int ec_os_type = mintent.getIntExtra("os_type", -1);
        int ec_app_type = mintent.getIntExtra("app_type", -1);
        log.info("ec_os_type="+ec_os_type+",ec_app_type=" + ec_app_type);//if has ec_os_type and ecapptype use they
        // Both extras must be present; if either one is missing (-1), CommandHelper keeps its
        // current app type and OS type.
        if(ec_os_type != -1 && ec_app_type != -1){
            String str = CommandHelper.toAppType(ec_app_type);
            CommandHelper.appType = str;
            CommandHelper.osType = ec_os_type;
        }
        context = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // When the intent only brings an existing task to the front, this instance finishes
        // without setting content, counting the launch or reading the config.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            log.debug("brought to front finish !!!");
            finish();
            return;
        }

        if (DeviceUtils2.isMonitorEnabled()) {
            // The service and the launch broadcast are sent only when no MonitorService instance
            // exists yet. FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach packages that are
            // in the stopped state.
            if(MonitorService.instance == null){
                log.info("create MonitorService");
                Intent serviceIntent = new Intent(context, MonitorService.class);
                context.startService(serviceIntent);
                Intent intent = new Intent();
                intent.setAction("net.fennora.android.netlink.launch");
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                context.sendBroadcast(intent);
            }
        }

        // A nonzero count means onCreate already ran without an intervening pause or back press,
        // so the next screen starts at once and this instance finishes without running the
        // config task.
        if(launchCount>0) {
            log.debug("mIcount is " + launchCount + " startActivity");
            Intent intent = new Intent(WelcomeActivity.this,ConnectSelectActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        setContentView(impl.getContentView(this));
        impl.onCreate();
        launchCount++;
        // onPostExecute runs on the main thread after onCreate returns, so it sees the startTime
        // set further down in this method.
        loadConfigAsync();

        if (!launchBroadcastSent) {
            AnalyticsEvent event = new AnalyticsEvent("ae_app_launch", "ae_app_launch");
            EventTracker.getInstance().track(event);
            sendBroadcast(new Intent("net.fennora.app.open"));
            if (net.fennora.util.DeviceUtils2.shouldHideNavBar()) {
                log.info("==> Send broadcast: net.fennora.navbar:HIDE");
                context.sendBroadcast(new Intent().setAction("net.fennora.navbar").putExtra("COMMAND", "HIDE").putExtra("DELAY", 0));
            }
            log.info("==> Send broadcast: net.fennora.app.open");
            launchBroadcastSent = true;
        }
        // Taken after the view is set and the broadcasts are sent, so the three-second window is
        // measured from this point.
        startTime = System.currentTimeMillis();
        setupWindow();
        log.debug("onCreate->end");
    }

    @Override
    public void onBackPressed() {
        log.info("onBackPressed");
        launchCount = 0;
        // Cancels a pending start so that leaving the splash does not open ConnectSelectActivity
        // afterwards.
        handler.removeMessages(501);
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        log.debug("onPause removeMessages MSG_START");
        // Resetting to 0 makes the next onResume post 501 at once; the pending delayed start is
        // removed meanwhile.
        launchCount = 0;
        handler.removeMessages(501);
        super.onPause();
    }

    @Override
    protected void onResume() {
        log.debug("onResume");
        // After a pause the count is 0, so the next screen starts without waiting for the config
        // or the delay. On the first resume after onCreate the count is at least 1, so the config
        // task decides when to start.
        if (launchCount == 0) {
            handler.sendEmptyMessage(501);
        }
        super.onResume();
        impl.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        impl.onDestroy();
    }

    private void loadConfigAsync() {
        new AsyncTask<Object, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Object... arg0) {
                log.debug("parseConfiguration->doInBackground");
                boolean result = false;
                // Only this fixed path is read. A missing file or empty content gives false and
                // leads to the defaults path.
                File localFile = new File(System.getProperty("net.fennora.ec.conf", "/etc/ec.conf"));
                if (localFile.exists()) {
                    log.debug("/etc/ec.conf file exist");
                    String str = readFile(localFile);
                    log.debug("content==>" + str);
                    // readFile returns null when reading fails, and isEmpty treats null the same
                    // as an empty string.
                    if (TextUtils.isEmpty(str)) {
                        log.debug("/etc/ec.conf content is null");
                    } else {
                        result = true;
                        // result becomes true for any non-empty content, even if parseConfig then
                        // meets JSON it cannot parse.
                        parseConfig(str);
                    }
                } else {
                    result = false;
                    log.debug("/etc/ec.conf file not exist");
                }
                // Runs after parsing, so a first run stores the AUTO_LAUNCH_TYPE value from the
                // file when the file sets it.
                handleFirstEntry();
                return result;
            }

            protected void onPostExecute(Boolean result) {
                log.debug("parseConfiguration->onPostExecute");
                super.onPostExecute(result);
                logConfig();
                // Example: if 2500 ms have passed since startTime, the wait is 500 ms; after 4000
                // ms it is clamped to 0.
                long mDelayTime = 3000 - (System.currentTimeMillis() - startTime);
                if (mDelayTime < 0) mDelayTime = 0;
                // More than one onCreate without a reset means the splash has already been shown,
                // so the wait is dropped.
                if(launchCount > 1) mDelayTime = 0;
                if (result) {
                    // A pause or back press resets the count to 0; onResume then posts the start.
                    if (launchCount != 0) handler.sendEmptyMessageDelayed(501, mDelayTime);
                } else {
                    // The 500 path computes its own remaining wait before it posts 501, so
                    // mDelayTime is not used here.
                    handler.sendEmptyMessageDelayed(500, 0);
                }
            }
        }.execute();
    }

    /**
     * Logs fixed build identifiers and then the AppConfig values as they stand after parsing. The
     * output is diagnostic only.
     */
    private void logConfig() {
        log.info("version_code:1053269");
        log.info("version_nname:TS03.5.1.7");
        log.info("build_number:92e62be");
        log.info("build_time:20190329102832");
        log.info("version_rv:4069");
        log.info("conf_resolution:" + AppConfig.resolutionWidth + "x" + AppConfig.resolutionHeight);
        log.info("conf_tbox_device_sn:" + AppConfig.tboxDeviceSn);
        log.info("conf_wifi_skip2system:" + AppConfig.wifiSkipToSystem);
        log.info("conf_android_decode_name:" + AppConfig.androidDecodeName);
        log.info("conf_license_path:" + AppConfig.licensePath);
        log.info("conf_android_decode_type:" + AppConfig.androidDecodeType);
        log.info("conf_net_interface_name:" + AppConfig.netInterfaceName);
        log.info("conf_ios_decode_type:" + AppConfig.iosDecodeType);
        log.info("conf_carman_horizontal:" + AppConfig.screenIsHorizontal);
        log.info("conf_auto_launch:" + AppConfig.autoLaunch);
        log.info("conf_auto_connect:" + AppConfig.autoConnect);
        log.info("conf_color_format:" + AppConfig.colorFormat);
        log.info("conf_px3_flash:" + AppConfig.pxThree);
        log.info("conf_keep_screen_light:" + AppConfig.keepScreenLight);
        log.info("conf_float_bar_size:" + AppConfig.floatBarSize);
        log.info("conf_show_airplay_lockscreen:" + AppConfig.showAirplayLockscreen);
        log.info("conf_enable_bluetooth_call:" + AppConfig.callBluetoothPhone);
        log.info("conf_show_inner_floatbar:" + AppConfig.showFloatBar);
    }

    /**
     * Writes only while prefFirstEntryFlag is absent or false. Once the flag is true, later runs
     * never change prefAutoLaunchEC. It runs on the background thread, and apply writes
     * asynchronously.
     */
    private void handleFirstEntry() {
        log.debug("doSomethingFirstEntry");
        if (prefs == null) {
            log.debug("doSomethingFirstEntry pref is null");
        } else if (!prefs.getBoolean("prefFirstEntryFlag", false)) {
            log.debug("first entry");
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("prefFirstEntryFlag", true);
            editor.putBoolean("prefAutoLaunchEC", AppConfig.autoLaunch);
            editor.apply();
        }
    }

    /**
     * Reads the file in one read into a buffer sized by available() and decodes it as UTF-8. It
     * returns null for a null or missing file, or when an IOException is caught.
     */
    private String readFile(File mFile) {
        String content = null;
        if (mFile != null) {
            if (mFile.exists()) {
                FileInputStream in = null;
                try {
                    in = new FileInputStream(mFile);
                    int length = in.available();

                    byte[] buffer = new byte[length];
                    in.read(buffer);
                    content = EncodingUtils.getString(buffer, "utf-8");

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return content;
    }

    /**
     * Expects an object with a "content" array whose entries have "type", "name" and "value". The
     * type selects how value is read, and names this method does not recognize are ignored, except
     * for int entries.
     */
    private void parseConfig(String str) {
        if (!TextUtils.isEmpty(str)) {
            log.debug("parseJSON");
            try {
                JSONObject jsonObject = new JSONObject(str);
                JSONArray mJSONArray = jsonObject.getJSONArray("content");
                ConfigSink configSink = new ConfigSink();
                for (int i = 0; i < mJSONArray.length(); i++) {
                    JSONObject content_object = mJSONArray.getJSONObject(i);
                    String type = content_object.getString("type");
                    String name = content_object.getString("name");
                    // An int entry with any other name is sent to configSink.disable when its
                    // value is 0. Nonzero values for such names are ignored.
                    if (type.equals("int")) {
                        if ("ANDROID_DECODE_TYPE".equals(name)) {
                            AppConfig.androidDecodeType = content_object.getInt("value");
                        } else if ("IOS_DECODE_TYPE".equals(name)) {
                            AppConfig.iosDecodeType = content_object.getInt("value");
                        } else if ("FLOAT_BAR_SIZE".equals(name)) {
                            AppConfig.floatBarSize = content_object.getInt("value");
                        } else {
                            int intValue = content_object.getInt("value");
                            if (intValue == 0) {
                                configSink.disable(name);
                            }
                        }
                    } else if (type.equals("boolean")) {
                        if ("WIFI_SKIP_TO_SYSTEM".equals(name)) {
                            AppConfig.wifiSkipToSystem = content_object.getBoolean("value");
                        } else if ("SCREEN_IS_HORIZONTAL".equals(name)) {
                            AppConfig.screenIsHorizontal = content_object.getBoolean("value");
                        } else if ("AUTO_LAUNCH_TYPE".equals(name)) {
                            AppConfig.autoLaunch = content_object.getBoolean("value");
                        } else if ("AUTO_CONNECT_TYPE".equals(name)) {
                            AppConfig.autoConnect = content_object.getBoolean("value");
                        } else if ("PX_THREE".equals(name)) {
                            AppConfig.pxThree = content_object.getBoolean("value");
                        } else if ("KEEP_SCREEN_LIGHT".equals(name)) {
                            AppConfig.keepScreenLight = content_object.getBoolean("value");
                        } else if ("SHOW_AIRPLAY_LOCKSCREEN".equals(name)) {
                            AppConfig.showAirplayLockscreen = content_object.getBoolean("value");
                        } else if ("CALL_BLUETOOTH_PHONE".equals(name)) {
                            AppConfig.callBluetoothPhone = content_object.getBoolean("value");
                        } else if ("SHOW_FLOAT_BAR".equals(name)) {
                            AppConfig.showFloatBar = content_object.getBoolean("value");
                        }
                    } else if (type.equals("string")) {
                        if ("RESOLUTION".equals(name)) {
                            String mRs = content_object.getString("value");
                            // Example: "1280x720" gives width 1280 and height 720. The value must
                            // contain an "x" separating two integers.
                            try {
                                String[] mDatas = mRs.split("x");
                                AppConfig.resolutionWidth = Integer.parseInt(mDatas[0]);
                                AppConfig.resolutionHeight = Integer.parseInt(mDatas[1]);
                            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        } else if ("TBOX_DEVICE_SN".equals(name)) {
                            AppConfig.tboxDeviceSn = content_object.getString("value");
                        } else if ("ANDROID_DECODE_NAME".equals(name)) {
                            AppConfig.androidDecodeName = content_object.getString("value");
                        } else if ("LICENSE_PATH".equals(name)) {
                            AppConfig.licensePath = content_object.getString("value");
                        } else if ("NET_INTERFACE_NAME".equals(name)) {
                            AppConfig.netInterfaceName = content_object.getString("value");
                            // The interface name is also stored in preferences under
                            // net_interface_name, so it is kept beyond the static field.
                            SharedPreferences.Editor edit = prefs.edit();
                            edit.putString("net_interface_name", AppConfig.netInterfaceName);
                            edit.apply();
                        } else if ("COLOR_FORMAT".equals(name)) {
                            AppConfig.colorFormat = content_object.getString("value");
                        }
                    }
                }
                // Reached only if the whole array parsed without a JSONException. An exception
                // part way through leaves the earlier AppConfig assignments in place but skips
                // apply.
                configSink.apply(context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
