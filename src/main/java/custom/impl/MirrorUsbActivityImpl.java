/*
 * Drives the screen that mirrors a USB-connected phone, switching between an inner stream and an
 * airplay stream. getContentView must run first: it inflates the layout, wires the views and picks
 * the starting mirror view. onCreate then builds the handler that every later event is posted to.
 * Events from the connection manager, the session auth listener, the feedback callbacks and the
 * surface-view listeners all become MyHandler messages. Those messages change the shared state
 * (mMirrorView, isAirplayConnected, mInnerConnectSuccess, mirrorFlag, isAcquiredA2dp) and show or
 * hide the guide, progress and break-dialog views, while the onPause, onResume and onDestroy hooks
 * pause, restart and release the same resources.
 */
package custom.impl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import net.fennora.AppConfig;
import net.fennora.AssistiveTouchView;
import net.fennora.CustomDialog;
import net.fennora.FennoRaApplication;
import net.fennora.MirrorUsbActivity;
import net.fennora.R;
import net.fennora.RuntimeTestActivity;
import net.fennora.analytics.AnalyticsEvent;
import net.fennora.analytics.EventTracker;
import net.fennora.connect.DlnaMediaModel;
import net.fennora.connect.IOSConnectManager;
import net.fennora.link.session.SessionManager;
import net.fennora.link.session.command.CommandHelper;
import net.fennora.link.mirror.MirrorState;
import net.fennora.dualscreen.BaseSurfaceView;
import net.fennora.dualscreen.StreamSoftSurfaceView;
import net.fennora.feedback.FeedbackControlManager;
import net.fennora.feedback.TouchEventWrapper;
import net.fennora.help.HelpActivity;
import net.fennora.jni.UsbConfig;
import net.fennora.license.LicenseChecker;
import net.fennora.mirror.HardwareDecodeInnerView;
import net.fennora.mirror.HardwareDecodeView;
import net.fennora.mirror.SoftwareDecodeView;
import net.fennora.mirror.VideoViewFragment;
import net.fennora.update.UpdateManager;
import net.fennora.update.UpdateRemindActivity;
import net.fennora.update.UpdateSoRemindActivity;
import net.fennora.util.BreakDialogHelper;
import net.fennora.util.ContextUtils;
import net.fennora.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class MirrorUsbActivityImpl implements AudioManager.OnAudioFocusChangeListener, View.OnClickListener, UpdateManager.UpdateListener {

    /**
     * Private code for the once-a-second refresh tick. The handler re-posts it on every run, so it
     * keeps ticking from the first send in onCreate until messages are removed or the handler's
     * owner is collected.
     */
    private static final int MSG_FORCE_DRAW = 1001;
    /**
     * Message codes handled by MyHandler. They share one handler's "what" space, so each value
     * must stay distinct from the others and from MSG_FORCE_DRAW.
     */
    static final int MSG_DEVICE_DETECTED = 1;
    static final int MSG_DEVICE_DETECT_TIMEOUT = 2;
    static final int MSG_DEVICE_DISCONNECT = 3;
    static final int MSG_AIRPLAY_REGISTER_DONE = 4;
    static final int MSG_AIRPLAY_REGISTER_FAIL = 5;
    //音乐和视频播放
    static final int MSG_MIRROR_CONTROL = 6;
    /**
     * Video and music control both end up in manageVideoView, with the action code in arg1 and the
     * payload in obj.
     */
    static final int MSG_VIDEO_CONTROL = 7;
    static final int MSG_MUSIC_CONTROL = 8;

    static final int MSG_ID_READY = 9;
    /**
     * Carries the check result in arg1, the reason in arg2 and the status text in obj, and is
     * consumed by showLicenseErrorDialog.
     */
    static final int MSG_LICENSE_ERROR = 10;

    /**
     * Re-posts itself every 1000 ms once started, which is why handleMessage leaves it out of the
     * per-message log.
     */
    static final int MSG_UPDATE_FPS_INFO = 11;
    static final int MSG_ID_FOREGROUND = 14;
    static final int MSG_ID_BACKGROUND = 15;
    static final int MSG_ID_UNREADY = 16;
    static final int MSG_DATA_PREPARED = 17;
    static final int MSG_SURFACE_PREPARED = 18;
    static final int MSG_NSD_CARMAN_FOUND = 19;
    /**
     * Shows the break dialog only while the connect layout is not visible, that is, while a mirror
     * picture is on screen.
     */
    static final int MSG_CONNECTION_BREAK = 20;

    /**
     * RECONNECT hides the progress tip text. PROGRESS_GONE is the delayed message that hides the
     * loading spinner after PROGRESS_SHOW_TIMEOUT.
     */
    protected static final int MSG_VIEW_RECONNECT = 22;
    protected static final int MSG_VIEW_PROGRESS_GONE = 23;

    /**
     * In milliseconds. Used both as the spinner's auto-hide delay and as the pop menu's auto-hide
     * delay after its opening animation.
     */
    public static final int PROGRESS_SHOW_TIMEOUT = 3000;

    /**
     * Static so the static MyHandler can log without holding an instance.
     */
    static Logger log = new Logger("MirrorUsb");

    /**
     * Created in onCreate. It is shown on MSG_CONNECTION_BREAK and dismissed on
     * MSG_SURFACE_PREPARED after a successful inner connect, and again in onDestroy.
     */
    private BreakDialogHelper breakDialogUtil;


    /* package */ View mDefaultGuideView;
    /* package */ TextView mDefaultTips;
    /* package */ LinearLayout mGuideView;
    /* package */ View mProgress;
    /* package */ TextView mProgressTip;
    /**
     * Null until onCreate runs. Every listener and callback in this class posts here, so none of
     * them may fire before onCreate; a few paths in MyHandler also check it for null before
     * re-posting.
     */
    private Handler handler;

    /* package */ View mGuideViewContent;

    /**
     * Caches each inflated guide layout by its layout id, so switching back to a guide reuses the
     * same View together with any text set at its first inflation.
     */
    Map<Integer, View> mGuideViewMap = new HashMap<>();

    /* package */ SharedPreferences mPref;
    /* package */ ImageView mBackBtn;
    /* package */ FrameLayout mMirrorLayout;

    /* package */ SurfaceView mMirrorView;
    /* package */ SurfaceView mMirrorView_Hard;
    /* package */ SurfaceView mMirrorView_Soft;
    /* package */ HardwareDecodeInnerView mMirrorView_Inner_Hard;
    /* package */ StreamSoftSurfaceView mMirrorView_Inner_Soft;
    /* package */ LinearLayout mDialogMenus;
    /* package */ ImageView mExitBtn;

    /**
     * Set in getContentView and used for every context-bound call (strings, broadcasts,
     * finishing).
     */
    MirrorUsbActivity mActivityInstance;

    /**
     * When true, the pop menu hides itself PROGRESS_SHOW_TIMEOUT ms after its opening animation
     * ends.
     */
    boolean AUTO_HIDE_PROP_DIALOG = true;

    /* package */ View mDialogBlock;
    /* package */ View mConnectLayout;
    /**
     * Title text; tapping it seven times opens the runtime test screen (see the listener set in
     * getContentView).
     */
    TextView iphoneUsbTextView;
    /**
     * Set once by the feedback callback's showToast on the UI thread.
     */
    private boolean feedbacktoastShowed;

    /**
     * True from onMirrorControl action 1 until action 3 or onDeviceDisconnect. While true,
     * MSG_ID_UNREADY does nothing and a feedback disconnect posts no break message.
     */
    boolean isAirplayConnected = false;
    /* package */ Boolean isAcquiredA2dp = false;
    /**
     * Held while testing and flipping isAcquiredA2dp in the feedback callbacks, onDestroy and
     * onResume, so that the requestA2DP and releaseA2DP calls follow the flag.
     */
    private final Object mA2dpLock = new Object();


    /* package */ Boolean mirrorFlag = false;
    /**
     * Guards mirrorFlag. The flag goes true after the "in" broadcast and false after the "out"
     * broadcast, so each broadcast is sent once per transition even if READY or UNREADY arrive
     * repeatedly.
     */
    final Object mMirrorLock = new Object();
    /**
     * Chooses between the inner stream views and the plain soft/hard views, and gates A2DP
     * handling and the inner broadcasts.
     */
    boolean enableInnerMirror = true;
    /**
     * Written by MyHandler on detect, timeout and disconnect. The feedback and session callbacks
     * read it to decide whether a failure should post MSG_ID_UNREADY.
     */
    Boolean isDeviceConnected = false;
    /**
     * Set on MSG_ID_READY and cleared on feedback disconnect or connect failure. It gates the
     * pause/resume broadcasts and the dismissal of the break dialog.
     */
    protected boolean mInnerConnectSuccess = false;

    /* package */ ImageView mHelpBtn;
    /* package */ TextView fpsInfo;
    /* package */ TextView refreshPoint;


    /**
     * Makes checkIOSLicense run only on the first session success of this instance.
     */
    boolean mCheckLicenseFlag = false;
    boolean checkUpdate = false;
    /**
     * Replaced by a new checker on each license check and released in onDestroy.
     */
    private LicenseChecker licenseManager = null;
    UpdateManager updateManager;
    /**
     * Keeps requestAudioFocus and abandonAudioFocus paired: each runs only when this flag says the
     * other happened last.
     */
    private boolean hasRequestAudioFocus = false;
    boolean audioFocusFlag = false;
    /**
     * Default label, replaced in onCreate by manager.getFriendName(). It is formatted into the
     * guide tips.
     */
    String mMirrorName = "EC-Airplay";

    /* package */ LinearLayout mGuideTipContent;
    /* package */ FrameLayout mVideoViewLayout;

    /* package */ VideoViewFragment mVideoViewFragment;
    /* package */ ImageView mLinkAnim;
    /* package */ AssistiveTouchView mAssistiveTouchView;
    /* package */ AudioManager mAudioManager;
    /* package */ IOSConnectManager manager;
    /* package */ FeedbackControlManager mIDFeedbackCtrManager;



    // Dispatches UI messages; holds the owner only weakly.
    static class MyHandler extends Handler {
        /**
         * A weak reference, so that the delayed messages (the FPS tick every second, the 6000 ms
         * unready timer) do not keep this object alive. Once it is collected, handleMessage drops
         * every message.
         */
        WeakReference<MirrorUsbActivityImpl> mMirrorUsbActivityImpl;

        public MyHandler(MirrorUsbActivityImpl impl) {
            // The no-argument Handler constructor binds to the looper of the calling thread.
            // onCreate builds this handler, so all message work runs on that thread, where the
            // views are touched.
            super();

            mMirrorUsbActivityImpl = new WeakReference<>(impl);
        }

        @Override
        public void handleMessage(Message msg) {
            final MirrorUsbActivityImpl impl = mMirrorUsbActivityImpl.get();

            if (impl == null) {
                return;
            }
            // FPS updates arrive every second and would flood the log, so they are the one code
            // not logged.
            if (msg.what != MSG_UPDATE_FPS_INFO) {
                log.info("handleMessage:" + msg.what);
            }
            switch (msg.what) {
                case MSG_DEVICE_DETECTED:
                    // The flag is set before the callback because the session listener installed
                    // in onDeviceDetected reads it in onFailed.
                    impl.isDeviceConnected = true;
                    impl.onDeviceDetected();
                    break;
                case MSG_DEVICE_DETECT_TIMEOUT:
                    impl.isDeviceConnected = false;
                    impl.onDeviceDetectTimeout();
                    break;
                case MSG_DEVICE_DISCONNECT:
                    impl.isDeviceConnected = false;
                    impl.onDeviceDisconnect();
                    break;
                case MSG_AIRPLAY_REGISTER_DONE:
                    impl.onAirplayRegisterDone(msg);
                    break;
                case MSG_AIRPLAY_REGISTER_FAIL:
                    impl.onAirplayRegisterFail(msg);
                    break;
                case MSG_MIRROR_CONTROL:
                    impl.onMirrorControl(msg);
                    break;
                case MSG_VIDEO_CONTROL:
                    // Hides the floating button and both views of the current decode type (0 means
                    // software, anything else hardware) so the video layout shown by
                    // manageVideoView is not covered.
                    impl.mAssistiveTouchView.setVisibility(View.GONE);

                    if (AppConfig.iosDecodeType == 0) {
                        impl.mMirrorView_Inner_Soft.setVisibility(View.GONE);
                        impl.mMirrorView_Soft.setVisibility(View.GONE);
                    } else {
                        impl.mMirrorView_Inner_Hard.setVisibility(View.GONE);
                        impl.mMirrorView_Hard.setVisibility(View.GONE);
                    }


                    impl.onVideoControl(msg);
                    break;
                case MSG_MUSIC_CONTROL:
                    impl.mAssistiveTouchView.setVisibility(View.GONE);

                    if (AppConfig.iosDecodeType == 0) {
                        impl.mMirrorView_Inner_Soft.setVisibility(View.GONE);
                        impl.mMirrorView_Soft.setVisibility(View.GONE);
                    } else {
                        impl.mMirrorView_Inner_Hard.setVisibility(View.GONE);
                        impl.mMirrorView_Hard.setVisibility(View.GONE);
                    }

                    impl.onMusicControl(msg);
                    break;
                case MSG_LICENSE_ERROR:
                    impl.showLicenseErrorDialog(msg.arg1, msg.arg2, (String) msg.obj);
                    break;
                case MSG_UPDATE_FPS_INFO:
                    // Builds one status line from the runtime class of mMirrorView. For example, a
                    // software view reporting 30 fps gives "soft, fps=30 , dataSpeed=…". The final
                    // branch treats any other view as HardwareDecodeInnerView and adds decode,
                    // render and network delays.
                    StringBuilder info = new StringBuilder();
                    if (impl.mMirrorView instanceof SoftwareDecodeView) {
                        info.append("soft")
                                .append(", fps=")
                                .append(((SoftwareDecodeView) impl.mMirrorView).getFps())
                                .append(" , dataSpeed=")
                                .append(((SoftwareDecodeView) impl.mMirrorView).getDataSpeed())
                                .append("");
                    } else if (impl.mMirrorView instanceof HardwareDecodeView) {
                        info.append("hard")
                                .append(", fps=")
                                .append(((HardwareDecodeView) impl.mMirrorView).getFps())
                                .append(" , dataSpeed=")
                                .append(((HardwareDecodeView) impl.mMirrorView).getDataSpeed())
                                .append("");
                    } else if (impl.mMirrorView instanceof StreamSoftSurfaceView) {
                        info.append("inner_soft").append(", fps=")
                                .append(((StreamSoftSurfaceView) impl.mMirrorView).getFPSInfo())
                                .append(" , dataSpeed=").append(((StreamSoftSurfaceView) impl.mMirrorView).getDataSpeed()).append("");
                    } else {
                        info.append("inner_hard").append(", fps=")
                                .append(((HardwareDecodeInnerView) impl.mMirrorView).getFPSInfo())
                                .append(" , dataSpeed=").append(((HardwareDecodeInnerView) impl.mMirrorView).getDataSpeed()).append("")
                                .append(", decodeSpend=").append(((HardwareDecodeInnerView) impl.mMirrorView).getDecodeDelay()).append("")
                                .append(", renderSpend=").append(((HardwareDecodeInnerView) impl.mMirrorView).getRenderDelay()).append("")
                                .append("\nnetworkSpend=").append(((HardwareDecodeInnerView) impl.mMirrorView).getNetworkDelay()).append("");
                    }
                    impl.fpsInfo.setText(info);
                    // Re-arms itself 1000 ms later, so one send starts a chain that runs until
                    // removed. MSG_SURFACE_PREPARED removes any pending tick before sending, so
                    // only one chain runs at a time.
                    if (null != impl.handler) {
                        impl.handler.sendEmptyMessageDelayed(MSG_UPDATE_FPS_INFO, 1000);
                    }
                    break;
                case MSG_ID_READY:
                    impl.mInnerConnectSuccess = true;
                    AppConfig.innerMirrorConnected = true;
                    // Restarts the stream in whichever inner view is current. The hardware view
                    // restarts only if it is hidden or the break dialog is up, so a picture that
                    // is already streaming is not restarted.
                    if (impl.mMirrorView instanceof StreamSoftSurfaceView) {
                        impl.mMirrorView_Inner_Soft.reconnect();
                    } else if (impl.mMirrorView instanceof HardwareDecodeInnerView) {
                        if (impl.mMirrorView_Inner_Hard.getVisibility() != View.VISIBLE || impl.breakDialogUtil.isShowing()) {
                            impl.mMirrorView_Inner_Hard.setVisibility(View.VISIBLE);
                            impl.mMirrorView_Inner_Hard.startStreaming();
                        }
                    }
                    // Sends the inner-mirror "in" broadcast once, records the mirroring state and
                    // starts the application's state monitor, all under mMirrorLock so that
                    // UNREADY cannot interleave.
                    if (impl.enableInnerMirror) {
                        synchronized (impl.mMirrorLock) {
                            if (!impl.mirrorFlag) {
                                Intent intent = new Intent("net.fennora.iphone.inner.mirror.in");
                                impl.mActivityInstance.sendBroadcast(intent);
                                log.verbose("==> Send broadcast: net.fennora.iphone.inner.mirror.in");
                                impl.mirrorFlag = true;
                                MirrorState.setMirroring(impl.mirrorFlag);
                            }
                            FennoRaApplication.getInstance().
                                    startMirrorStateMonitor();
                        }
                        // A command queued before the session was ready is sent now and then
                        // cleared, so it is not sent twice.
                        if (CommandHelper.pendingCommand != null) {
                            log.info("sendCmd");
                            SessionManager.getInstance(1).sendCommand(CommandHelper.pendingCommand);
                            CommandHelper.clearPendingCommand();
                        }
                    }

                    // Registers Bluetooth messages, sends the status check and hooks into update
                    // notifications on every READY; checkUpdate adds the listener only while its
                    // flag is false.
                    impl.mActivityInstance.getBluetoothManager().regBTMsgAndSendBTCheckStatus();
                    impl.checkUpdate();

                    SharedPreferences.Editor edit = impl.mPref.edit();
                    if ("FREE".equals("")) {
                        int connect_count = impl.mPref.getInt("ConnectSuccessCount", 0);
                        if (connect_count < 3) {
                            connect_count++;
                            edit.putInt("ConnectSuccessCount", connect_count);
                        }
                    }
                    // Stores the same auto-connect type value as initMirrorDataStream, so both
                    // mirror paths record the same last connection kind.
                    edit.putInt("AutoConnectType", 3);
                    edit.apply();
                    break;
                case MSG_ID_FOREGROUND:
                    // Foreground again: restart the inner stream without the visibility checks
                    // that READY uses.
                    if (impl.mMirrorView instanceof StreamSoftSurfaceView) {
                        impl.mMirrorView_Inner_Soft.reconnect();
                    } else if (impl.mMirrorView instanceof HardwareDecodeInnerView) {
                        impl.mMirrorView_Inner_Hard.startStreaming();
                    }
                    break;
                case MSG_DATA_PREPARED:
                    // Data has arrived, so the connect guide is hidden and the spinner shown. Any
                    // earlier hide timer is removed first so the 3000 ms restart from now:
                    // prepared at t=0 and again at t=2000 hides the spinner at t=5000, not at
                    // t=3000.
                    if (impl.mConnectLayout.getVisibility() != View.GONE) {
                        impl.mConnectLayout.setVisibility(View.GONE);
                    }
                    if (null != impl.mProgress) {
                        impl.mProgress.setVisibility(View.VISIBLE);
                        log.info("mProgress->VISIBLE--MSG_DATA_PREPARED");
                        if (null != impl.handler) {
                            impl.handler.removeMessages(MSG_VIEW_PROGRESS_GONE);
                            impl.handler.sendEmptyMessageDelayed(MSG_VIEW_PROGRESS_GONE, PROGRESS_SHOW_TIMEOUT);
                        }
                    }
                    // Only the soft inner view is made visible here; the hard inner view becomes
                    // visible in MSG_ID_READY or onResume.
                    if (impl.mMirrorView instanceof StreamSoftSurfaceView) {
                        impl.mMirrorView_Inner_Soft.setVisibility(View.VISIBLE);
                    } else if (impl.mMirrorView instanceof HardwareDecodeInnerView) {
                    }
                    break;
                // Sent on the first frame or on airplay start. It cancels a pending
                // MSG_ID_UNREADY, such as the 6000 ms one from onDeviceDetected, so the QR guide
                // is not shown over a live picture.
                case MSG_SURFACE_PREPARED:
                    log.info("MSG_SURFACE_PREPARED");
                    if (null != impl.mProgress) {
                        impl.mProgress.setVisibility(View.GONE);
                        log.info("mProgress->GONE");
                    }
                    if (null != impl.handler) {
                        impl.handler.removeMessages(MSG_ID_UNREADY);
                        // the FPS line follows the mirror shown
                        impl.handler.removeMessages(MSG_UPDATE_FPS_INFO);
                        impl.handler.sendEmptyMessage(MSG_UPDATE_FPS_INFO);
                    }
                    // The guide is cleared only when the feedback manager is not in the background
                    // state, or when airplay is active.
                    if ((impl.mIDFeedbackCtrManager != null
                            && impl.mIDFeedbackCtrManager.state != FeedbackControlManager.FeedbackState.BACKGROUND)
                            || impl.isAirplayConnected) {
                        if (impl.mGuideView.getChildCount() > 0) {
                            impl.mGuideView.removeAllViews();
                        }
                        if (impl.mConnectLayout.getVisibility() != View.GONE) {
                            impl.mConnectLayout.setVisibility(View.GONE);
                        }
                        // The pending break message and the break dialog are dropped only once the
                        // inner connection has succeeded; an airplay-only picture leaves them as
                        // they are.
                        if (impl.mInnerConnectSuccess) {
                            if (null != impl.handler) {
                                impl.handler.removeMessages(MSG_CONNECTION_BREAK);
                            }
                            impl.breakDialogUtil.dismiss();
                        }
                    }
                    break;
                case MSG_ID_UNREADY:
                    // Acts only when neither airplay nor the inner connection is up and inner mode
                    // is on. It sends the "out" broadcast once, then shows the QR guide if the
                    // device is still attached and the connect layout is showing.
                    if (!impl.isAirplayConnected &&
                            impl.enableInnerMirror &&
                            !impl.mInnerConnectSuccess) {
                        AppConfig.innerMirrorConnected = false;
                        synchronized (impl.mMirrorLock) {
                            if (impl.mirrorFlag) {
                                Intent intent = new Intent("net.fennora.iphone.inner.mirror.out");
                                impl.mActivityInstance.sendBroadcast(intent);
                                log.verbose("==> Send broadcast: net.fennora.iphone.inner.mirror.out");
                                impl.mirrorFlag = false;
                                MirrorState.setMirroring(impl.mirrorFlag);
                            }
                        }

                        synchronized (impl.isDeviceConnected) {
                            if (impl.isDeviceConnected) {
                                if (impl.mConnectLayout.getVisibility() == View.VISIBLE) {
                                    impl.setGuideView(R.layout.mirror_connect_guide_qr_code);
                                }
                            }
                        }
                    }
                    break;
                case MSG_VIEW_RECONNECT:
                    impl.mProgressTip.setVisibility(View.GONE);
                    break;
                case MSG_CONNECTION_BREAK:
                    // Posted by onIDDisconnected unless airplay is active.
                    if (impl.mConnectLayout.getVisibility() != View.VISIBLE) {
                        impl.breakDialogUtil.show();
                    }
                    break;
                case MSG_VIEW_PROGRESS_GONE:
                    // Timed end of the spinner scheduled by MSG_DATA_PREPARED or onResume.
                    impl.mProgress.setVisibility(View.GONE);
                    break;
                case MSG_NSD_CARMAN_FOUND:
                    // Posted by the session listener's onSuccess, so a feedback manager is built
                    // only after a session reply.
                    impl.startIDFeedback();
                    break;
                case MSG_FORCE_DRAW:
                    // Setting the text each second forces a redraw of the mirror layout. It runs
                    // only if onCreate created refreshPoint and sent the first tick.
                    impl.refreshPoint.setText(" ");
                    if (null != impl.handler) {
                        impl.handler.sendEmptyMessageDelayed(MSG_FORCE_DRAW, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /* package */ Runnable hidePopDialogAction = new Runnable() {

        // Posted by the auto-hide timer, by touches on the dialog block and by the quit button.
        // hidePopDialog returns early when the menu is already hidden, so several posts in a row
        // are harmless.
        @Override
        public void run() {
            hidePopDialog();
        }
    };


    /**
     * Builds a new checker, replacing the old one, and checks the license for this device type.
     * Only failures matter: they are forwarded as MSG_LICENSE_ERROR so the dialog is built on the
     * handler's thread. Success and download failure are ignored.
     */
    private void checkIOSLicense() {
        licenseManager = new LicenseChecker(mActivityInstance);
        licenseManager.checkIosLicense(new LicenseChecker.LicenseCheckListener() {

            @Override
            public void onCheckOK() {
            }

            @Override
            public void onCheckFail(int checkResult, int failReason, String licenseStatusInfo) {
                handler.sendMessage(handler.obtainMessage(MSG_LICENSE_ERROR, checkResult, failReason, licenseStatusInfo));
            }

            @Override
            public void onDownloadFail() {
            }
        });
    }

    /**
     * Same flow as checkIOSLicense but through the general checkLicense entry point, with failures
     * routed to the same dialog.
     */
    private void checkLicense() {
        licenseManager = new LicenseChecker(mActivityInstance);
        licenseManager.checkLicense(new LicenseChecker.LicenseCheckListener() {

            @Override
            public void onCheckOK() {
            }

            @Override
            public void onCheckFail(int checkResult, int failReason, String licenseStatusInfo) {
                handler.sendMessage(handler.obtainMessage(MSG_LICENSE_ERROR, checkResult, failReason, licenseStatusInfo));
            }

            @Override
            public void onDownloadFail() {
            }
        });
    }

    /**
     * Registers this object with the singleton UpdateManager, whose replies arrive in
     * onUpdateInfoReceived. It is called on every MSG_ID_READY and does nothing while the
     * checkUpdate flag is true.
     */
    private void checkUpdate() {
        if (!checkUpdate) {
            updateManager = UpdateManager.getInstance();
            updateManager.addListener(this);
        }
    }

    /**
     * Builds the floating button and adds it to the mirror layout. A tap on it hides the button
     * and grows the pop menu out of the button's centre.
     */
    private void createAssistTouchView() {

        mAssistiveTouchView = new AssistiveTouchView(mActivityInstance,
                ScreenSize.getReqWidth(), ScreenSize.getReqHeight(), R.drawable.circle_horizontal);
        mAssistiveTouchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDialogMenus.setVisibility(View.VISIBLE);
                mDialogBlock.setVisibility(View.VISIBLE);
                mAssistiveTouchView.setVisibility(View.INVISIBLE);
                float fcx, fcy, tcx, tcy, fromScale, dX, dY;
                // Start scale is the ratio of button width to menu width; for example, an 80 px
                // button and a 400 px menu start the menu at 0.2 of its size.
                fromScale = ((float) (mAssistiveTouchView.getWidth())) / mDialogMenus.getWidth();
                // Default offset assumes a centred menu. For example, with a 1280 px wide screen
                // and a 400 px menu, tcx = 440; a button at posX 0 and 80 px wide gives fcx = 40,
                // so dX = -400 and the menu slides in from 400 px to the left.
                tcx = (mAssistiveTouchView.screenWidth - mDialogMenus.getWidth()) / 2;
                tcy = (mAssistiveTouchView.screenHeight - mDialogMenus.getHeight()) / 2;
                fcx = mAssistiveTouchView.posX + mAssistiveTouchView.getWidth() / 2;
                fcy = mAssistiveTouchView.posY + mAssistiveTouchView.getHeight() / 2;

                dX = fcx - tcx;
                dY = fcy - tcy;

                // From API 14 the menu's real position from getX/getY replaces the centred
                // assumption.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    dX = fcx - mDialogMenus.getX();
                    dY = fcy - mDialogMenus.getY();

                }
                // Translating from the offset to 0 and scaling about the top-left corner from
                // fromScale to 1 makes the menu appear to grow out of the button.
                TranslateAnimation translateAnimation = new TranslateAnimation(dX, 0.f, dY, 0.f);
                ScaleAnimation scaleAnimation = new ScaleAnimation(fromScale, 1.f, fromScale, 1.f,
                        Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF, 0.f);
                // The shared-interpolator set runs scale and move together over 150 ms, once.
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(scaleAnimation);
                animationSet.addAnimation(translateAnimation);
                animationSet.setDuration(150);
                animationSet.setRepeatCount(0);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Taps on the menu are ignored while it is still moving.
                        mDialogMenus.setClickable(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // clearAnimation drops the finished transform. Removing the old hide
                        // callback before posting a new one leaves a single timer running.
                        mDialogMenus.clearAnimation();
                        mDialogMenus.setClickable(true);
                        if (AUTO_HIDE_PROP_DIALOG) {
                            handler.removeCallbacks(hidePopDialogAction);
                            handler.postDelayed(hidePopDialogAction, PROGRESS_SHOW_TIMEOUT);
                        }
                    }
                });

                mDialogMenus.startAnimation(animationSet);

            }
        });
        // AppConfig.floatBarSize, when non-zero, sets both sides of the button; otherwise the
        // layout size is chosen below.
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = 80;
        if (AppConfig.floatBarSize != 0) {
            width = AppConfig.floatBarSize;
            height = AppConfig.floatBarSize;
        } else {
            switch (11203) {
                case 99:
                    width = 80;
                    break;
                case 4807:
                    height = 0;
                    width = 0;
                    break;
                default:
                    height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    break;
            }
        }

        FrameLayout.LayoutParams pa = new FrameLayout.LayoutParams(width, height);

        pa.leftMargin = mAssistiveTouchView.posX;
        pa.topMargin = mAssistiveTouchView.posY;

        pa.gravity = Gravity.TOP | Gravity.LEFT;
        // With the float bar disabled the button still joins the view tree but at zero size, so
        // the code that uses mAssistiveTouchView keeps working.
        if (!AppConfig.showFloatBar) {
            pa.width = 0;
            pa.height = 0;
        }
        mAssistiveTouchView.setScreenWidth(ScreenSize.getReqWidth());
        mAssistiveTouchView.setScreenHeight(ScreenSize.getReqHeight());
        mMirrorLayout.addView(mAssistiveTouchView, pa);
        View blockView = new View(mActivityInstance);
        mMirrorLayout.addView(blockView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Moves the button to its stored position, then snaps it to the nearest screen edge.
        mAssistiveTouchView.moveTo(mAssistiveTouchView.posX, mAssistiveTouchView.posY);
        mAssistiveTouchView.snapToEdge();

    }

    /**
     * Reverse of the opening animation: the menu shrinks back into the button, which reappears at
     * the end. It returns early when the menu is not visible, so a second post while the menu is
     * already hidden does nothing.
     */
    private void hidePopDialog() {
        if (mDialogMenus.getVisibility() != View.VISIBLE) {
            return;
        }
        float fcx, fcy, tcx, tcy, toScale, dX, dY;
        tcx = (mAssistiveTouchView.screenWidth - mDialogMenus.getWidth()) / 2;
        tcy = (mAssistiveTouchView.screenHeight - mDialogMenus.getHeight()) / 2;
        fcx = mAssistiveTouchView.posX + mAssistiveTouchView.getWidth() / 2;
        fcy = mAssistiveTouchView.posY + mAssistiveTouchView.getHeight() / 2;
        dX = fcx - tcx;
        dY = fcy - tcy;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            dX = fcx - mDialogMenus.getX();
            dY = fcy - mDialogMenus.getY();

        }

        // Moves from 0 to the button offset while scaling from 1 down to the button/menu width
        // ratio, pivoting at the top-left corner, so the end state lines up with the opening
        // animation's start state.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.f, dX, 0.f, dY);
        toScale = ((float) (mAssistiveTouchView.getWidth())) / mDialogMenus.getWidth();

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.f, toScale, 1.f, toScale,
                Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF, 0.f);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);

        animationSet.setDuration(150);
        animationSet.setRepeatCount(0);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Marking the menu INVISIBLE at the start makes any hide request posted during the
                // animation return early, and the block stops taking taps.
                mDialogMenus.setClickable(false);
                mDialogMenus.setVisibility(View.INVISIBLE);
                mDialogBlock.setClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                mDialogMenus.clearAnimation();
                mDialogMenus.setClickable(true);
                // Restores the menu, its image children and the block. setAllChildrenClickable
                // re-enables the image items inside the menu.
                setAllChildrenClickable(mDialogMenus, true);
                mDialogBlock.setClickable(true);

                mDialogBlock.setVisibility(View.INVISIBLE);
                mAssistiveTouchView.setVisibility(View.VISIBLE);
                mAssistiveTouchView.snapToEdge();
            }
        });
        mDialogMenus.startAnimation(animationSet);
    }

    /**
     * Creates the feedback manager once for AppConfig.iphoneIp and does nothing while one exists;
     * releaseMirrorView nulls it so the next call builds a fresh one. Its callbacks come back
     * mostly as handler messages.
     */
    private void initFeedbackCtr() {
        if (mIDFeedbackCtrManager == null) {
            log.info("init a feedbackCtrManager");
            mIDFeedbackCtrManager = FeedbackControlManager.create(
                    AppConfig.iphoneIp, new FeedbackControlManager.FeedbackCallback() {

                        // Runs on the UI thread only while the activity is usable, and sets
                        // feedbacktoastShowed the first time.
                        void showToast() {

                            if (ContextUtils.isAvailable(mActivityInstance)) {
                                mActivityInstance.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!feedbacktoastShowed) {
                                            feedbacktoastShowed = true;
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onCheckLicense(int result, int reason, String message) {
                            // License results from the feedback path use the same dialog as the
                            // session path.
                            handler.sendMessage(handler.obtainMessage(MSG_LICENSE_ERROR, result, reason, message));
                        }

                        @Override
                        public void onIDDisconnected() {
                            log.info("onIDDisconnected()");
                            mInnerConnectSuccess = false;
                            if (enableInnerMirror) {
                                synchronized (mA2dpLock) {
                                    if (isAcquiredA2dp) {
                                        isAcquiredA2dp = false;
                                        mActivityInstance.getBluetoothManager().releaseA2DP();
                                    }

                                }
                            }
                            if (mIDFeedbackCtrManager != null) {
                                mIDFeedbackCtrManager.stop();
                            }

                            if (!isAirplayConnected) {
                                handler.sendEmptyMessage(MSG_CONNECTION_BREAK);
                            }

                            if (mMirrorView instanceof StreamSoftSurfaceView) {
                                mMirrorView_Inner_Soft.pauseStream();
                            } else if (mMirrorView instanceof HardwareDecodeInnerView) {
                                mMirrorView_Inner_Hard.pauseStreaming();
                            }
                        }

                        @Override
                        public void onIDIsReady() {
                            if (enableInnerMirror || isAirplayConnected) {
                                handler.sendEmptyMessage(MSG_ID_READY);
                            }
                            showToast();
                            // change inner bt state

                            if (enableInnerMirror) {
                                synchronized (mA2dpLock) {
                                    if (!isAcquiredA2dp && AppConfig.a2dpEnabled) {
                                        isAcquiredA2dp = true;
                                        mActivityInstance.getBluetoothManager().requestA2DP();
                                    }

                                }
                            }
                            //send bi data
                            EventTracker.getInstance().track(new AnalyticsEvent("ae_mirror_success2", "ae_mirror_success2"));
                            EventTracker.getInstance().flush();
                        }

                        @Override
                        public void onIDForeground() {
                            if (enableInnerMirror || isAirplayConnected) {
                                handler.sendEmptyMessage(MSG_ID_FOREGROUND);
                            }
                        }

                        @Override
                        public void onBackground() {
                            handler.sendEmptyMessage(MSG_ID_BACKGROUND);
                            if (mMirrorView instanceof StreamSoftSurfaceView) {
                                mMirrorView_Inner_Soft.pauseStream();
                            } else if (mMirrorView instanceof HardwareDecodeInnerView) {
                                mMirrorView_Inner_Hard.pauseStreaming();
                            }
                        }

                        @Override
                        public void onCmdError() {

                        }

                        @Override
                        public void onIDConnectFailed() {
                            mInnerConnectSuccess = false;
                            if (mIDFeedbackCtrManager != null
                                    && mIDFeedbackCtrManager.state == FeedbackControlManager.FeedbackState.IDLE
                                    && isDeviceConnected
                                    && UsbConfig.CheckPairStatus()) {
                                handler.sendEmptyMessage(MSG_ID_UNREADY);
                            }
                        }

                        @Override
                        public void onAuthFailed() {

                        }

                        @Override
                        public void onServiceStop() {
                            if (null != mActivityInstance) {
                                mActivityInstance.finish();
                            }

                        }

                        @Override
                        public void onSkipCheckID() {

                        }

                        @Override
                        public void onFailed() {
                            if (isDeviceConnected) {
                                log.info("initFeedbackCtr onFailed");
                                handler.sendMessage(handler.obtainMessage(MSG_ID_UNREADY));
                            }
                        }
                    });
        }
    }

    /**
     * Video commands reuse the shared video handling in manageVideoView.
     */
    protected void onVideoControl(android.os.Message msg) {
        manageVideoView(msg);
    }

    /**
     * arg1 selects the action: 0 plays the URL from a DlnaMediaModel, 1 resumes, 2 pauses, 3
     * stops, 4 only logs, 5 seeks to the Integer in obj, and 6 feeds a byte[] chunk (skipped when
     * obj is null). obj must have the type its action expects or the cast throws.
     */
    private void manageVideoView(android.os.Message msg) {
        switch (msg.arg1) {
            case 0:
                // Playback starts before the mirror is released; releaseMirrorView also drops the
                // feedback manager, so touch forwarding ends while video plays.
                mVideoViewFragment.play(Uri.parse(((DlnaMediaModel) msg.obj).getUrl()));
                releaseMirrorView();
                mConnectLayout.setVisibility(View.GONE);
                mVideoViewLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                mVideoViewFragment.resume();
                break;
            case 2:
                mVideoViewFragment.pause();
                break;
            case 3:
                mVideoViewFragment.stop();
                break;
            case 4:
                log.info("IPhone IP :" + msg.obj);
                break;
            case 5:
                int progress = (Integer) msg.obj;
                mVideoViewFragment.seek(progress);
                break;
            case 6:
                Object object = msg.obj;
                if (object != null) {
                    byte[] data = (byte[]) object;
                    mVideoViewFragment.feedData(data);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Closes the Bluetooth waiting dialog, then opens the update prompt only when version_code
     * parses above the fixed threshold 1053269, passing the update fields as extras. A missing key
     * ends in the JSONException branch without opening anything.
     */
    private void installApk(final JSONObject jsonObj) {
        mActivityInstance.getBluetoothManager().closeWaitingBluetoothDialog();
        try {
            final String newVersionCode = jsonObj.getString("version_code");
            if (Integer.parseInt(newVersionCode) > 1053269) {
                String name = jsonObj.getString("name");
                long size = Long.valueOf(jsonObj.getString("size"));
                String versionName = jsonObj.getString("version_name");
                String fileSum = jsonObj.getString("file_sum");
                String updateTime = jsonObj.getString("update_time");
                String changeLog = jsonObj.getString("change_log");
                Intent intent = new Intent(mActivityInstance, UpdateRemindActivity.class);
                // NEW_TASK with CLEAR_TOP brings up a single prompt screen, with any activities
                // above an existing one cleared.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("name", name);
                intent.putExtra("version_name", versionName);
                intent.putExtra("version_code", newVersionCode);
                intent.putExtra("file_sum", fileSum);
                intent.putExtra("update_time", updateTime);
                intent.putExtra("change_log", changeLog);
                intent.putExtra("size", size);
                intent.putExtra("downloaded", true);
                intent.putExtra("downloaded", true);
                mActivityInstance.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the native-library update prompt with a file name built as name_cpu_version.zip; for
     * example, cpu "armeabi" and version "12" give "<name>_armeabi_12.zip". A missing key ends in
     * the JSONException branch.
     */
    private void installSo(JSONObject jsonObj) {
        try {
            String name = jsonObj.getString("");
            String so_cpu = jsonObj.getString("so_cpu");
            String so_version_code = jsonObj.getString("so_version_code");
            String fileSum = jsonObj.getString("file_sum");
            long size = Long.valueOf(jsonObj.getString("size"));
            Intent intent = new Intent(mActivityInstance, UpdateSoRemindActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                    .FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("name", name + "_" + so_cpu + "_" + so_version_code + ".zip");
            intent.putExtra("version_code", so_version_code);
            intent.putExtra("file_sum", fileSum);
            intent.putExtra("size", size);
            intent.putExtra("downloaded", true);
            mActivityInstance.startActivity(intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Maps IOSConnectManager state messages to handler messages.
    private class ConnectStateChangeListener implements IOSConnectManager.OnConnectStateChangedListener {

        @Override
        public void onConnectStateChanged(Message msg) {
            // Translates the manager's state codes: 221 with arg1 4 means detected, and 221 with
            // arg1 3 means a disconnect only if UsbConfig.CheckPairStatus() is false. 224 with
            // arg1 5 is a disconnect, 225 with 3 or 4 is register fail or done, and 226, 227 or
            // 228 with arg1 2 are mirror, video or music control. Any other pair is ignored.
            if (msg.what == 221) {
                if (msg.arg1 == 4) {             // iOS device ready
                    handler.sendEmptyMessage(MSG_DEVICE_DETECTED);
                } else if (msg.arg1 == 3) {
                    if (!UsbConfig.CheckPairStatus()) {
                        handler.sendEmptyMessage(MSG_DEVICE_DISCONNECT);
                    }
                }
            } else if (msg.what == 224) {
                if (msg.arg1 == 5) {
                    handler.sendEmptyMessage(MSG_DEVICE_DISCONNECT);
                }
            } else if (msg.what == 225) {
                if (msg.arg1 == 3) {
                    // The manager's arg2 moves into arg1 here, which is the field
                    // onAirplayRegisterFail reads.
                    handler.sendMessage(handler.obtainMessage(MSG_AIRPLAY_REGISTER_FAIL, msg.arg2, 0));
                } else if (msg.arg1 == 4) {
                    handler.sendMessage(handler.obtainMessage(MSG_AIRPLAY_REGISTER_DONE, msg.obj));
                }
            } else if (msg.what == 226) {
                if (msg.arg1 == 2) {
                    // arg2 becomes arg1 because onMirrorControl and manageVideoView switch on
                    // arg1.
                    handler.sendMessage(handler.obtainMessage(MSG_MIRROR_CONTROL, msg.arg2, 0, msg.obj));
                }
            } else if (msg.what == 227) {
                if (msg.arg1 != 1) {
                    if (msg.arg1 == 2) {
                        handler.sendMessage(handler.obtainMessage(MSG_VIDEO_CONTROL, msg.arg2, 0, msg.obj));
                    }
                }
            } else if (msg.what == 228) {
                if (msg.arg1 == 1) {
                } else if (msg.arg1 == 2) {
                    handler.sendMessage(handler.obtainMessage(MSG_MUSIC_CONTROL, msg.arg2, 0, msg.obj));
                }
            }
        }

    }

    /**
     * Ignored when obj is null. Action 1 starts the airplay mirror, action 3 stops it and returns
     * to the inner path, and action 4 stores the phone's IP. For action 1 obj must be a
     * DlnaMediaModel, and for action 4 a String.
     */
    protected void onMirrorControl(android.os.Message msg) {
        if (msg.obj != null) {
            if (msg.arg1 == 1) {
                isAirplayConnected = true;
                // The airplay stream carries audio, so A2DP is given up here and focus is
                // requested once, guarded by hasRequestAudioFocus.
                if (enableInnerMirror) {
                    isAcquiredA2dp = false;
                    mActivityInstance.getBluetoothManager().releaseA2DP();
                }

                if (null != mAudioManager && !hasRequestAudioFocus) {
                    mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                    hasRequestAudioFocus = true;
                }
                if (mVideoViewFragment != null) {
                    mVideoViewFragment.stop();
                    mVideoViewLayout.setVisibility(View.GONE);
                }
                // mMirrorView switches to the plain soft or hard view so that
                // initMirrorDataStream, the FPS tick and onPause act on the airplay view.
                if (AppConfig.iosDecodeType == 0) {
                    mMirrorView_Inner_Soft.setVisibility(View.GONE);
                    mMirrorView = mMirrorView_Soft;
                } else {
                    mMirrorView_Inner_Hard.setVisibility(View.GONE);
                    mMirrorView = mMirrorView_Hard;
                }
                mMirrorView.setVisibility(View.VISIBLE);
                mMirrorLayout.setVisibility(View.VISIBLE);
                mAssistiveTouchView.setVisibility(View.VISIBLE);
                // A pending connect-mirror guide is cancelled so it cannot cover the new picture.
                handler.removeCallbacks(mGuideConnectMirror);
                initMirrorDataStream(((DlnaMediaModel) msg.obj).getUrl());
                initFeedbackCtr();
                // Posting SURFACE_PREPARED right away clears the guide and restarts the FPS tick,
                // without waiting for a first-frame callback.
                handler.sendEmptyMessage(MSG_SURFACE_PREPARED);
            } else if (msg.arg1 == 2) {
            } else if (msg.arg1 == 3) {

                // Stop: focus is abandoned if it was taken, A2DP is reacquired for inner mode, and
                // any video layout is hidden.
                if (null != mAudioManager && hasRequestAudioFocus) {
                    mAudioManager.abandonAudioFocus(this);
                    hasRequestAudioFocus = false;
                }

                if (enableInnerMirror) {
                    isAcquiredA2dp = true;
                    mActivityInstance.getBluetoothManager().requestA2DP();
                }
                if (mVideoViewFragment != null) {
                    mVideoViewFragment.stop();
                }
                if (mVideoViewLayout.getVisibility() == View.VISIBLE) {
                    mVideoViewLayout.setVisibility(View.GONE);
                }
                isAirplayConnected = false;
                mMirrorView.setVisibility(View.GONE);
                // Back to inner mode: if the feedback manager is still connected, the "connecting"
                // guide shows and its current foreground or background state is replayed as a
                // message; otherwise the QR guide shows.
                if (enableInnerMirror) {
                    if (AppConfig.iosDecodeType == 0) {
                        mMirrorView = mMirrorView_Inner_Soft;
                    } else {
                        mMirrorView = mMirrorView_Inner_Hard;
                    }
                    mConnectLayout.setVisibility(View.VISIBLE);
                    if (null != mIDFeedbackCtrManager && mIDFeedbackCtrManager.isConnected()) {
                        setGuideView(R.layout.connect_guide_normal);
                        ((TextView) mGuideViewContent.findViewById(R.id.guide_tip)).setText(R.string.wifi_connect_state_connecting);
                        if (mIDFeedbackCtrManager.state == FeedbackControlManager.FeedbackState.FOREGROUND) {
                            handler.sendEmptyMessage(MSG_ID_FOREGROUND);
                        } else if (mIDFeedbackCtrManager.state == FeedbackControlManager.FeedbackState.BACKGROUND) {
                            handler.sendEmptyMessage(MSG_ID_BACKGROUND);
                        }
                    } else {
                        setGuideView(R.layout.mirror_connect_guide_qr_code);
                    }
                } else {
                    // Without inner mode the connect layout comes back and the unready path is
                    // posted.
                    mConnectLayout.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessage(MSG_ID_UNREADY);
                }
            } else if (msg.arg1 == 4) {
                log.info("IPhone IP :" + msg.obj);
                // The stored IP is what initFeedbackCtr passes to FeedbackControlManager.create.
                AppConfig.iphoneIp = (String) msg.obj;
            }
        }
    }

    /**
     * Music commands share the video handling, with the same action codes.
     */
    protected void onMusicControl(android.os.Message msg) {
        manageVideoView(msg);
    }

    /**
     * Releases only the inner view that matches the decode type (stopStream for software,
     * releaseCodec for hardware).
     */
    private void releaseInnerMirrorView() {
        if (AppConfig.iosDecodeType == 0) {
            if (mMirrorView_Inner_Soft != null) {
                mMirrorView_Inner_Soft.stopStream();
            }
        } else {
            if (mMirrorView_Inner_Hard != null) {
                mMirrorView_Inner_Hard.releaseCodec();
            }
        }
    }

    /**
     * Stops the plain view if it is current, then the inner view, then releases and nulls the
     * feedback manager so initFeedbackCtr can create a new one.
     */
    private void releaseMirrorView() {
        if (mMirrorView instanceof HardwareDecodeView) {
            ((HardwareDecodeView) mMirrorView).stop();
        } else if (mMirrorView instanceof SoftwareDecodeView) {
            ((SoftwareDecodeView) mMirrorView).stopPlayback();
        }
        releaseInnerMirrorView();
        if (mIDFeedbackCtrManager != null) {
            mIDFeedbackCtrManager.release();
            mIDFeedbackCtrManager = null;
        }
    }

    protected void onDeviceDisconnect() {
        // Clearing the IP means no feedback manager is built for the old address. mMirrorView goes
        // back to the inner view so the next session starts on the inner path.
        AppConfig.iphoneIp = "";
        if (mVideoViewFragment != null) {
            mVideoViewFragment.stop();
            mVideoViewLayout.setVisibility(View.GONE);
        }
        mDefaultTips.setText(R.string.ios_usb_connect_guide_tip);
        isAirplayConnected = false;
        if (enableInnerMirror) {
            if (AppConfig.iosDecodeType == 0) {
                mMirrorView = mMirrorView_Inner_Soft;
            } else {
                mMirrorView = mMirrorView_Inner_Hard;
            }
        }
    }

    protected void onDeviceDetectTimeout() {

    }

    /**
     * Registration failures are only logged; the error code came from the manager's arg2.
     */
    protected void onAirplayRegisterFail(Message msg) {
        int err = msg.arg1;
        log.debug("Airplay register failed :" + err);
    }

    protected void onAirplayRegisterDone(Message msg) {
        // Only without inner mode does the tip show the airplay name, formatted with mMirrorName.
        if (!enableInnerMirror) {
            mDefaultTips.setText(String.format(mActivityInstance.getString(R.string.mirror_connect_guide_tip_2), mMirrorName));
        }

    }

    /**
     * Shows the connecting tip. If a feedback manager exists but has not started, it and the
     * session are stopped instead of starting a new attempt. Otherwise a 6000 ms UNREADY fallback
     * is armed (cancelled by SURFACE_PREPARED), the session listener is installed, MirrorState is
     * reset and session 1 starts.
     */
    protected void onDeviceDetected() {
        log.info("onDeviceDetected");
        mDefaultGuideView.setVisibility(View.VISIBLE);
        mDefaultTips.setText(R.string.wifi_connect_state_connecting);
        if (mIDFeedbackCtrManager != null && !mIDFeedbackCtrManager.isStarted()) {
            mIDFeedbackCtrManager.stop();
            SessionManager.getInstance(1).stop();
        } else {
            handler.sendMessageDelayed(handler.obtainMessage(MSG_ID_UNREADY), 6000);
            SessionManager.getInstance(1).setListener(new SessionManager.SessionAuthListener() {
                // Counts onAuth calls. A result of -1 posts UNREADY at once; the sixth call posts
                // UNREADY if its result is 0. For example, five calls with 0 post nothing and a
                // sixth with 0 posts once; later calls never equal 6 again.
                int authCnt = 0;

                @Override
                public void onAuth(int result) {
                    if (result == -1) {
                        handler.sendMessage(handler.obtainMessage(MSG_ID_UNREADY));
                    }
                    if (++authCnt == 6) {
                        if (result == 0) {
                            handler.sendMessage(handler.obtainMessage(MSG_ID_UNREADY));
                        }
                    }
                }

                @Override
                public void onConnectFail() {

                }

                @Override
                public void onFailed(int reason) {
                    if (isDeviceConnected) {
                        log.info("");
                        handler.sendMessage(handler.obtainMessage(MSG_ID_UNREADY));
                    }

                }

                @Override
                public void onSuccess(String msg) {
                    if (msg != null) {
                        try {
                            JSONObject obj = new JSONObject(msg);
                            obj.getString("package");
                            AppConfig.publicKey = obj.optString("pubkey");
                            AppConfig.encryptedHuid = obj.optString("encryptedHUID");
                            log.info("" + AppConfig.publicKey + ",EHUID=" + AppConfig.encryptedHuid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        handler.sendMessage(handler.obtainMessage(MSG_NSD_CARMAN_FOUND));
                        if (!mCheckLicenseFlag) {
                            checkIOSLicense();
                            mCheckLicenseFlag = true;
                        }
                    }
                }

                @Override
                public void onCmdError() {
                    handler.sendMessage(handler.obtainMessage(MSG_ID_UNREADY));
                    SessionManager.getInstance(1).stop();
                }

                @Override
                public void onServiceStop() {
                    if (null != mActivityInstance) {
                        mActivityInstance.finish();
                    }

                }
            });
            // MirrorState is set before start so any reader sees the connection type for this
            // session.
            MirrorState.setDeviceInfo("");
            MirrorState.setConnType(4);
            SessionManager.getInstance(1).start(false);
        }

    }

    /**
     * Starts decoding the URL at the requested screen size when the current view is a plain soft
     * or hard view; inner views are left alone. It also records the auto-connect type and shows
     * the view.
     */
    private void initMirrorDataStream(String url) {
        if (mMirrorView instanceof HardwareDecodeView) {
            ((HardwareDecodeView) mMirrorView).start(url, ScreenSize.getReqWidth(), ScreenSize.getReqHeight());
        } else if (mMirrorView instanceof SoftwareDecodeView) {
            ((SoftwareDecodeView) mMirrorView).startPlayback(url, ScreenSize.getReqWidth(), ScreenSize.getReqHeight());
        }
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt("AutoConnectType", 3);
        editor.apply();
        mMirrorView.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the button's current left and top in preferences; called from onPause.
     */
    protected void saveAssistTouchViewLocation() {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt("screen_dialog_left_margin", mAssistiveTouchView.getLeft());
        editor.putInt("screen_dialog_top_margin", mAssistiveTouchView.getTop());
        editor.apply();
    }

    /**
     * Only the software inner view has a playback start here.
     */
    private void startInnerMirrorView() {
        if (mMirrorView_Inner_Soft != null) {
            mMirrorView_Inner_Soft.startPlayback();
        }
    }

    public void onBackPressed() {
        mActivityInstance.finish();
    }

    /**
     * Walks the tree recursively and changes only ImageView and ImageButton leaves, through
     * setEnabled rather than setClickable; other leaf types keep their state.
     */
    private void setAllChildrenClickable(ViewGroup layout, boolean clickable) {
        if (layout.getChildCount() > 0) {
            for (int loop = 0; loop < layout.getChildCount(); loop++) {
                View view = layout.getChildAt(loop);
                if (view instanceof ViewGroup) {
                    setAllChildrenClickable((ViewGroup) view, clickable);
                } else if (view instanceof ImageView || view instanceof ImageButton) {
                    view.setEnabled(clickable);
                }
            }
        }
    }

    /**
     * Shows one guide layout in mGuideView, inflating it once and caching it. The QR layout's mDNS
     * name is filled only at that first inflation, so later changes to SessionManager.mdnsName do
     * not appear.
     */
    private void setGuideView(int layoutId) {

        mGuideViewContent = mGuideViewMap.get(layoutId);
        if (mGuideViewContent == null) {
            mGuideViewContent = View.inflate(mActivityInstance, layoutId, null);
            mGuideViewMap.put(layoutId, mGuideViewContent);
            if (layoutId == R.layout.mirror_connect_guide_qr_code) {
                TextView tv = (TextView) mGuideViewContent.findViewById(R.id.mdns_hint_name);
                tv.setText(String.format(mActivityInstance.getString(R.string.mdns_name_title), SessionManager.mdnsName));
            }
        }
        // The open-AP guide hides the tip row; every other guide shows it.
        if (layoutId == R.layout.mirror_connect_guide_open_ap) {
            mGuideTipContent.setVisibility(View.GONE);
        } else {
            mGuideTipContent.setVisibility(View.VISIBLE);
        }
        // The child views are swapped only when a different guide is requested, so repeated calls
        // for the same layout keep the existing view.
        if (!mGuideViewContent.equals(mGuideView.getChildAt(0))) {
            mGuideView.removeAllViews();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mGuideView.addView(mGuideViewContent, params);
        }
        mDefaultGuideView.setVisibility(View.GONE);
        mConnectLayout.setVisibility(View.VISIBLE);
        mGuideView.setVisibility(View.VISIBLE);
    }


    /* package */ Runnable mGuideConnectMirror = new Runnable() {

        // Shows the connect-mirror guide. The span colours the text from its first "(" to the end,
        // so "Tap (here)" turns "(here)" blue; the string must contain "(" since indexOf otherwise
        // returns -1.
        @Override
        public void run() {
            setGuideView(R.layout.mirror_connect_guide_connect_mirror);

            String text = mActivityInstance.getResources().getString(R.string.mirror_connect_guide_tip_8);
            SpannableStringBuilder sp = new SpannableStringBuilder(text);
            sp.setSpan(new ForegroundColorSpan(mActivityInstance.getResources().getColor(R.color.blue)),
                    text.indexOf("("), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView innerAppToStartAirplay = (TextView) mGuideViewContent.findViewById(R.id.mirror_app_inner_to_airplay_guide_text);
            innerAppToStartAirplay.setText(sp);
            // A tap swaps the inner guide for the airplay guide; the back button in onClick swaps
            // them back.
            innerAppToStartAirplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View innerGuide = mGuideViewContent.findViewById(R.id.mirror_app_inner_guide_content);
                    View airplayguide = mGuideViewContent.findViewById(R.id.mirror_airplay_guide_content);
                    innerGuide.setVisibility(View.GONE);
                    airplayguide.setVisibility(View.VISIBLE);
                }
            });

            // INVISIBLE rather than GONE keeps the link's space in the layout when inner mode
            // hides it.
            if (!enableInnerMirror) {
                innerAppToStartAirplay.setVisibility(View.VISIBLE);
            } else {
                innerAppToStartAirplay.setVisibility(View.INVISIBLE);
            }
            TextView start_airplay_tip = (TextView) mGuideViewContent.findViewById(R.id.guide_connect_mirror);
            start_airplay_tip.setText(String.format(mActivityInstance.getString(R.string.mirror_connect_guide_tip_6), mMirrorName));
        }
    };



    /**
     * Stops a manager that has not started and clears the IP before calling initFeedbackCtr.
     * Because initFeedbackCtr does nothing while the field is non-null, an existing manager object
     * is kept and only stopped here.
     */
    private void startIDFeedback() {
        if (mIDFeedbackCtrManager != null && !mIDFeedbackCtrManager.isStarted()) {
            mIDFeedbackCtrManager.stop();
        }
        AppConfig.iphoneIp = "";
        initFeedbackCtr();
    }

    /**
     * Builds the license dialog only if none is shown, and ignores repeats while one is shown.
     * Reasons 6, 1, 2 and 3 choose the title and text; other reasons keep the layout's own text.
     * OK dismisses the dialog and finishes the activity.
     */
    private void showLicenseErrorDialog(int result, int reason, String message) {
        View view = View.inflate(mActivityInstance, R.layout.dialog_license_error, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);
        Button ok = (Button) view.findViewById(R.id.ok);
        if (dialog == null) {
            dialog = new CustomDialog(mActivityInstance, view);
            dialog.setCancelable(false);
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    dialog = null;
                    mActivityInstance.finish();
                }
            });

            switch (reason) {
                case 6:
                    log.info("FUH QUIT_CAUSE_UNABLE_TO_GET_SN");
                    title.setText(mActivityInstance.getString(R.string.title_license_unable_to_get_sn));
                    content.setText(mActivityInstance.getString(R.string.label_license_unable_to_get_sn));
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
                default:
                    break;
            }
            try {
                // On API 17 and later the dialog is skipped once the activity is destroyed. Any
                // Throwable from show is printed rather than thrown.
                if (android.os.Build.VERSION.SDK_INT >= 17) {
                    if (!mActivityInstance.isDestroyed()) {
                        dialog.show();
                    }

                } else {
                    dialog.show();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Non-null while a license dialog exists; reset to null in the OK handler.
     */
    CustomDialog dialog;

    /**
     * Must run before onCreate: it stores the activity, inflates the layout, wires the views and
     * listeners, and picks the starting mirror view. In inner mode it sets the stream port to
     * 10711 and the control port to one below it, 10710.
     */
    public View getContentView(MirrorUsbActivity context) {
        mActivityInstance = context;
        View mainView = View.inflate(mActivityInstance, R.layout.activity_mirror_usb, null);

        mProgress = mainView.findViewById(R.id.loading_progress);
        mProgressTip = (TextView) mainView.findViewById(R.id.progress_tip);
        mMirrorLayout = (FrameLayout) mainView.findViewById(R.id.mirror_layout);
        mMirrorView_Soft = (SoftwareDecodeView) mainView.findViewById(R.id.soft_mirror);
        mMirrorView_Hard = (HardwareDecodeView) mainView.findViewById(R.id.hard_mirror);
        mMirrorView_Inner_Soft = (StreamSoftSurfaceView) mainView.findViewById(R.id.soft_innerios_view);
        mMirrorView_Inner_Soft.setOnStateChangeListener(new OnViewStateChangeListener());
        // Each inner view gets its own OnViewStateChangeListener, so frame and break events from
        // either view reach the handler.
        mMirrorView_Inner_Soft.setSoftDecode(true, true);
        mMirrorView_Inner_Hard = (HardwareDecodeInnerView) mainView.findViewById(R.id.hard_innerios_view);
        mMirrorView_Inner_Hard.setOnStateChangeListener(new OnViewStateChangeListener());
        mMirrorView_Inner_Hard.configureMirror(true, true);
        if (!enableInnerMirror) {
            if (AppConfig.iosDecodeType == 0) {
                mMirrorView = mMirrorView_Soft;
            } else {
                mMirrorView = mMirrorView_Hard;
            }
        } else {
            AppConfig.innerMirrorPort = 10711;
            AppConfig.innerMirrorCtrlPort = 10711 - 1;
            if (AppConfig.iosDecodeType == 0) {
                mMirrorView = mMirrorView_Inner_Soft;
            } else {
                mMirrorView = mMirrorView_Inner_Hard;
            }

        }

        View.OnTouchListener onTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Converts the raw event relative to the touched view. It is forwarded only when
                // the feedback manager is ready for touch, and the listener always returns true so
                // every touch is consumed even when nothing is sent.
                TouchEventWrapper touchIphoneEvent = TouchEventWrapper.wrap(event, v);
                if (touchIphoneEvent != null) {
                    if (mIDFeedbackCtrManager != null && mIDFeedbackCtrManager.isTouchReady()) {
                        mIDFeedbackCtrManager.sendTouch(touchIphoneEvent);
                    }
                }
                return true;
            }
        };
        mainView.findViewById(R.id.touch_detector).setOnTouchListener(onTouchListener);

        mDialogMenus = (LinearLayout) mainView.findViewById(R.id.pop_dialog);
        mExitBtn = (ImageView) mainView.findViewById(R.id.itemImageQuit);
        mExitBtn.setOnClickListener(this);
        mDialogBlock = mainView.findViewById(R.id.pop_dialog_block);
        // Any touch on the dim block behind the menu posts the hide action.
        mDialogBlock.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handler.post(hidePopDialogAction);
                return true;
            }
        });

        mVideoViewLayout = (FrameLayout) mainView.findViewById(R.id.airplay_video_layout_exo);
        // The video fragment comes from the activity's fragment manager; onCreate hands it the
        // connect manager.
        mVideoViewFragment = (VideoViewFragment) mActivityInstance.getSupportFragmentManager().findFragmentById(R.id.airplay_video_exo);

        mConnectLayout = mainView.findViewById(R.id.connect_layout);

        mBackBtn = (ImageView) mainView.findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(this);

        mHelpBtn = (ImageView) mainView.findViewById(R.id.btn_help);
        mHelpBtn.setOnClickListener(this);
        mDefaultGuideView = mainView.findViewById(R.id.default_guide);
        mLinkAnim = (ImageView) mainView.findViewById(R.id.link_animation);
        mLinkAnim.setImageResource(R.drawable.animation_link_iphone);
        mDefaultTips = (TextView) mainView.findViewById(R.id.default_guide_tip);
        mDefaultTips.setText(R.string.ios_usb_connect_guide_tip);

        mGuideView = (LinearLayout) mainView.findViewById(R.id.guide_view);
        mGuideTipContent = (LinearLayout) mainView.findViewById(R.id.guide_tip_content);

        fpsInfo = (TextView) mainView.findViewById(R.id.tv_fps_info);

        iphoneUsbTextView = (TextView) mainView.findViewById(R.id.tv_title);
        iphoneUsbTextView.setOnClickListener(new View.OnClickListener() {
            private int clickTimes = 0;

            @Override
            public void onClick(View v) {
                // The counter lives in this listener and resets to 0 after reaching 7, so every
                // seventh tap opens the test screen.
                clickTimes++;
                if (clickTimes >= 7) {
                    clickTimes = 0;
                    Intent intent = new Intent(mActivityInstance, RuntimeTestActivity.class);
                    intent.putExtra("RuntimeTest", 1);
                    mActivityInstance.startActivity(intent);
                }
            }
        });
        return mainView;
    }


    /**
     * A focus gain turns mirror audio on; only a permanent loss turns it off. Transient losses,
     * with or without ducking, leave the audio as it is.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        log.info("onAudioFocusChange:" + focusChange + " this:" + this.toString());
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                IOSConnectManager.setMirrorVoiceEnable(true);
                audioFocusFlag = true;
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    IOSConnectManager.setMirrorVoiceEnable(false);
                    audioFocusFlag = false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // In inner mode with a guide loaded, back first returns from the airplay guide to
                // the inner guide; only when the airplay guide is not showing does it finish the
                // activity.
                if (enableInnerMirror && mGuideViewContent != null) {
                    View innerGuide = mGuideViewContent.findViewById(R.id.mirror_app_inner_guide_content);
                    View airplayguide = mGuideViewContent.findViewById(R.id.mirror_airplay_guide_content);
                    if (airplayguide != null && airplayguide.getVisibility() == View.VISIBLE) {
                        airplayguide.setVisibility(View.GONE);
                        innerGuide.setVisibility(View.VISIBLE);
                    } else {
                        mActivityInstance.finish();
                    }
                } else {
                    mActivityInstance.finish();
                }

                break;
            case R.id.itemImageQuit:
                // The menu's hide is scheduled 2000 ms later and the activity is finished at once.
                handler.removeCallbacks(hidePopDialogAction);
                handler.postDelayed(hidePopDialogAction, 2000);
                mActivityInstance.finish();
                break;
            case R.id.btn_help:
                Intent intent = new Intent(mActivityInstance, HelpActivity.class);
                mActivityInstance.startActivity(intent);
                break;
            default:
                break;
        }
    }

    public void onCreate() {
        // The handler must exist first: the state listener, createAssistTouchView and the refresh
        // tick all post to it.
        handler = new MyHandler(this);

        manager = IOSConnectManager.Instance(true, false);
        manager.registerStateChangedListener(new ConnectStateChangeListener());
        // The manager's friendly name replaces the default mMirrorName before any guide text is
        // formatted.
        mMirrorName = manager.getFriendName();
        mVideoViewFragment.setConnectManager(manager);

        // Mirror audio starts off and is turned on in onResume or on a focus gain.
        IOSConnectManager.setMirrorVoiceEnable(false);
        breakDialogUtil = new BreakDialogHelper(mActivityInstance);
        createAssistTouchView();
        mPref = PreferenceManager.getDefaultSharedPreferences(mActivityInstance);

        if (mAudioManager == null) {
            mAudioManager = (AudioManager) mActivityInstance.getSystemService(Context.AUDIO_SERVICE);
        }
        if ("FREE".equals("")) {
            refreshPoint = new TextView(mActivityInstance);
            mMirrorLayout.addView(refreshPoint, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            handler.sendEmptyMessage(MSG_FORCE_DRAW);
        }

    }

    /**
     * Releases everything in turn: connect manager, session, license checker, audio focus, A2DP
     * (if held), Bluetooth messages, feedback manager, mirror views, all feedback managers, update
     * manager and break dialog. It then clears the stored IP and stops the link animation.
     */
    public void onDestroy() {
        if (manager != null) {
            manager.release();
        }
        SessionManager.getInstance(1).stop();
        SessionManager.getInstance(1).reset();

        if (licenseManager != null) {
            licenseManager.release();
        }
        if (null != mAudioManager && hasRequestAudioFocus) {
            mAudioManager.abandonAudioFocus(this);
            hasRequestAudioFocus = false;
        }
        if (enableInnerMirror) {
            synchronized (mA2dpLock) {
                if (isAcquiredA2dp) {
                    isAcquiredA2dp = false;
                    mActivityInstance.getBluetoothManager().releaseA2DP();
                }

            }
        }
        mActivityInstance.getBluetoothManager().unregBTMsg();
        if (mIDFeedbackCtrManager != null) {
            mIDFeedbackCtrManager.release();
        }
        releaseMirrorView();
        FeedbackControlManager.releaseAll();
        if (updateManager != null) {
            updateManager.release();
        }
        breakDialogUtil.dismiss();
        AppConfig.iphoneIp = "";
        if (null != mActivityInstance) {
            mActivityInstance.stopAnimation(mLinkAnim);
        }
    }

    /**
     * A plain soft view pauses its rendering, while the inner views are only hidden. The button
     * position is saved and, if the inner connection succeeded, a pause broadcast is sent.
     */
    public void onPause() {
        if (manager != null) {
            manager.onPause();
        }
        if (mMirrorView instanceof HardwareDecodeView) {
        } else if (mMirrorView instanceof SoftwareDecodeView) {
            ((SoftwareDecodeView) mMirrorView).pauseRendering();
        } else if (mMirrorView instanceof StreamSoftSurfaceView) {
            mMirrorView.setVisibility(View.GONE);
        } else if (mMirrorView instanceof HardwareDecodeInnerView) {
            mMirrorView.setVisibility(View.GONE);
        }
        saveAssistTouchViewLocation();
        if (mInnerConnectSuccess) {
            Intent intent = new Intent("net.fennora.iphone.inner.mirror.pause");
            mActivityInstance.sendBroadcast(intent);
            log.verbose("==> Send broadcast: net.fennora.iphone.inner.mirror.pause");
        }
    }

    /**
     * Restarts the link animation and, in inner mode, requests A2DP under its lock. It sends the
     * resume broadcast if the inner connection succeeded and stops a feedback manager that never
     * started.
     */
    public void onResume() {
        if (null != mLinkAnim) {
            Drawable drawable = mLinkAnim.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
        if (enableInnerMirror) {
            synchronized (mA2dpLock) {
                isAcquiredA2dp = true;
                mActivityInstance.getBluetoothManager().requestA2DP();
            }
        }

        if (mInnerConnectSuccess) {
            Intent intent = new Intent("net.fennora.iphone.inner.mirror.resume");
            mActivityInstance.sendBroadcast(intent);
            log.verbose("==> Send broadcast: net.fennora.iphone.inner.mirror.resume");
        }

        if (mIDFeedbackCtrManager != null && !mIDFeedbackCtrManager.isStarted()) {
            mIDFeedbackCtrManager.stop();
        }
        if (manager != null) {
            // The connect manager resumes and mirror audio is turned back on.
            manager.onResume();

            if ((mIDFeedbackCtrManager != null && mIDFeedbackCtrManager.isRunning())
                    || !FeedbackControlManager.isSupported()) {
            }
            IOSConnectManager.setMirrorVoiceEnable(true);
        }
        // With a live session the spinner shows with a fresh 3000 ms timer while the current view
        // restarts. The soft inner view reconnects only if the feedback manager is running; the
        // hard inner view is made visible and restarted.
        if (SessionManager.getInstance(1).isConnected()) {
            if (null != mProgress) {
                mProgress.setVisibility(View.VISIBLE);
                log.info("mProgress->VISIBLE--onResume");
                handler.removeMessages(MSG_VIEW_PROGRESS_GONE);
                handler.sendEmptyMessageDelayed(MSG_VIEW_PROGRESS_GONE, PROGRESS_SHOW_TIMEOUT);
            }
            if (mMirrorView instanceof HardwareDecodeView) {
            } else if (mMirrorView instanceof SoftwareDecodeView) {
                ((SoftwareDecodeView) mMirrorView).restartRendering();
            } else if (mMirrorView instanceof StreamSoftSurfaceView) {
                if (mIDFeedbackCtrManager != null && mIDFeedbackCtrManager.isRunning()) {
                    mMirrorView_Inner_Soft.reconnect();
                }
            } else if (mMirrorView instanceof HardwareDecodeInnerView) {
                mMirrorView_Inner_Hard.setVisibility(View.VISIBLE);
                mMirrorView_Inner_Hard.startStreaming();
            }
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * Receives stream events from the inner views and turns them into session stops or handler
     * messages.
     */
    private class OnViewStateChangeListener implements BaseSurfaceView.StateListener {

        @Override
        public void onBreak() {
            log.info("onBreak");
            if (mIDFeedbackCtrManager != null) {
                mIDFeedbackCtrManager.stop();
            }
            SessionManager.getInstance(1).stop();
        }

        @Override
        public void onConfigFail(int reason) {
            log.info("onConfigFail");
        }

        @Override
        public void onFirstFrame() {
            log.info("onFirstFrame");
            if (null != mIDFeedbackCtrManager && mIDFeedbackCtrManager.isConnected()) {
                handler.sendEmptyMessage(MSG_SURFACE_PREPARED);
            }
        }

        @Override
        public void onPrepare() {
            log.info("onPrepare");
            handler.sendEmptyMessage(MSG_DATA_PREPARED);
        }

        @Override
        public void onReconnect() {
            log.info("onReconnect");
        }
    }

    /**
     * For the app-update type (matched case-insensitively): action 2 installs now, action 1
     * downloads and installs on result 0, action 0 re-adds this listener after 5000 ms, and action
     * -1 removes it. Any other type is a native-library update: 2 installs, 1 downloads then
     * installs, and 0 removes this listener after 5000 ms.
     */
    @Override
    public void onUpdateInfoReceived(final JSONObject jsonObj, int action) {
        try {
            if ("fennora_app_update".equalsIgnoreCase(jsonObj.getString("type"))) {
                if (action == 2) {
                    installApk(jsonObj);
                } else if (action == 1) {
                    updateManager.download(new UpdateManager.DownloadListener() {

                        @Override
                        public void onDownloadUpdate(int process) {
                            log.debug("download percent:" + process);
                        }

                        @Override
                        public void onDownloadResult(int result) {
                            log.debug("download result:" + result);
                            if (result == 0) {
                                installApk(jsonObj);
                            }
                        }
                    });
                } else if (action == 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateManager.addListener(MirrorUsbActivityImpl.this);
                        }
                    }, 5000);
                } else if (action == -1) {

                    // Here "this" is the outer object, since this line is not inside an anonymous
                    // class.
                    updateManager.removeListener(this);
                }
            } else {
                if (action == 2) {
                    installSo(jsonObj);
                } else if (action == 1) {
                    updateManager.downloadSo(new UpdateManager.DownloadListener() {

                        @Override
                        public void onDownloadUpdate(int process) {
                            log.debug("download percent:" + process);
                        }

                        @Override
                        public void onDownloadResult(int result) {
                            log.debug("download result:" + result);
                            if (result == 0) {
                                installSo(jsonObj);
                            }
                        }
                    });
                } else if (action == 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateManager.removeListener(MirrorUsbActivityImpl.this);
                        }
                    }, 5000);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Lifecycle hooks kept for the activity to call; nothing happens on start or stop.
     */
    public void onStart() {
    }

    public void onStop() {
    }
}
