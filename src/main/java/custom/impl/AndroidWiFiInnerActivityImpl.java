/*
 * Drives the screen that guides a phone connection over Wi-Fi. getContentView inflates the layout
 * and wires its buttons. onCreate then reads the current Wi-Fi and hotspot state, picks a check
 * type for AndroidConnectManager, and registers this object as its listener together with a
 * WifiScanReceiver. Connect-state messages arrive in onConnectStateChanged, are mapped by their
 * arg2/what pair onto local MSG_ codes, and are posted to the handler, whose callback updates the
 * guide panel. setGuideView swaps cached guide layouts into mGuideView, and the dialog field is
 * shared by the handler, the failure handlers, onPause and the sibling listener classes.
 * getContentView must run before onCreate, and onDestroy undoes onCreate's registrations.
 */
package custom.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.fennora.AndroidWiFiInnerActivity;
import net.fennora.AppConfig;
import net.fennora.ConnectSelectActivity;
import net.fennora.CustomDialog;
import net.fennora.FennoRaApplication;
import net.fennora.R;
import net.fennora.RuntimeTestActivity;
import net.fennora.ScreenActivity;
import net.fennora.link.session.SessionManager;
import net.fennora.connect.AndroidConnectManager;
import net.fennora.util.DeviceInfo;
import net.fennora.util.DeviceUtils3;
import net.fennora.util.Logger;
import net.fennora.wifi.WifiScanReceiver;
import net.fennora.help.HelpActivity;
import net.fennora.license.DeviceIdUtil;
import net.fennora.license.LicenseApplyActivity;
import net.fennora.license.LicenseChecker;
import net.fennora.update.AndroidUpdateActivity;
import net.fennora.update.UpdateChecker;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidWiFiInnerActivityImpl implements AndroidConnectManager.OnConnectStateChangedListener {
    // android Activity
    AndroidWiFiInnerActivity mActivityInstance;
    // log tag
    Logger log = new Logger("AndroidWifiInner");
    // back and help button
    ImageView mBackBtn, mHelpBtn;
    // java wifiManager
    WifiManager mWifiManager;
    // android connect manager
    AndroidConnectManager mConnectManager;
    // 引导页面布局
    View mDefaultGuideView;
    // 手机连接WiFi热点界面
    LinearLayout APSettingsContent;
    // 引导提示面版
    LinearLayout mGuideView;
    // 引导提示主内容
    View mGuideViewContent;
    // 引导提示面版文本
    TextView mGuideTipText;
    //wifi状态显示文本
    TextView mWifiText;
    // 手机Wifi打开成功，连接上可用AP之后的提示面版
    LinearLayout mApHintContent;
    // 手机Wifi打开成功，当时没有任何AP热点
    LinearLayout mApHintContentNoCfg;
    // 获取到可用AP列表提示面版
    ListView mAPList;
    // wifi scan receiver to get AP list
    WifiScanReceiver mWiFiListener;
    // wifi列表刷新按钮
    View mRefresh;
    // 显示wifi AP 名称/密码标签
    TextView mApName, mApPW;
    // title help button
    TextView mErrHelp;
    // android system hot spot name
    String mSystemAPName;
    // android system hot spot password
    String mSystemAPPW;
    // warning dialog
    CustomDialog dialog;

    /**
     * Created in the constructor without an explicit Looper, so it binds to the looper of the
     * constructing thread; every UI change below runs there, not on whatever thread calls
     * onConnectStateChanged.
     */
    private Handler handler;

    /**
     * Cache of inflated guide layouts keyed by layout resource id, so setGuideView inflates each
     * layout at most once and later switches reuse the same view, including its already running
     * animation.
     */
    Map<Integer, View> mGuideViewMap = new HashMap<Integer, View>();

    /**
     * Code handed to RuntimeTestActivity after seven title taps; it stays -1 until the first
     * failure, then holds the failure code minus 272, e.g. 283 becomes 11.
     */
    int eCode = -1;
    /**
     * Local handler codes 108 to 119; onConnectStateChanged translates the connect manager's codes
     * into these, so they only need to be distinct from each other within this handler.
     */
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
    protected final int MSG_WIFI_AP_OPENED = 118;
    protected final int MSG_WIFI_CUSTOM_CONNECT = 119;

    boolean isPause = false; // 该Activity是否处于Pause状态
    /**
     * Set when a device is detected and cleared again in onPause.
     */
    boolean isShowRemoveUsbTip = false;

    public AndroidWiFiInnerActivityImpl() {
        // The callback returns true for every what, so unknown codes are consumed silently; every
        // view it touches is assigned in getContentView, so no message may reach it before that
        // has run.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // Posted for search-state code 32 carrying obj 332; hides the Wi-Fi line and
                    // guide panel and falls back to the default guide.
                    case MSG_WIFI_CUSTOM_CONNECT:
                        mWifiText.setVisibility(View.GONE);
                        mGuideView.setVisibility(View.GONE);
                        mDefaultGuideView.setVisibility(View.VISIBLE);
                        break;
                    case MSG_WIFI_CONNECTED:
                        log.info("AndroidWiFiInnerActivity MSG_WIFI_CONNECTED");
                        // Builds HTML from the formatted tip containing the SSID of the WifiInfo
                        // in msg.obj, followed by tip_4 in blue underline; the whole line is
                        // clickable and opens Wi-Fi settings.
                        String wifiText = String.format(mActivityInstance.getString(R.string.wifi_connect_guide_tip_3), ((WifiInfo) msg.obj).getSSID()) +
                                " <font color=\"#1ea0ff\"><u>" + mActivityInstance.getString(R.string.wifi_connect_guide_tip_4) + "</u></font>";
                        Spanned spanned = Html.fromHtml(wifiText);
                        mWifiText.setText(spanned);
                        // setGuideView comes before the text because it makes mGuideTipText
                        // visible only for connect_guide_normal.
                        setGuideView(R.layout.connect_guide_normal);
                        mGuideTipText.setText(R.string.android_connect_guide_tip_2);
                        break;
                    case MSG_WIFI_CONNECTING:
                        mDefaultGuideView.setVisibility(View.VISIBLE);
                        break;
                    case MSG_START_DETECT_DEVICE:
                        log.info("AndroidWiFiInnerActivity MSG_WIFI_CONNECTED");
                        // Any held dialog, such as the receiver-update dialog, is dismissed and
                        // the field cleared, so the null check in onEnvironmentSetFail can create
                        // a new one later.
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        setGuideView(R.layout.connect_guide_normal);
                        // Tip chosen in order: deviceReady wins, then productCode 10921 gets its
                        // own tip, and every other product gets tip_1_3.
                        if (AppConfig.deviceReady) {
                            mGuideTipText.setText(R.string.android_connect_guide_tip_2);
                        } else if (AppConfig.productCode == 10921) {
                            mGuideTipText.setText(R.string.android_connect_guide_tip_1_2);
                        } else {
                            mGuideTipText.setText(R.string.android_connect_guide_tip_1_3);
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
                    case MSG_CONNECT_DONE:
                        onConnectSuccess();
                        break;
                    case MSG_ENV_STATE_UPDATE:
                        onEnvironmentStateChange(msg);
                        break;
                    case MSG_WIFI_AP_OPENED:
                        log.info("AndroidWiFiInnerActivity MSG_WIFI_AP_OPENED");
                        // obj is a WifiConfiguration when a hotspot configuration was supplied and
                        // null otherwise, which picks which of the two hint panels becomes
                        // visible.
                        WifiConfiguration wc = (WifiConfiguration) msg.obj;
                        if (null != wc) {
                            mSystemAPName = wc.SSID;
                            // A null preSharedKey is shown as a run of spaces; name and password
                            // are kept in fields because onDeviceDetectFail case 294 fills its
                            // hotspot lines from them.
                            mSystemAPPW = wc.preSharedKey != null ? wc.preSharedKey : "        ";
                            mApName.setText(mSystemAPName);
                            mApPW.setText(mSystemAPPW);
                            mApHintContent.setVisibility(View.VISIBLE);
                        } else {
                            mApHintContentNoCfg.setVisibility(View.VISIBLE);
                        }
                        break;
                    case MSG_ENV_OK:
                        onEnvironmentSetDone();
                        break;
                    case MSG_SET_ENV_ERROR:
                        onEnvironmentSetFail(msg);
                        break;
                    case MSG_LICENSE_ERROR:
                        onLicenseError(msg);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Reads the hotspot state by reflection, looking up getWifiApState and WIFI_AP_STATE_ENABLED
     * by name on the runtime WifiManager class and comparing the two ints. A missing method or
     * field, or a failed invoke, is printed and yields false, so such a device is treated as
     * having no hotspot enabled.
     */
    private boolean isApEnabled(WifiManager wifiManager) {
        boolean enabled = false;

        try {
            Method method = wifiManager.getClass().getMethod("getWifiApState");

            int tmp = ((Integer) method.invoke(wifiManager)).intValue();

            Field field = wifiManager.getClass().getField("WIFI_AP_STATE_ENABLED");

            int value = field.getInt(wifiManager);

            if (tmp == value) {
                enabled = true;
            } else {
                enabled = false;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return enabled;
    }

    /**
     * Shows a license dialog whose texts depend on arg1: 1, 2, 3 and 6 each set their own title
     * and label, 7 hides the title and reuses the invalid-license label, and any other value keeps
     * the layout's own texts.
     */
    private void showLicenseErrorDialog(int arg1) {
        View licenseErrView = View.inflate(mActivityInstance, R.layout.dialog_license_error, null);
        TextView title = (TextView) licenseErrView.findViewById(R.id.title);
        TextView content = (TextView) licenseErrView.findViewById(R.id.content);
        Button ok = (Button) licenseErrView.findViewById(R.id.ok);
        final CustomDialog licenseErrDialog = new CustomDialog(mActivityInstance, licenseErrView);
        // Not cancelable, so OK is the only way out, and OK always finishes the activity.
        licenseErrDialog.setCancelable(false);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                licenseErrDialog.dismiss();
                // The Dialog_Type extra License_Error pairs this dismiss broadcast with the show
                // broadcast sent below.
                Intent intent = new Intent("net.fennora.dialog.dismiss");
                intent.putExtra("Dialog_Type", "License_Error");
                mActivityInstance.sendBroadcast(intent);
                log.event("==> Send broadcast: net.fennora.dialog.dismiss");
                mActivityInstance.finish();
            }
        });
        switch (arg1) {
            case 1:
                title.setText(mActivityInstance.getString(R.string.title_license_expired));
                content.setText(mActivityInstance.getString(R.string.label_license_expired));
                break;
            case 2:
                title.setText(mActivityInstance.getString(R.string.title_license_invalid));
                content.setText(mActivityInstance.getString(R.string.label_license_invalid));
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
            case 7:
                title.setVisibility(View.GONE);
                content.setText(mActivityInstance.getString(R.string.label_license_invalid));
                break;
        }
        // isDestroyed exists only from API 17; a destroyed activity returns early without showing
        // or broadcasting, and on older versions the catch below absorbs a failed show.
        try {
            // 判断activity是否已经销毁
            if (Build.VERSION.SDK_INT >= 17 && mActivityInstance.isDestroyed()) {
                return;
            }
            licenseErrDialog.show();
            Intent intent = new Intent("net.fennora.dialog.show");
            intent.putExtra("Dialog_Type", "License_Error");
            log.event("==> Send broadcast: net.fennora.dialog.show");
            mActivityInstance.sendBroadcast(intent);
        } catch (Throwable e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Must run first: it stores the activity and fills every view field that the handler, onCreate
     * and setGuideView dereference. The AP list and both hint panels start hidden, while
     * APSettingsContent starts visible until state messages replace it.
     */
    public View getContentView(AndroidWiFiInnerActivity activity) {
        log.info("AndroidWiFiInnerActivity getContentView");
        mActivityInstance = activity;
        View contentView = View.inflate(mActivityInstance, R.layout.activity_android_wifi, null);
        mBackBtn = (ImageView) contentView.findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the picture guide is up, back returns to the no-devices guide instead of
                // finishing; that guide's entry reopens the picture guide and sets the flag again,
                // since setGuideView clears it for any other layout.
                if (isPicGuideShow) {
                    setGuideView(R.layout.android_connect_guide_no_devices);
                    mGuideViewContent.findViewById(R.id.pic_guide_entry).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setGuideView(R.layout.android_connect_pic_guide);
                            isPicGuideShow = true;
                        }
                    });
                } else {
                    mActivityInstance.finish();
                }
            }
        });
        mHelpBtn = (ImageView) contentView.findViewById(R.id.btn_help);
        mHelpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityInstance, HelpActivity.class);
                mActivityInstance.startActivity(intent);
            }
        });
        mErrHelp = (TextView) contentView.findViewById(R.id.tv_title);
        mErrHelp.setOnClickListener(new View.OnClickListener() {
            // Per-listener tap counter: taps 1 to 6 do nothing, tap 7 opens RuntimeTestActivity
            // with the current eCode and resets the count, so tap 14 opens it again.
            private int clickTimes = 0;

            @Override
            public void onClick(View view) {
                clickTimes++;
                if (clickTimes >= 7) {
                    clickTimes = 0;
                    Intent intent = new Intent(mActivityInstance, RuntimeTestActivity.class);
                    intent.putExtra("errorCode", eCode);
                    mActivityInstance.startActivity(intent);
                }
            }
        });
        mDefaultGuideView = contentView.findViewById(R.id.default_guide);
        mGuideView = (LinearLayout) contentView.findViewById(R.id.guide_view);
        ((LinearLayout) contentView.findViewById(R.id.ap_list_content)).setVisibility(View.GONE);
        mApHintContent = (LinearLayout) contentView.findViewById(R.id.ap_connect_hint);
        mApHintContent.setVisibility(View.GONE);
        mApHintContentNoCfg = (LinearLayout) contentView.findViewById(R.id.ap_connect_hint_no_cfg);
        mApHintContentNoCfg.setVisibility(View.GONE);
        TextView tv_no_cfg_hint = (TextView) contentView.findViewById(R.id.tv_wifi_ap_no_cfg_connect_hint);
        // Two hint strings separated by a line break, followed by a blue underlined settings link;
        // Html.fromHtml turns the tags into spans.
        tv_no_cfg_hint.setText(Html.fromHtml(mActivityInstance.getString(R.string.wifi_ap_no_cfg_connect_hint) +
                "<Br />" + mActivityInstance.getString(R.string.wifi_ap_no_cfg_connect_hint_2) +
                "&nbsp;<font color=\"#1ea0ff\"><u>" + mActivityInstance.getString(R.string.wifi_ap_no_cfg_connect_go_settings) + "</u></font>"));
        tv_no_cfg_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AppConfig.openWifiSettingsInApp picks between opening settings inside the app
                // and broadcasting net.fennora.system.wifi; the same choice is repeated for the
                // AP settings button and the Wi-Fi state line.
                if (AppConfig.openWifiSettingsInApp) {
                    mActivityInstance.openWifiSettings();
                } else {
                    Intent intent = new Intent("net.fennora.system.wifi");
                    mActivityInstance.sendBroadcast(intent);
                    log.event("==> Send broadcast: net.fennora.system.wifi");
                }
            }
        });
        mApName = (TextView) contentView.findViewById(R.id.ap_name);
        mApPW = (TextView) contentView.findViewById(R.id.ap_pw);
        APSettingsContent = (LinearLayout) contentView.findViewById(R.id.ap_settings_content);
        APSettingsContent.setVisibility(View.VISIBLE);
        ((Button) APSettingsContent.findViewById(R.id.btn_start_ap_settings)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.openWifiSettingsInApp) {
                    mActivityInstance.openWifiSettings();
                } else {
                    Intent intent = new Intent("net.fennora.system.wifi");
                    mActivityInstance.sendBroadcast(intent);
                    log.event("==> Send broadcast: net.fennora.system.wifi");
                }
            }
        });
        mAPList = (ListView) contentView.findViewById(R.id.ap_list);
        mRefresh = (View) contentView.findViewById(R.id.refresh_aps);
        mRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mWiFiListener is created in onCreate, so this button depends on onCreate having
                // run before it is tapped.
                mWiFiListener.startScan();
            }
        });
        mGuideTipText = (TextView) contentView.findViewById(R.id.guide_tip);
        mWifiText = (TextView) contentView.findViewById(R.id.wifi_connect_state);

        mWifiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls wifiStatePause first, which does nothing while onCreate has not yet set
                // the connect manager.
                wifiStatePause();
                if (AppConfig.openWifiSettingsInApp) {
                    mActivityInstance.openWifiSettings();
                } else {
                    Intent intent = new Intent("net.fennora.system.wifi");
                    mActivityInstance.sendBroadcast(intent);
                    log.event("==> Send broadcast: net.fennora.system.wifi");

                }
            }
        });
        return contentView;
    }

    /**
     * Only results whose backFrom extra equals LicenseApply, ignoring case, are handled;
     * requestCode and resultCode are not consulted.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && "LicenseApply".equalsIgnoreCase(data.getStringExtra("backFrom"))) {
            if (data.getBooleanExtra("licenseApplySuccess", false)) {
                // A successful apply continues exactly like a finished connection.
                handler.sendEmptyMessage(MSG_CONNECT_DONE);
            }
            // Checked independently of success: the extra defaults to true, so the app exits
            // unless the result explicitly carries LicenseApplyCancelled=false.
            if (data.getBooleanExtra("LicenseApplyCancelled", true)) {
                FennoRaApplication.getInstance().exit();
            }
        }
    }

    /**
     * Dispatch is keyed first on arg2 (groups 1, 3, 4 and 2) and then on what; each group is a
     * separate if, and a message matching no pair is dropped. Everything is re-posted to handler,
     * so UI work never runs on the caller's thread.
     */
    @Override
    public void onConnectStateChanged(Message msg) {
        // m copies msg's fields at entry; the error branches post obj from this copy.
        Message m = new Message();
        m.copyFrom(msg);
        // 搜索wifi连接状态
        if (msg.arg2 == 1) {
            // In group 1, code 32 shows the default guide, 34 starts device detection, 48 finishes
            // the connection, and 35 is ignored.
            if (msg.what == 32) {
                handler.sendEmptyMessage(MSG_WIFI_CONNECTING);
            } else if (msg.what == 34) {
                // wifi连接成功，开始检测设备是否连接
                handler.sendEmptyMessage(MSG_START_DETECT_DEVICE);
            } else if (msg.what == 35) {
                // didn't need to do anything
            } else if (msg.what == 48) {
                handler.sendEmptyMessage(MSG_CONNECT_DONE);
            }
        }
        // 搜索连接状态
        if (msg.arg2 == 3) {
            if (msg.what == 35) {
                handler.sendMessage(handler.obtainMessage(MSG_ENV_STATE_UPDATE, msg.obj));
            } else if (msg.what == 32) {
                // obj is unboxed only when non-null; the custom-connect view appears only for obj
                // 332.
                if (msg.obj != null && ((int) msg.obj) == 332) {
                    handler.sendMessage(handler.obtainMessage(MSG_WIFI_CUSTOM_CONNECT));
                }
            }
        }
        // 设备检测状态
        if (msg.arg2 == 4) {
            if (msg.what == 32) {
                // A WifiInfo means the phone joined a network; any other obj, including null, is
                // treated as a hotspot configuration and goes to MSG_WIFI_AP_OPENED.
                if (msg.obj instanceof WifiInfo) {
                    handler.sendMessage(handler.obtainMessage(MSG_WIFI_CONNECTED, msg.obj));
                } else {
                    handler.sendMessage(handler.obtainMessage(MSG_WIFI_AP_OPENED, msg.obj));
                }
            } else if (msg.what == 34) {
                isShowRemoveUsbTip = true;
                handler.sendEmptyMessage(MSG_DEVICE_DETECTED);
            }
        }
        // 设备检测错误状态
        if (msg.arg2 == 2) {
            if (msg.what == 38) {
                // For code 38 the payload is itself a Message; only inner codes 323 and 324 are
                // forwarded, and onLicenseError reads that inner message's arg1.
                Message m2 = (Message) msg.obj;
                if (m2.what == 323
                        || m2.what == 324) {
                    handler.sendMessage(handler.obtainMessage(MSG_LICENSE_ERROR, m2));
                }
            } else if (msg.what == 35) { // 环境设置失败
                handler.sendMessage(handler.obtainMessage(MSG_SET_ENV_ERROR, m.obj));
            } else if (msg.what == 34) {
                handler.sendMessage(handler.obtainMessage(MSG_DEVICE_DETECT_ERROR, m.obj));
            }
        }
    }

    /**
     * Reached through MSG_CONNECT_DONE, both for connect code 48 and after a successful license
     * apply. It saves AutoConnectType 2, starts ConnectSelectActivity and then ScreenActivity,
     * finishes this screen, retries sendECInfo2Carman on a background thread and starts the update
     * check.
     */
    protected void onConnectSuccess() {
        log.debug("onConnectSuccess");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivityInstance);
        SharedPreferences.Editor editor = prefs.edit();
        if ("FREE".equals("TS03")) {
            // 读取：是第几次连锁成功，从0开始
            int successCount = prefs.getInt("ConnectSuccessCount", 0);
            // 只计数到3次
            if (successCount < 3) {
                // 累加计数
                successCount++;
                editor.putInt("ConnectSuccessCount", successCount);
            }
        }
        // apply() writes asynchronously, so starting the next activities does not wait for the
        // disk write.
        editor.putInt("AutoConnectType", 2);
        editor.apply();

        // step 1
        // 启动连接选择界面
        Intent i = new Intent(mActivityInstance, ConnectSelectActivity.class);
        mActivityInstance.startActivity(i);
        // connectState is reset between the two starts; ScreenActivity is started last, so it ends
        // up above ConnectSelectActivity.
        AppConfig.connectState = 0;
        // step 2
        // 启动主画面
        i = new Intent(mActivityInstance, ScreenActivity.class);
        mActivityInstance.startActivity(i);
        mActivityInstance.finish();

        new Thread() {
            @Override
            public void run() {
                // At most 10 attempts, stopping at the first true result; each failure sleeps 5 s,
                // including the last, so the worst case is about 50 s. An interrupt only cuts the
                // current sleep short.
                int tryTimes = 10;
                while (tryTimes-- > 0) {
                    if (AndroidConnectManager.sendECInfo2Carman()) {
                        return;
                    }
                    try {
                        Thread.sleep(5000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
        // Guarded by updateFlag, so this starts at most one check per instance.
        checkUpdate();
    }

    /**
     * Requires getContentView to have run, because it reads mActivityInstance and mAPList.
     * checkWifiType stays 3 unless Wi-Fi is disabled and the reflection check reports the hotspot
     * enabled, which makes it 1; the value is passed to AndroidConnectManager.Instance.
     */
    public void onCreate() {
        log.info("AndroidWiFiInnerActivity onCreate start");
        AppConfig.wifiInnerStarted = true;
        mWifiManager = (WifiManager) mActivityInstance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = mWifiManager.getConnectionInfo();
        int checkWifiType = 3;
        int wifiState = mWifiManager.getWifiState();
        log.info("Android wifistate = " + wifiState);
        // Connected Wi-Fi (enabled with supplicant COMPLETED) shows the normal guide at once;
        // Wi-Fi off without a hotspot, or any other state such as enabling, keeps the AP settings
        // panel visible.
        if (wifiState == WifiManager.WIFI_STATE_ENABLED && info.getSupplicantState() == SupplicantState.COMPLETED) {
            log.info("AndroidWiFiInnerActivity wifi is enabled and connect completed!");
            checkWifiType = 3;
            setGuideView(R.layout.connect_guide_normal);
        } else if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
            // wifi已关闭时检查是否开启了热点
            if (isApEnabled(mWifiManager)) {
                checkWifiType = 1;
            } else if (APSettingsContent != null) {
                APSettingsContent.setVisibility(View.VISIBLE);
            }
        } else {
            if (APSettingsContent != null) {
                APSettingsContent.setVisibility(View.VISIBLE);
            }
        }
        mConnectManager = AndroidConnectManager.Instance(checkWifiType);
        // Callbacks may arrive as soon as this listener is registered; they only post to handler,
        // whose views already exist.
        mConnectManager.registerListener(this);
        mWiFiListener = new WifiScanReceiver(mActivityInstance, mAPList, mConnectManager);
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
        mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        mIntentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        mIntentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        // Given as a literal action string, so the receiver also hears hotspot state changes
        // alongside the standard Wi-Fi actions.
        mIntentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        mActivityInstance.registerReceiver(mWiFiListener, mIntentFilter);
        log.info("AndroidWiFiInnerActivity onCreate end");
    }

    /**
     * Undoes onCreate by releasing the connect manager and unregistering the scan receiver; the
     * null checks skip whatever onCreate never set.
     */
    public void onDestroy() {
        if (mConnectManager != null) {
            mConnectManager.release();
        }
        if (mWiFiListener != null) {
            //注销广播
            mActivityInstance.unregisterReceiver(mWiFiListener);
        }
    }

    // 检测ADB连接上的Android设备成功后的UI界面设置
    protected void onDeviceDetect() {
        // Same view as MSG_WIFI_CONNECTED and deviceReady detection: the normal guide with tip_2.
        log.info("AndroidWiFiInnerActivity onDeviceDetect");
        setGuideView(R.layout.connect_guide_normal);
        mGuideTipText.setText(R.string.android_connect_guide_tip_2);
    }

    /**
     * msg.obj holds an inner Message whose what is the failure code. 277, 278 and 282 fall back to
     * the default guide, while 279, 293 and 294 each show their own layout; any other code changes
     * no view, yet still sets eCode and dismisses a held dialog.
     */
    protected void onDeviceDetectFail(Message m) {
        m = (Message) m.obj;
        // Worked example: 279 gives eCode 7, and 294 gives 22.
        eCode = m.what - 272;
        log.debug("onDeviceDetectFail: " + m.what);
        switch (m.what) {
            case 277:
            case 278:
            case 282:
                mDefaultGuideView.setVisibility(View.VISIBLE);
                mGuideView.setVisibility(View.GONE);
                break;
            case 279:
                // Android auth failed
                setGuideView(R.layout.android_connect_guide_no_auth);
                break;
            case 294:
                setGuideView(R.layout.android_connect_guide_no_ap_devices);
                TextView wifiAPName = (TextView) mGuideViewContent.findViewById(R.id.android_wifi_ap_name);
                // [:apname] and [:pw] are replaced with the values stored by MSG_WIFI_AP_OPENED,
                // or with empty text when none arrived.
                wifiAPName.setText(mActivityInstance.getString(R.string.wifi_ap_name).replace("[:apname]", (null == mSystemAPName) ? "" : mSystemAPName));
                if (null == mSystemAPName || TextUtils.isEmpty(mSystemAPName)) {
                    wifiAPName.setVisibility(View.GONE);
                }
                TextView wifiAPPW = (TextView) mGuideViewContent.findViewById(R.id.android_wifi_ap_pw);
                wifiAPPW.setText(mActivityInstance.getString(R.string.wifi_ap_pw).replace("[:pw]", (null == mSystemAPPW) ? "" : mSystemAPPW));
                // Both the name and the password line are hidden when no hotspot name is known.
                if (null == mSystemAPName || TextUtils.isEmpty(mSystemAPName)) {
                    wifiAPPW.setVisibility(View.GONE);
                }
                TextView title = (TextView) mGuideViewContent.findViewById(R.id.mdns_hint_name);
                // Refilled on every 294 failure, whereas setGuideView fills the no-devices
                // layout's title only on its first inflate.
                title.setText(String.format(mActivityInstance.getString(R.string.mdns_name_title), SessionManager.mdnsName));
                break;
            case 293:
                // 检测设备连接失败
                setGuideView(R.layout.android_connect_guide_no_devices);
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
     * Ignores any obj that is not an Integer; eCode becomes the code minus 272, e.g. 305 gives 33.
     * 283/284 and 302/304 show the normal guide with tip_10 or tip_9, 305/306/317 show the QR-code
     * layout, and 314 shows tip_9 plus a dialog.
     */
    protected void onEnvironmentSetFail(Message msg) {
        if (msg.obj == null || !(msg.obj instanceof Integer)) {
            return;
        }
        int msgId = (int) msg.obj;
        log.debug("onEnvironmentSetFail:" + msgId);
        eCode = msgId - 272;
        switch (msgId) {
            case 283:
            case 284:
                log.info("AndroidWiFiInnerActivity MSG_PHONE_WIFI_AND_AP_OFF/MSG_PHONE_NOT_IN_SAME_NETWORK");
                setGuideView(R.layout.connect_guide_normal);
                mGuideTipText.setText(R.string.android_connect_guide_tip_10);
                break;
            case 302:
            case 304:
                log.info("AndroidWiFiInnerActivity MSG_GET_DEVICE_SDK_VER_FAILED/MSG_DO_ADB_FORWARD_ERROR");
                setGuideView(R.layout.connect_guide_normal);
                mGuideTipText.setText(R.string.android_connect_guide_tip_9);
                break;
            case 305:
            case 306:
            case 317:
                setGuideView(R.layout.android_connect_guide_qr_code_wifi);
                break;
            // Starts compatible mode directly with no view change; ApplyCompatibleModeListener
            // does the same after saving the checkbox preference.
            case 307:
            case 312:
                mConnectManager.startCompatibleMode();
                break;
            case 314:
                log.info("AndroidWiFiInnerActivity MSG_RV_NEED_UPDATE");
                setGuideView(R.layout.connect_guide_normal);
                mGuideTipText.setText(R.string.android_connect_guide_tip_9);
                // Created only while no other dialog is held, so repeated 314 failures never stack
                // dialogs; both OK and cancel clear the shared field, so a later failure can show
                // it again.
                if (dialog == null) {
                    View rvUpdateView = View.inflate(mActivityInstance, R.layout.rv_update_dialog, null);
                    rvUpdateView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }
                    });
                    dialog = new CustomDialog(mActivityInstance, rvUpdateView);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // The parameter shadows the field, so the qualified this is needed to
                            // clear the shared field.
                            AndroidWiFiInnerActivityImpl.this.dialog = null;
                        }
                    });
                    dialog.show();
                }
                break;
        }
    }

    /**
     * obj is unboxed without a type check, so it must be an Integer. The normal guide with tip_2
     * is set first and then overridden: 310 gives tip_3, 311 gives tip_4, and 317 switches to the
     * QR-code layout, which hides the tip text.
     */
    protected void onEnvironmentStateChange(Message msg) {
        int state = (int) msg.obj;
        log.info("AndroidWiFiInnerActivity onEnvironmentStateChange");
        setGuideView(R.layout.connect_guide_normal);
        mGuideTipText.setText(R.string.android_connect_guide_tip_2);
        if (state == 310) {
            mGuideTipText.setText(R.string.android_connect_guide_tip_3);
        } else if (state == 311) {
            mGuideTipText.setText(R.string.android_connect_guide_tip_4);
        } else if (state == 317) {
            setGuideView(R.layout.android_connect_guide_qr_code_wifi);
        }
    }

    /**
     * Switches on arg1 of the inner Message: 1, 3 and 6 show the license dialog directly, 2
     * rechecks the license in the background, and other values only set eCode.
     */
    protected void onLicenseError(Message msg) {
        msg = (Message) msg.obj;
        log.debug("onLicenseError:" + msg.arg1);
        eCode = msg.arg1 - 272;
        switch (msg.arg1) {
            case 1:
                showLicenseErrorDialog(msg.arg1);
                break;
            case 2:
                // A positive checkLicense result opens LicenseApplyActivity with request code 1,
                // and its answer returns through onActivityResult; zero or negative shows dialog
                // variant 7 via runOnUiThread, since dialogs are shown on the UI thread.
                new Thread("check_license") {
                    @Override
                    public void run() {
                        LicenseChecker checker = new LicenseChecker(mActivityInstance);
                        String sn = DeviceIdUtil.getDeviceId(mActivityInstance);
                        int networkInfo = checker.getNetworkType();
                        String imei = (String) DeviceInfo.getInfo(32773, 1);
                        StringBuilder license = new StringBuilder();
                        int ret = checker.checkLicense(license, imei);
                        if (ret > 0) {
                            Intent intent = new Intent(mActivityInstance, LicenseApplyActivity.class);
                            intent.putExtra("id", sn);
                            // network is true for any network type other than 0; num carries the
                            // positive checkLicense result.
                            intent.putExtra("network", networkInfo != 0);
                            intent.putExtra("imei", imei);
                            intent.putExtra("num", ret);
                            mActivityInstance.startActivityForResult(intent, 1);
                        } else {
                            mActivityInstance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showLicenseErrorDialog(7);
                                }
                            });
                        }
                    }
                }.start();
                break;
            case 3:
            case 6:
                showLicenseErrorDialog(msg.arg1);
                break;
        }
    }

    boolean updateFlag = false;

    /**
     * updateFlag is set before the asynchronous check, so only the first call per instance starts
     * one, even if that check fails. The update screen opens only for a non-null message; if any
     * of the four context.client_version fields is missing, the JSONException is printed and
     * nothing starts.
     */
    void checkUpdate() {
        if (updateFlag) {
            return;
        }
        updateFlag = true;
        UpdateChecker uc = new UpdateChecker();
        uc.check(new UpdateChecker.UpdateCallback() {
            @Override
            public void onUpdateResult(boolean downloaded, JSONObject message) {
                if (message != null) {
                    Intent intent = new Intent(mActivityInstance, AndroidUpdateActivity.class);
                    // CLEAR_TOP removes activities above an existing AndroidUpdateActivity in its
                    // task rather than stacking a second one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bundle = new Bundle();
                    try {
                        String fileUrl = message.getJSONObject("context").getJSONObject("client_version").getString("file_url");
                        String fileSum = message.getJSONObject("context").getJSONObject("client_version").getString("file_sum");
                        String changeLog = message.getJSONObject("context").getJSONObject("client_version").getString("change_log");
                        String versionName = message.getJSONObject("context").getJSONObject("client_version").getString("version_name");
                        bundle.putString("file_url", fileUrl);
                        bundle.putString("file_sum", fileSum);
                        bundle.putString("change_log", changeLog);
                        bundle.putString("version_name", versionName);
                        bundle.putBoolean("downloaded", downloaded);
                        intent.putExtras(bundle);
                        mActivityInstance.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * A dialog held in the shared field is dismissed and forgotten on pause, so it does not
     * reappear on resume; the license dialog lives in a local and stays up.
     */
    public void onPause() {
        isPause = true;
        isShowRemoveUsbTip = false;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Sends the stop command through DeviceUtils3 on every resume, then resumes the connect
     * manager once onCreate has created it.
     */
    public void onResume() {
        DeviceUtils3.sendCommand(mActivityInstance, "stop");
        if (mConnectManager != null) {
            mConnectManager.onResume();
        }
        isPause = false;
    }

    boolean isPicGuideShow = false;

    /**
     * Puts layoutId into the guide panel and returns its view, inflating a layout only the first
     * time; the link animation start and the no-devices mDNS title fill happen only on that first
     * inflate. It then hides the default guide and shows the guide panel and the Wi-Fi line.
     */
    public View setGuideView(int layoutId) {
        // isPicGuideShow is read by the back button; only the picture-guide caller sets it true,
        // after this returns.
        if (layoutId != R.layout.android_connect_pic_guide) isPicGuideShow = false;
        mGuideViewContent = mGuideViewMap.get(layoutId);
        if (mGuideViewContent == null) {
            mGuideViewContent = View.inflate(mActivityInstance, layoutId, null);
            mGuideViewMap.put(layoutId, mGuideViewContent);
            if (layoutId == R.layout.connect_guide_normal) {
                ImageView link_animation = (ImageView) mGuideViewContent.findViewById(R.id.link_animation);
                link_animation.setImageResource(R.drawable.animation_link_android);
                Drawable d = link_animation.getDrawable();
                // Started only when the resource really loads as an AnimationDrawable.
                if (d instanceof AnimationDrawable) {
                    ((AnimationDrawable) d).start();
                }
            }
            if (layoutId == R.layout.android_connect_guide_no_devices) {
                TextView title = (TextView) mGuideViewContent.findViewById(R.id.mdns_hint_name);
                title.setText(String.format(mActivityInstance.getString(R.string.mdns_name_title), SessionManager.mdnsName));

            }
        }
        if (layoutId == R.layout.connect_guide_normal) {
            mGuideTipText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the tip's space in the layout.
            mGuideTipText.setVisibility(View.INVISIBLE);
        }
        // The child is replaced only when the cached view is not already the first child, so
        // repeated calls for the same layout leave it in place.
        if (!mGuideViewContent.equals(mGuideView.getChildAt(0))) {
            mGuideView.removeAllViews();
            ViewGroup.LayoutParams contentViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mGuideView.addView(mGuideViewContent, contentViewParams);
        }
        mDefaultGuideView.setVisibility(View.GONE);
        mGuideView.setVisibility(View.VISIBLE);
        mWifiText.setVisibility(View.VISIBLE);
        return mGuideViewContent;
    }

    public void wifiStatePause() {
        if (mConnectManager != null) {
            mConnectManager.onwifiStatePause();
        }
    }

}
