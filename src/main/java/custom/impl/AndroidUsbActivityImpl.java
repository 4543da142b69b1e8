/*
 * Drives the USB connection screen for an Android phone: it turns connection-state callbacks from
 * AndroidConnectManager into on-screen guidance, error dialogs and, on success, a switch to
 * ScreenActivity. The hosting AndroidUsbActivity must call getContentView first, because every
 * handler branch touches the views it binds. It then calls onCreate to register for callbacks, and
 * the pause, resume and destroy hooks as its own lifecycle runs. onConnectStateChanged maps each
 * incoming message, by its arg2 and what fields, to one of the private MSG_ codes and posts it to
 * handler, which runs the matching on... method. The single dialog field is shared by every path:
 * a new dialog is built only while it is null, and pausing or detection events dismiss and clear
 * it.
 */
package custom.impl;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fennora.AndroidUsbActivity;
import net.fennora.AppConfig;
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
import net.fennora.help.HelpActivity;
import net.fennora.license.DeviceIdUtil;
import net.fennora.license.LicenseApplyActivity;
import net.fennora.license.LicenseChecker;

public class AndroidUsbActivityImpl implements AndroidConnectManager.OnConnectStateChangedListener {
    /**
     * Host activity, set by getContentView. It is the Context for inflation, dialogs and intents,
     * and it is finished when the screen is left.
     */
    AndroidUsbActivity mActivityInstance;
    /**
     * Shared manager obtained in onCreate. It delivers callbacks to onConnectStateChanged and is
     * released in onDestroy.
     */
    AndroidConnectManager mConnectManager;

    ImageView mBackBtn;
    ImageView mHelpBtn;
    TextView mErrHelp;
    ImageView mLinkAnim;

    LinearLayout mGuideView;
    LinearLayout mGuideTipContent;
    View mGuideViewContent;
    View mDefaultGuideView;
    TextView mDefaultGuideTip;

    Logger log = new Logger("AndroidUSB");
    /**
     * Last error code, stored as the raw code minus 0x110 (272); for example, a detect failure of
     * 279 stores 7. It is passed to RuntimeTestActivity by the hidden title tap and stays -1 until
     * the first failure.
     */
    int eCode = -1;
    /**
     * The one dialog this class tracks across events. Null means none is tracked, and every
     * builder checks that first so duplicates are not stacked.
     */
    CustomDialog dialog;

    /**
     * Private message codes for handler. They are separate from the what and arg2 values the
     * connection manager sends.
     */
    protected final int MSG_START_DETECT_DEVICE = 110;
    protected final int MSG_DEVICE_DETECTED = 111;
    protected final int MSG_DEVICE_DETECT_ERROR = 112;
    protected final int MSG_ENV_OK = 113;
    protected final int MSG_ENV_STATE_UPDATE = 114;
    protected final int MSG_SET_ENV_ERROR = 115;
    protected final int MSG_LICENSE_ERROR = 116;
    protected final int MSG_CONNECT_DONE = 117;

    /**
     * Set by onPause and cleared by onResume. A dialog built while paused is created but not
     * shown.
     */
    protected boolean isPause = false;

    /**
     * Handler(Callback) binds to the Looper of the thread that constructs this object, so the view
     * updates below run there and not on the manager's callback thread. Returning true marks every
     * message as consumed, including unknown codes, which do nothing.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_DETECT_DEVICE:
                    // A new detection round makes any open dialog stale, so it is dismissed and
                    // the field cleared to let a later error build a fresh one.
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    // Restarting detection always returns to the default animated guide with the
                    // first tip, hiding whatever error guide was shown.
                    mDefaultGuideView.setVisibility(View.VISIBLE);
                    mGuideView.setVisibility(View.GONE);
                    mDefaultGuideTip.setText(R.string.android_connect_guide_tip_1);
                    break;
                case MSG_DEVICE_DETECTED:
                    // A detected device also clears a pending dialog before the tip advances in
                    // onDeviceDetect.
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
            }
            return true;
        }
    });

    /**
     * Swaps the content of the guide container for the given layout and shows it in place of the
     * default guide. Callers read controls from mGuideViewContent right after this, so it must run
     * first. The tip block above the guide is hidden only for the no-auth layout.
     */
    private void setGuideView(int layoutId) {
        if (layoutId == R.layout.android_connect_guide_no_auth) {
            mGuideTipContent.setVisibility(View.GONE);
        } else {
            mGuideTipContent.setVisibility(View.VISIBLE);
        }
        // Removing the old children keeps only one inflated guide in the container, even when this
        // is called again for the same layout.
        mGuideView.removeAllViews();
        mGuideViewContent = View.inflate(mActivityInstance, layoutId, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mGuideView.addView(mGuideViewContent, params);

        mDefaultGuideView.setVisibility(View.GONE);
        mGuideView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a non-cancelable dialog for a license error type; pressing OK finishes the activity.
     * Zero and the negative types come from the license count query in onLicenseError, and the
     * positive ones from arg1 of the license message. Unlisted types fall back to the generic
     * invalid text with no title.
     */
    private void showLicenseErrorDialog(int errType) {
        log.d("License Error = " + errType);
        View errView = View.inflate(mActivityInstance, R.layout.dialog_license_error, null);
        TextView title = (TextView) errView.findViewById(R.id.title);
        TextView content = (TextView) errView.findViewById(R.id.content);
        Button ok = (Button) errView.findViewById(R.id.ok);

        // Held in a local, not in the dialog field, so onPause and the detect events never dismiss
        // it; the OK button is the only way out.
        final CustomDialog dialog = new CustomDialog(mActivityInstance, errView);
        dialog.setCancelable(false);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mActivityInstance.finish();
            }
        });

        switch (errType) {
            case -16:
                title.setVisibility(View.GONE);
                content.setText(mActivityInstance.getString(R.string.title_license_no_net_connection));
                break;
            case -15:
                title.setVisibility(View.GONE);
                content.setText(mActivityInstance.getString(R.string.label_license_para_error));
                break;
            case -1:
                title.setVisibility(View.GONE);
                content.setText(mActivityInstance.getString(R.string.label_license_getsn_error));
                break;
            case 0:
                title.setVisibility(View.GONE);
                content.setText(mActivityInstance.getString(R.string.label_license_num_null));
                break;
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
                log.e("FUH QUIT_CAUSE_UNABLE_TO_GET_SN");
                title.setText(mActivityInstance.getString(R.string.title_license_unable_to_get_sn));
                content.setText(mActivityInstance.getString(R.string.label_license_unable_to_get_sn));
                break;
            default:
                title.setVisibility(View.GONE);
                content.setText(mActivityInstance.getString(R.string.label_license_invalid));
                break;
        }
        try {
            // isDestroyed exists only from API 17, so the version test short-circuits before
            // calling it on older systems. On newer ones the dialog is skipped once the activity
            // is destroyed, and any failure from show is caught and printed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !mActivityInstance.isDestroyed()) {
                dialog.show();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * True while the picture guide is on screen; the back button then returns to the no-ADB guide
     * instead of closing the activity.
     */
    boolean isPicGuideShow = false;

    /**
     * Inflates the screen and binds every view the handler later uses. It must be called before
     * any connection message arrives, since the handler branches dereference these fields without
     * null checks.
     */
    public View getContentView(AndroidUsbActivity activity) {
        mActivityInstance = activity;
        View view = View.inflate(mActivityInstance, R.layout.activity_android_usb, null);
        // 设置返回按钮
        mBackBtn = (ImageView) view.findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back from the picture guide re-inflates the no-ADB guide and wires its
                // picture entry again, because setGuideView creates fresh views each time.
                if (isPicGuideShow) {
                    setGuideView(R.layout.android_connect_guide_no_adb);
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
        // 设置帮助按钮
        mHelpBtn = (ImageView) view.findViewById(R.id.btn_help);
        mHelpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityInstance, HelpActivity.class);
                mActivityInstance.startActivity(intent);
            }
        });

        mErrHelp = (TextView) view.findViewById(R.id.tv_title);
        // Hidden test entry: every seventh tap on the title opens RuntimeTestActivity with the
        // current eCode. The counter then resets, so the next seven taps open it again.
        mErrHelp.setOnClickListener(new View.OnClickListener() {
            private int clickTimes = 0;

            @Override
            public void onClick(View v) {
                clickTimes++;
                if (clickTimes >= 7) {
                    clickTimes = 0;
                    Intent i = new Intent(mActivityInstance, RuntimeTestActivity.class);
                    i.putExtra("errorCode", eCode);
                    mActivityInstance.startActivity(i);
                }
            }
        });

        mDefaultGuideView = view.findViewById(R.id.default_guide);
        mLinkAnim = (ImageView) view.findViewById(R.id.link_animation);
        // The animation drawable set here is started in onResume and stopped in onDestroy.
        mLinkAnim.setImageResource(R.drawable.animation_link_android);
        mDefaultGuideTip = (TextView) view.findViewById(R.id.default_guide_tip);
        mGuideView = (LinearLayout) view.findViewById(R.id.guide_view);
        mGuideTipContent = (LinearLayout) view.findViewById(R.id.guide_tip_content);
        return view;
    }

    /**
     * Only results tagged as coming back from LicenseApply are handled; anything else, including a
     * null intent, is ignored. The request code is not checked.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        String from = data.getStringExtra("backFrom");
        if (from == null || !"LicenseApply".equalsIgnoreCase(from)) {
            return;
        }
        // Success and cancellation are read independently. Success posts MSG_CONNECT_DONE, and the
        // app exits whenever the cancel extra is true or absent, since its default is true.
        if (data.getBooleanExtra("licenseApplySuccess", false)) {
            handler.sendEmptyMessage(MSG_CONNECT_DONE);
        }
        if (data.getBooleanExtra("LicenseApplyCancelled", true)) {
            FennoRaApplication.getInstance().exit();
        }
    }

    /**
     * Called by the connection manager; it only translates the message and posts it. arg2 picks
     * the outcome group and what the stage. For example, arg2 1 with what 17 restarts detection,
     * and arg2 3 with what 17 reports a detect error carrying obj. With arg2 2, what 20 carries a
     * nested Message whose what must be 323 or 324 to raise a license error. Combinations not
     * listed are dropped.
     */
    @Override
    public void onConnectStateChanged(Message msg) {
        // The forwarded payload is read from a local copy of the incoming message, not from msg
        // itself.
        Message message = new Message();
        message.copyFrom(msg);
        if (msg.arg2 == 1) {
            if (msg.what == 17) {
                handler.sendEmptyMessage(MSG_START_DETECT_DEVICE);
            } else if (msg.what == 48) {
                handler.sendEmptyMessage(MSG_CONNECT_DONE);
            }
        }
        if (msg.arg2 == 3) {
            if (msg.what == 17) {
                handler.sendMessage(handler.obtainMessage(MSG_DEVICE_DETECT_ERROR, message.obj));
            } else if (msg.what == 18) {
                handler.sendMessage(handler.obtainMessage(MSG_ENV_STATE_UPDATE, message.obj));
            }
        }
        if (msg.arg2 == 4) {
            if (msg.what == 17) {
                handler.sendEmptyMessage(MSG_DEVICE_DETECTED);
            }
        }
        if (msg.arg2 == 2) {
            if (msg.what == 20) {
                // Here obj must be a Message. Its own what filters which license events reach the
                // UI, and the whole nested message is forwarded so onLicenseError can read arg1.
                Message data = (Message) msg.obj;
                if (data.what == 323
                        || data.what == 324) {
                    handler.sendMessage(handler.obtainMessage(MSG_LICENSE_ERROR, data));
                }
            } else if (msg.what == 18) {
                handler.sendMessage(handler.obtainMessage(MSG_SET_ENV_ERROR, message.obj));
            }
        }
    }

    /**
     * Runs on MSG_CONNECT_DONE, which comes from the manager or from a successful license
     * application. It records AutoConnectType 1 in the default preferences, opens ScreenActivity
     * and finishes this activity, then keeps notifying in the background.
     */
    protected void onConnectSuccess() {
        log.d("onConnectSuccess");
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivityInstance);
        SharedPreferences.Editor e = sp.edit();
        if ("FREE".equals("TS03")) {
            int count = sp.getInt("ConnectSuccessCount", 0);
            if (count < 3) {
                count += 1;
                e.putInt("ConnectSuccessCount", count);
            }
        }
        e.putInt("AutoConnectType", 1);
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so
        // ScreenActivity already sees the new value when it starts.
        e.apply();
        Intent intent = new Intent(mActivityInstance, ScreenActivity.class);
        mActivityInstance.startActivity(intent);
        mActivityInstance.finish();
        // Retries sendECInfo2Carman until it returns true, at most 10 times, with a 5 s sleep
        // after each failure. count runs from 10 down to 1, so the worst case is 10 calls and
        // about 50 s. The thread keeps running after this activity has finished.
        new Thread() {
            @Override
            public void run() {
                int count = 10;
                while ((count--) > 0) {
                    if (AndroidConnectManager.sendECInfo2Carman()) {
                        return;
                    }
                    try {
                        Thread.sleep(1000 * 5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Instance(0) returns the manager this screen listens to. Callbacks can arrive any time after
     * registration, so getContentView must already have run.
     */
    public void onCreate() {
        mConnectManager = AndroidConnectManager.Instance(0);
        mConnectManager.registerListener(this);
    }

    /**
     * Releases the manager and stops the link animation through the host activity. Both steps are
     * null-guarded in case onCreate or getContentView never ran.
     */
    public void onDestroy() {
        if (mConnectManager != null)
            mConnectManager.release();
        if (mActivityInstance != null) {
            mActivityInstance.stopAnimation(mLinkAnim);
        }
    }

    /**
     * A device was found, so the default guide returns with its tip switched to the second step
     * text.
     */
    protected void onDeviceDetect() {
        log.d("onDeviceDetect");
        mDefaultGuideView.setVisibility(View.VISIBLE);
        mGuideView.setVisibility(View.GONE);
        mDefaultGuideTip.setText(R.string.android_connect_guide_tip_2);
    }

    /**
     * obj is the manager's nested Message, and its what selects the guide; eCode is what minus
     * 272, so 275 gives 3. Codes 275 and 276 show the no-ADB guide with a help link; 277, 278 and
     * 282 fall back to the default guide; 292 does the same with tip 4. 279 shows the
     * authorisation guide and 291 the no-AOA guide. Any other code changes only eCode.
     */
    protected void onDeviceDetectFail(Message msg) {
        Message message = (Message) msg.obj;
        eCode = message.what - 0x110;
        log.d("onDeviceDetectFail eCode : " + eCode + ", what : " + message.what);
        switch (message.what) {
            case 275:
            case 276:
                // Inflating only while the guide container is hidden keeps a repeated failure from
                // rebuilding a guide already on screen, such as the picture guide.
                if (mGuideView.getVisibility() != View.VISIBLE) {
                    setGuideView(R.layout.android_connect_guide_no_adb);
                    View guideToHelp = mGuideViewContent.findViewById(R.id.guide_to_help);
                    guideToHelp.setVisibility(View.VISIBLE);
                    guideToHelp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivityInstance, HelpActivity.class);
                            intent.putExtra("expandGroup", 1);
                            mActivityInstance.startActivity(intent);
                        }
                    });
                }
                break;
            case 277:
            case 278:
            case 282:
                mDefaultGuideView.setVisibility(View.VISIBLE);
                mGuideView.setVisibility(View.GONE);
                break;
            case 292:
                mDefaultGuideView.setVisibility(View.VISIBLE);
                mGuideView.setVisibility(View.GONE);
                mDefaultGuideTip.setText(R.string.android_connect_guide_tip_4);
                break;
            case 279:
                setGuideView(R.layout.android_connect_guide_no_auth);
                break;
            case 291:
                if (mGuideView.getVisibility() != View.VISIBLE) {
                    setGuideView(R.layout.android_connect_guide_no_aoa);
                    View guideToHelp1 = mGuideViewContent.findViewById(R.id.guide_to_help);
                    guideToHelp1.setVisibility(View.GONE);
                    guideToHelp1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivityInstance, HelpActivity.class);
                            intent.putExtra("expandGroup", 1);
                            mActivityInstance.startActivity(intent);
                        }
                    });
                }
                break;
        }
    }

    protected void onEnvironmentSetDone() {
        log.d("onEnvironmentSetDone");
    }

    /**
     * Only an Integer obj is handled; anything else returns before eCode changes. eCode is the
     * code minus 272, so 305 gives 33.
     */
    protected void onEnvironmentSetFail(Message msg) {
        if (msg.obj == null || !(msg.obj instanceof Integer)) {
            return;
        }
        int errorCode = (Integer) msg.obj;
        log.d("onEnvironmentSetFail state : " + errorCode);
        eCode = errorCode - 0x110;
        switch (errorCode) {
            case 302:
            case 304:
                // Codes 302 and 304 only change the default tip and leave whichever guide is
                // visible in place.
                mDefaultGuideTip.setText(R.string.android_connect_guide_tip_9);
                break;
            case 305:
            case 306:
            case 317:
                // Codes 305, 306 and 317 show the QR-code guide, with SessionManager.mdnsName
                // filled into its title format string.
                setGuideView(R.layout.android_connect_guide_qr_code);
                TextView hintName = (TextView) mGuideViewContent.findViewById(R.id.mdns_hint_name);
                hintName.setText(String.format(mActivityInstance.getString(R.string.mdns_name_title), SessionManager.mdnsName));
                TextView textView = (TextView) mGuideViewContent.findViewById(R.id.guide_to_help);
                // The help link is visible when DeviceUtils3.check agrees with AppConfig.type
                // being 1: check true with type 1, or check false with any other type. The two
                // mixed cases hide it.
                if (DeviceUtils3.check(mActivityInstance)) {
                    if (AppConfig.type == 1) {
                        textView.setVisibility(View.VISIBLE);
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                } else {
                    if (AppConfig.type == 1) {
                        textView.setVisibility(View.GONE);
                    } else {
                        textView.setVisibility(View.VISIBLE);
                    }
                }
                textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mActivityInstance, HelpActivity.class);
                                intent.putExtra("expandGroup", 1);
                                mActivityInstance.startActivity(intent);
                            }
                        });
                    break;
            case 307:
            case 312:
                log.e("rv not support");
                if (mConnectManager != null) {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivityInstance);
                    // The start_compatible_mode key has three states. Absent leads to the dialog
                    // with the box pre-checked, true starts compatible mode without asking, and
                    // false shows the dialog again.
                    boolean contains = sp.contains("start_compatible_mode");
                    boolean start_compatible_mode = sp.getBoolean("start_compatible_mode", true);
                    if (contains && start_compatible_mode) {
                        mConnectManager.startCompatibleMode();
                    } else if (dialog == null) {
                        final View errView = View.inflate(mActivityInstance, R.layout.dialog_start_compatible_mode, null);
                        final CheckBox cb = (CheckBox) errView.findViewById(R.id.cb_compatible_mode_not_remind);
                        // With no stored choice, the do-not-remind box starts checked.
                        if (!contains) {
                            cb.setChecked(true);
                        }
                        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Checking the box deletes the key, and unchecking stores false.
                                // The start button later stores the box state as the final choice.
                                if (isChecked) {
                                    if (sp.contains("start_compatible_mode")) {
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.remove("start_compatible_mode");
                                        editor.commit();
                                    }
                                } else {
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putBoolean("start_compatible_mode", isChecked);
                                    editor.commit();
                                }
                            }
                        });
                        View cancel = errView.findViewById(R.id.cancel);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                                // Cancel closes the dialog and leaves the screen without starting
                                // compatible mode.
                                mActivityInstance.finish();
                            }
                        });
                        View start = errView.findViewById(R.id.start_compatible_mode);
                        start.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putBoolean("start_compatible_mode", cb.isChecked());
                                editor.commit();
                                mConnectManager.startCompatibleMode();
                            }
                        });
                        // The field is set even while paused, so further 307 or 312 events do not
                        // build a second dialog until something clears it. It is shown only when
                        // not paused.
                        dialog = new CustomDialog(mActivityInstance, errView);
                        dialog.setCanceledOnTouchOutside(false);
                        if (!isPause) {
                            dialog.show();
                        }
                    }
                } else {
                    mConnectManager.startCompatibleMode();
                }
                break;
            // Code 314 sets tip 9 and shows an update dialog once. OK dismisses it, and the cancel
            // listener clears the field when the dialog is cancelled, so a later 314 can show it
            // again.
            case 314:
                mDefaultGuideTip.setText(R.string.android_connect_guide_tip_9);
                if (dialog == null) {
                    final View errView = View.inflate(mActivityInstance, R.layout.rv_update_dialog, null);
                    View ok = errView.findViewById(R.id.ok);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }
                    });
                    dialog = new CustomDialog(mActivityInstance, errView);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // The listener parameter shadows the field, hence the qualified
                            // reference.
                            AndroidUsbActivityImpl.this.dialog = null;
                        }
                    });
                    if (!isPause) {
                        dialog.show();
                    }
                }
                break;
        }
    }

    /**
     * Updates the progress tip: 310 and 311 pick tips 3 and 4, and 317 shows the QR-code guide
     * with the mDNS name. obj is unboxed without the instanceof test used in onEnvironmentSetFail,
     * so it must be a non-null Integer.
     */
    protected void onEnvironmentStateChange(Message msg) {
        int state = (Integer) msg.obj;
        if (state == 310) {
            mDefaultGuideTip.setText(R.string.android_connect_guide_tip_3);
        } else if (state == 311) {
            mDefaultGuideTip.setText(R.string.android_connect_guide_tip_4);
        } else if (state == 317) {
            setGuideView(R.layout.android_connect_guide_qr_code);
            TextView hintName = (TextView) mGuideViewContent.findViewById(R.id.mdns_hint_name);
            hintName.setText(String.format(mActivityInstance.getString(R.string.mdns_name_title), SessionManager.mdnsName));
        }
    }

    /**
     * data is the nested Message forwarded by onConnectStateChanged, and its arg1 selects the
     * handling. Codes 1, 3 and 6 go straight to the error dialog, 2 queries the license count
     * first, and any other value only sets eCode. eCode is arg1 minus 272, so 2 gives -270.
     */
    protected void onLicenseError(Message msg) {
        Message data = (Message) msg.obj;
        log.d("onLicenseError:" + data.arg1);
        eCode = data.arg1 - 0x110;
        switch (data.arg1) {
            case 1:
            case 3:
            case 6:
                showLicenseErrorDialog(data.arg1);
                break;
            case 2:
                // The license queries run on a worker thread. The error dialog is posted back with
                // runOnUiThread because it builds and shows views.
                new Thread("check_license") {
                    @Override
                    public void run() {
                        LicenseChecker checker = new LicenseChecker(mActivityInstance);
                        String id = DeviceIdUtil.getDeviceId(mActivityInstance);
                        int networkAble = checker.checkNetwork();
                        String imei = (String) DeviceInfo.getInfo(32773, 1);
                        // A positive num starts LicenseApplyActivity with request code 1, and its
                        // answer returns through onActivityResult. Zero or a negative value is
                        // passed on as the error type, matching the 0, -1, -15 and -16 cases of
                        // showLicenseErrorDialog.
                        final int num = checker.queryLicenseNum(new StringBuilder(), imei);
                        if (num > 0) {
                            Intent intent = new Intent(mActivityInstance, LicenseApplyActivity.class);
                            intent.putExtra("id", id);
                            intent.putExtra("network", networkAble != 0);
                            intent.putExtra("imei", imei);
                            intent.putExtra("num", num);
                            mActivityInstance.startActivityForResult(intent, 1);
                        } else {
                            mActivityInstance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showLicenseErrorDialog(num);
                                }
                            });
                        }
                    }
                }.start();
                break;
        }
    }

    /**
     * Forwards the pause to the manager, marks the screen paused so new dialogs stay hidden, and
     * drops the tracked dialog. A license error dialog is held in a local and stays open.
     */
    public void onPause() {
        if (mConnectManager != null) {
            mConnectManager.onPause();
        }
        isPause = true;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Restarts the link animation, which needs the frame drawable set in getContentView. It then
     * resumes the manager and clears the pause flag so later dialogs are shown.
     */
    public void onResume() {
        if (mLinkAnim != null) {
            Drawable drawable = mLinkAnim.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                animationDrawable.start();
            }
        }
        if (mConnectManager != null) {
            mConnectManager.onResume();
        }
        isPause = false;
    }
}
