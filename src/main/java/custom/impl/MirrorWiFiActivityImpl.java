/*
 * Drives the screen-mirroring view of a host activity: it builds the views, picks one of four
 * surface views to show the phone's screen, and switches guide layouts, dialogs and broadcasts as
 * connection events arrive. Callbacks from the connection manager, the feedback controller, the
 * surfaces and the license checker are turned into message codes and posted to MyHandler, whose
 * handleMessage runs each step on the handler's looper. The host must call getContentView first,
 * because it stores the activity and finds every view, then onCreate, which creates the handler,
 * registers receivers and builds the floating button; onResume, onPause and onDestroy follow the
 * activity lifecycle. Shared fields such as isAirplayConnected, mInnerConnectSuccess, mMirrorView
 * and mirrorFlag decide whether the external stream or the inner stream is active. mirrorFlag
 * changes only under mMirrorLock, so a mirroring-started broadcast is sent only while the flag is
 * false and a stopped one only while it is true.
 */
package custom.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.fennora.AppConfig;
import net.fennora.AssistiveTouchView;
import net.fennora.CustomDialog;
import net.fennora.FennoRaApplication;
import net.fennora.MirrorWiFiActivity;
import net.fennora.R;
import net.fennora.RuntimeTestActivity;
import net.fennora.analytics.AnalyticsEvent;
import net.fennora.analytics.EventTracker;
import net.fennora.connect.DlnaMediaModel;
import net.fennora.connect.IOSConnectManager;
import net.fennora.dualscreen.BaseSurfaceView;
import net.fennora.dualscreen.StreamSoftSurfaceView;
import net.fennora.feedback.FeedbackControlManager;
import net.fennora.feedback.TouchEventWrapper;
import net.fennora.help.HelpActivity;
import net.fennora.license.LicenseChecker;
import net.fennora.link.session.SessionManager;
import net.fennora.link.session.command.CommandHelper;
import net.fennora.link.mirror.MirrorState;
import net.fennora.mirror.HardwareDecodeInnerView;
import net.fennora.mirror.HardwareDecodeView;
import net.fennora.mirror.SoftwareDecodeView;
import net.fennora.mirror.VideoViewFragment;
import net.fennora.update.SoUpdatePresenter;
import net.fennora.update.UpdateManager;
import net.fennora.update.UpdateRemindActivity;
import net.fennora.update.UpdateSoRemindActivity;
import net.fennora.util.AppStateHelper;
import net.fennora.util.BreakDialogHelper;
import net.fennora.util.DriveModeManager;
import net.fennora.util.Logger;
import net.fennora.util.ScreenStateHelper;
import net.fennora.ping.PingHelper;
import net.fennora.wifi.WifiScanReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class MirrorWiFiActivityImpl
implements AudioManager.OnAudioFocusChangeListener, View.OnClickListener, UpdateManager.ResultListener, UpdateManager.UpdateListener {
    static Logger log = new Logger("MirrorWifi");
    /**
     * Message codes dispatched by MyHandler.handleMessage. One switch handles all of them plus the
     * ping code 4353, so every value here must stay distinct from the others and from that code.
     */
    static final int MSG_CONNECTION_BREAK = 21;
    static final int MSG_LOCK_TIME_TICK = 20;
    static final int MSG_NSD_CARMAN_FOUND = 19;
    /**
     * This code reschedules itself every second once started, and handleMessage skips its
     * per-message log line for it, which keeps the log free of a line per second.
     */
    static final int MSG_UPDATE_FPS_INFO = 0x0b;
    static final int MSG_AIRPLAY_REGISTER_FAIL = 5;
    static final int MSG_AIRPLAY_REGISTER_DONE = 4;
    static final int MSG_VIDEO_CONTROL = 7;
    static final int MSG_MUSIC_CONTROL = 8;
    protected static final int MSG_VIEW_RECONNECT = 22;
    protected static final int MSG_VIEW_PROGRESS_GONE = 23;
    static final int MSG_ID_UNREADY = 16;
    static final int MSG_DATA_PREPARED = 17;
    static final int MSG_ID_READY = 9;
    static final int MSG_SURFACE_PREPARED = 18;
    static final int MSG_WIFI_CONNECTED = 1;
    static final int MSG_WIFI_CONNECT_TIMEOUT = 2;
    static final int MSG_WIFI_CONNECTING = 3;
    static final int MSG_MIRROR_CONTROL = 6;
    static final int MSG_ID_FOREGROUND = 14;
    static final int MSG_ID_BACKGROUND = 15;
    static final int MSG_DRIVE_WARNING = 120;
    static final int MSG_CHECK_UPDATE = 12;
    static final int MSG_LICENSE_ERROR = 10;
    static final int MSG_CHECK_SO_UPDATE = 13;
    protected static final int MSG_SET_SURFACEVIEW_TRANSPARENT = 24;

    /**
     * Obtained from the application context in onCreate; isApEnabled and getWifiApConfiguration
     * read the hotspot state from it by reflection.
     */
    WifiManager mWifiManager;

    LinearLayout APSettingsContent;

    TextView mWifiText;

    /**
     * The four candidate surfaces are found in getContentView. The first two play the external
     * stream, which initMirrorDataStream starts; the inner two play the stream that follows
     * MSG_ID_READY.
     */
    SurfaceView mMirrorView_Soft;
    SurfaceView mMirrorView_Hard;
    HardwareDecodeInnerView mMirrorView_Inner_Hard;
    StreamSoftSurfaceView mMirrorView_Inner_Soft;
    /**
     * Always points at one of the four surfaces above. getContentView, onMirrorControl and
     * onWifiConnecting swap it, and most behaviour here (touch mapping, pause/resume, the FPS
     * text) is picked by an instanceof test on it.
     */
    SurfaceView mMirrorView;

    LinearLayout mDrivemodeView;

    AudioManager mAudioManager;

    WifiScanReceiver mWiFiListener;

    /**
     * Created in onCreate and shared with WifiScanReceiver and the video fragment; it is null
     * before onCreate, so the callers that run during teardown check it first.
     */
    IOSConnectManager manager;

    ImageView mBackBtn;
    ImageView mExitBtn;
    SharedPreferences mPref;
    ImageView mHelpBtn;
    TextView mErrHelp;

    /**
     * Cache from layout id to inflated guide view, so setGuideView inflates each guide once and
     * binds its listeners and texts only on that first inflation.
     */
    Map<Integer, View> mGuideViewMap = new HashMap<>();
    /**
     * When true, an opened pop-up menu hides itself 3000 ms after its opening animation ends.
     */
    boolean AUTO_HIDE_PROP_DIALOG = true;

    FrameLayout mMirrorLayout;
    AssistiveTouchView mAssistiveTouchView;
    LinearLayout mDialogMenus;
    View mDialogBlock;
    View mConnectLayout;
    FrameLayout mVideoViewLayout;
    VideoViewFragment mVideoViewFragment;
    /**
     * Created in onCreate; every callback in this class posts to it, so none of them may fire
     * before onCreate has run.
     */
    protected Handler handler;
    private BreakDialogHelper breakDialogUtil;
    ImageView linkAnim;
    LinearLayout mApHintContent;
    LinearLayout mApHintContentNoCfg;
    ListView mAPList;
    TextView mApName;
    TextView mApPW;
    View mDefaultGuideView;
    View mGuideViewContent;
    View mGuideTipContent;
    TextView mGuideTipText;
    LinearLayout mGuideView;
    View mScreenLock;
    private PingHelper mPingHelper;

    /**
     * Set true by onMirrorControl when arg1 is 1, and set false when arg1 is 3 and in
     * onWifiConnecting. While true, the inner-path messages leave the screen alone and Bluetooth
     * A2DP is released.
     */
    boolean isAirplayConnected = false;
    /**
     * Cleared on every MSG_WIFI_CONNECTED; while set, onAirplayRegisterDone and MSG_ID_UNREADY
     * leave the guide view unchanged.
     */
    boolean isWifiDisconnectedByUser = false;

    /**
     * Set by manageVideoView cases 0 and 1 and cleared by case 3; it is public so the host can
     * read it.
     */
    public boolean mIsAirplayMediaFlag = false; // airplay视频播放,生效
    TextView mLockTime;
    View mProgress;
    TextView mProgressTip;

    TextView fpsInfo;
    MirrorWiFiActivity mActivityInstance;
    /**
     * Fixed in getContentView as SessionManager.mirrorMode != 0. Mode 0 uses only the external
     * surfaces; any other mode also enables the inner stream and the QR-code guides.
     */
    boolean enableInnerMirror;
    /**
     * Posted 10 s after the service registration succeeds, or at once when the external stream
     * stops in non-inner mode. onClick on the Wi-Fi text, onWifiConnecting and a starting external
     * stream remove it.
     */
    Runnable mGuideConnectMirror = new Runnable() {
        @Override
        public void run() {
            setGuideView(R.layout.mirror_connect_guide_connect_mirror);
            String desc = mActivityInstance.getResources().getString(R.string.mirror_connect_guide_tip_8);
            SpannableStringBuilder ssb = new SpannableStringBuilder(desc);
            // Colours the text from its first "(" to the end in blue. The string resource must
            // contain "(", because otherwise indexOf gives -1 and setSpan rejects the negative
            // start.
            ssb.setSpan(new ForegroundColorSpan(mActivityInstance.getResources().getColor(R.color.blue)), desc.indexOf("("), desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView goAirplayText = ((TextView) mGuideViewContent.findViewById(R.id.mirror_app_inner_to_airplay_guide_text));
            goAirplayText.setText(ssb);
            // Tapping the link swaps the first guide section for the second one inside the same
            // inflated layout. onClick on the back button swaps them back.
            goAirplayText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    View appInnerGuide = mGuideViewContent.findViewById(R.id.mirror_app_inner_guide_content);
                    View airplayGuide = mGuideViewContent.findViewById(R.id.mirror_airplay_guide_content);
                    appInnerGuide.setVisibility(View.GONE);
                    airplayGuide.setVisibility(View.VISIBLE);
                }
            });
            // Mode 2 shows the link. Mode 1 hides it but keeps its space (INVISIBLE rather than
            // GONE). Mode 0 jumps straight to the second section. Any other value leaves the
            // layout as inflated.
            if (SessionManager.mirrorMode == 2) {
                goAirplayText.setVisibility(View.VISIBLE);
            } else if (SessionManager.mirrorMode == 1) {
                goAirplayText.setVisibility(View.INVISIBLE);
            } else if (SessionManager.mirrorMode == 0) {
                View appInnerGuide = mGuideViewContent.findViewById(R.id.mirror_app_inner_guide_content);
                View airplayGuide = mGuideViewContent.findViewById(R.id.mirror_airplay_guide_content);
                appInnerGuide.setVisibility(View.GONE);
                airplayGuide.setVisibility(View.VISIBLE);
            }
            ((TextView) mGuideViewContent.findViewById(R.id.guide_connect_mirror))
                    .setText(String.format(mActivityInstance.getString(R.string.mirror_connect_guide_tip_6), mMirrorName));
        }
    };

    /**
     * Null until checkUpdate runs on MSG_ID_READY; onUpdateInfoReceived and onDestroy use it
     * afterwards.
     */
    UpdateManager updateManager;
    /**
     * Built by initFeedbackCtr on MSG_NSD_CARMAN_FOUND, and released and set to null by
     * releaseMirrorView and onWifiConnecting. Every use checks for null because it comes and goes
     * with each connection.
     */
    FeedbackControlManager mIDFeedbackCtrManager;
    private boolean feedbacktoastShowed = false;

    /**
     * True from MSG_ID_READY until onIDDisconnected or an idle-state onIDConnectFailed.
     * MSG_SURFACE_PREPARED, MSG_ID_UNREADY and the lifecycle broadcasts read it.
     */
    protected boolean mInnerConnectSuccess = false;
    /**
     * Counts consecutive ping reports above 200 ms; any faster report resets it to 0.
     */
    private int mWifiDefectCount = 0;
    private int mLastPingTime = 0;
    /**
     * Once true, the Wi-Fi defect dialog is not shown again for the life of this object, even
     * after it has been dismissed.
     */
    private boolean mWifiDefectDialogBorn = false;
    CustomDialog mWifiDefectDialog;
    private View mWifiDefectProgress;
    boolean checkUpdate = false;
    SoUpdatePresenter soUpdatePresenter;
    /**
     * True while a mirroring-started broadcast is outstanding. It is a boxed Boolean whose
     * reference changes on every write, so the separate final mMirrorLock is the monitor that
     * guards it.
     */
    Boolean mirrorFlag = false;
    final Object mMirrorLock = new Object();

    // true while audio focus is held; focus changes switch the iPhone mirror voice on or off
    boolean hasRequestAudioFocus = false;
    /**
     * Holds the return of requestAudioFocus, or -1 before any request. onResume compares it with
     * 1, the AUDIOFOCUS_REQUEST_GRANTED value, to turn the mirror voice back on.
     */
    public int mAudioRequestResult = -1;
    boolean audioFocusFlag = true;
    /**
     * Static, so it is shared by every instance in the process. The so-library update check on
     * MSG_WIFI_CONNECTED runs at most once per process.
     */
    private static boolean firstLaunch = true;
    /**
     * Makes the license check run once per instance. After that, onWifiConnected only re-registers
     * the service, and the NSD path skips checkIOSLicense.
     */
    boolean mCheckLicenseFlag = false;
    /**
     * Non-null while a license error dialog exists, so any further license errors are ignored
     * until OK clears it.
     */
    CustomDialog dialog;
    /**
     * A default that onCreate replaces with the connection manager's friendly name; the guide
     * texts format this value when they are first inflated.
     */
    String mMirrorName = "EC-Airplay";

    /**
     * Kept as a field so that removeCallbacks can cancel a pending auto-hide before scheduling a
     * new one.
     */
    Runnable hidePopDialogAction = new Runnable() {
        @Override
        public void run() {
            hidePopDialog();
        }
    };

    /**
     * Holds the handler weakly, so a pending license check does not keep it alive. A failure
     * becomes MSG_LICENSE_ERROR with arg1 downloadErrCause, arg2 quitCause and obj message, the
     * shape that handleMessage passes to showLicenseErrorDialog.
     */
    static class OnLicenseCheckListener implements LicenseChecker.LicenseCheckListener {

        WeakReference<Handler> handlerWeakReference;

        OnLicenseCheckListener(Handler handler) {
            handlerWeakReference = new WeakReference<>(handler);
        }

        @Override
        public void onCheckOK() {
            log.info("");
        }

        @Override
        public void onCheckFail(int downloadErrCause, int quitCause, String message) {
            log.info("onCheckFail");
            Handler reference = handlerWeakReference.get();
            // If the handler has already been collected, the failure is dropped silently.
            if (reference != null) {
                reference.sendMessage(reference.obtainMessage(MSG_LICENSE_ERROR, downloadErrCause, quitCause, message));
            }
        }

        @Override
        public void onDownloadFail() {
            log.info("onDownloadFail");
        }
    }

    /**
     * Used on the inner path once the device address is known; failures reach the same error
     * dialog through the weak-handler listener.
     */
    private void checkIOSLicense() {
        LicenseChecker checker = new LicenseChecker(mActivityInstance);
        checker.checkIosLicense(new OnLicenseCheckListener(handler));
    }

    /**
     * On success, registers the service unless mirrorMode is 1 or the external stream is already
     * connected. On failure, it goes through the handler so that the dialog is built on the
     * handler's thread.
     */
    private void checkLicense() {
        final LicenseChecker checker = new LicenseChecker(mActivityInstance);
        checker.checkLicense(new LicenseChecker.LicenseCheckListener() {
            @Override
            public void onCheckOK() {
                if (SessionManager.mirrorMode != 1 && !isAirplayConnected) {
                    manager.startRegisterAirplayService();
                }
            }

            @Override
            public void onCheckFail(int downloadErrCause, int quitCause, String message) {
                handler.sendMessage(
                        handler.obtainMessage(MSG_LICENSE_ERROR, downloadErrCause, quitCause, message));
            }

            @Override
            public void onDownloadFail() {
            }
        });


    }

    /**
     * Registers this object with the UpdateManager singleton; results come back through
     * onUpdateInfoReceived.
     */
    private void checkUpdate() {
        if (!checkUpdate) {
            updateManager = UpdateManager.getInstance();
            updateManager.addListener(this);
        }
    }

    /**
     * Builds the floating button from the stored position and adds it to mMirrorLayout. Tapping it
     * opens mDialogMenus with an animation that grows the menu from the button's centre. This
     * needs mDialogMenus and mDialogBlock from getContentView.
     */
    private void createAssistTouchView() {
        mAssistiveTouchView =
                new AssistiveTouchView(mActivityInstance, ScreenSize.getReqWidth(), ScreenSize.getReqHeight(),
                        R.drawable.circle_horizontal);
        // Hides the button at once when AppConfig.showFloatBar is off; the menu click handler
        // below still exists but has no visible button to trigger it.
        setAssistiveTouchViewStatus();
        mAssistiveTouchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogMenus.setVisibility(View.VISIBLE);
                mDialogBlock.setVisibility(View.VISIBLE);
                mAssistiveTouchView.setVisibility(View.INVISIBLE);
                // The menu starts scaled down to the button's width; for example, an 80 px button
                // and a 400 px menu give 0.2.
                float scale = (float) mAssistiveTouchView.getWidth() / mDialogMenus.getWidth();
                // These compute the menu's centred position, width-based into centerY and
                // height-based into centerX, and then the offset from it to the button centre. For
                // example, screenWidth 1280 and menu width 400 give 440; posX 100 with width 80
                // gives startX 140 and relativeX -300.
                float centerY = (mAssistiveTouchView.screenWidth - mDialogMenus.getWidth()) / 2;
                float centerX = (mAssistiveTouchView.screenHeight - mDialogMenus.getHeight()) / 2;
                float startX = mAssistiveTouchView.posX + mAssistiveTouchView.getWidth() / 2;
                float startY = mAssistiveTouchView.posY + mAssistiveTouchView.getHeight() / 2;
                float relativeX = startX - centerY;
                float relativeY = startY - centerX;
                // From API 14 the menu's real laid-out position replaces the assumed centred one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    relativeX = startX - mDialogMenus.getX();
                    relativeY = startY - mDialogMenus.getY();
                }
                // Animates from the button's offset back to 0, so the menu appears to fly out of
                // the button into its own place.
                TranslateAnimation translateAnimation = new TranslateAnimation(relativeX, 0, relativeY, 0);

                // Scaling pivots on the menu's top-left corner, which matches the translate
                // offsets measured to that corner.
                ScaleAnimation scaleAnimation = new ScaleAnimation(scale, 1, scale, 1, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);

                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(scaleAnimation);
                animationSet.addAnimation(translateAnimation);
                animationSet.setDuration(150);
                animationSet.setRepeatCount(0);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Taps are blocked while the 150 ms animation runs and restored in
                        // onAnimationEnd.
                        mDialogMenus.setClickable(false);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mDialogMenus.clearAnimation();
                        mDialogMenus.setClickable(true);
                        if (AUTO_HIDE_PROP_DIALOG) {
                            // Removing first keeps at most one pending hide, so repeated openings
                            // restart the 3 s timer instead of stacking hides.
                            handler.removeCallbacks(hidePopDialogAction);
                            handler.postDelayed(hidePopDialogAction, 3000);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mDialogMenus.startAnimation(animationSet);
            }
        });


        int width = 0;
        int height = 80;

        // A nonzero AppConfig.floatBarSize makes the button a square of that size.
        if (AppConfig.floatBarSize != 0) {
            width = height = AppConfig.floatBarSize;
        } else {
            // With floatBarSize at zero, this switch on a constant selects its default branch, so
            // both sides wrap content.
            switch (11203) {
                case 99:
                    width = 80;
                    break;
                case 4807:
                    height = 0;
                    break;
                default:
                    width = height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    break;
            }
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        // The margins place the button at its stored posX/posY; top-left gravity makes them count
        // from the layout's corner.
        params.leftMargin = mAssistiveTouchView.posX;
        params.topMargin = mAssistiveTouchView.posY;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        mAssistiveTouchView.setScreenWidth(ScreenSize.getReqWidth());
        mAssistiveTouchView.setScreenHeight(ScreenSize.getReqHeight());
        mMirrorLayout.addView(mAssistiveTouchView, params);
        mMirrorLayout.addView(new View(mActivityInstance), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Moves the button to its own stored position so its internal state agrees with the layout
        // margins set above.
        mAssistiveTouchView.moveTo(mAssistiveTouchView.posX, mAssistiveTouchView.posY);
        mAssistiveTouchView.refreshState();

    }

    /**
     * Plays the opening animation in reverse, shrinking the menu back into the button. It does
     * nothing unless the menu is visible, so repeated or late auto-hide posts are harmless.
     */
    private void hidePopDialog() {
        if (mDialogMenus.getVisibility() == View.VISIBLE) {
            float centerY = (mAssistiveTouchView.screenWidth - mDialogMenus.getWidth()) / 2;
            float centerX = (mAssistiveTouchView.screenHeight - mDialogMenus.getHeight()) / 2;
            float targetX = mAssistiveTouchView.posX + mAssistiveTouchView.getWidth() / 2;
            float targetY = mAssistiveTouchView.posY + mAssistiveTouchView.getHeight() / 2;
            float relativeX = targetX - centerY;
            float relativeY = targetY - centerX;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                relativeX = targetX - mDialogMenus.getX();
                relativeY = targetY - mDialogMenus.getY();
            }
            // Runs from the menu's place (0) to the button's offset, the opposite direction of the
            // opening translate.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, relativeX, 0, relativeY);
            float scale = (float) mAssistiveTouchView.getWidth() / mDialogMenus.getWidth();
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, scale, 1, scale, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(translateAnimation);
            animationSet.setDuration(150);
            animationSet.setRepeatCount(0);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mDialogMenus.setClickable(false);
                    // The menu and the overlay stop taking taps as soon as the animation starts,
                    // so a second tap cannot reopen the menu mid-animation.
                    mDialogMenus.setVisibility(View.INVISIBLE);
                    mDialogBlock.setClickable(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mDialogMenus.clearAnimation();
                    mDialogMenus.setClickable(true);
                    // Re-enables the image items nested in the menu; setAllChildrenClickable walks
                    // every nested ViewGroup to reach them.
                    setAllChildrenClickable(mDialogMenus, true);
                    mDialogBlock.setClickable(true);
                    mDialogBlock.setVisibility(View.INVISIBLE);
                    mAssistiveTouchView.setVisibility(View.VISIBLE);
                    mAssistiveTouchView.refreshState();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mDialogMenus.startAnimation(animationSet);
        }
    }

    /**
     * Creates the feedback controller once, for AppConfig.iphoneIp. onWifiConnected sets that
     * address before it posts MSG_NSD_CARMAN_FOUND, so the controller always sees the current
     * device address.
     */
    private void initFeedbackCtr() {
        if (mIDFeedbackCtrManager == null) {
            log.info("init a feedbackCtrManager");
            mIDFeedbackCtrManager = FeedbackControlManager.create(AppConfig.iphoneIp, new FeedbackControlManager.FeedbackCallback() {
                @Override
                public void onIDForeground() {
                    // Foreground and ready events reach the handler only when the inner stream is
                    // enabled or the external stream is connected.
                    if ((enableInnerMirror || isAirplayConnected)) {
                        handler.sendEmptyMessage(MSG_ID_FOREGROUND);
                    }
                }

                @Override
                public void onBackground() {
                    // Pauses the inner surface directly as well as posting MSG_ID_BACKGROUND, so
                    // the stream stops even before the handler runs.
                    handler.sendEmptyMessage(MSG_ID_BACKGROUND);
                    if (mMirrorView instanceof StreamSoftSurfaceView) {
                        ((StreamSoftSurfaceView) mMirrorView).pauseStream();
                    } else if (mMirrorView instanceof HardwareDecodeInnerView) {
                        ((HardwareDecodeInnerView) mMirrorView).pauseStreaming();
                    }
                }

                // Sets feedbacktoastShowed once, on the UI thread, and only while AppStateHelper
                // reports enabled.
                void showToast() {
                    if (AppStateHelper.isEnabled(mActivityInstance)) {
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
                public void onIDIsReady() {
                    if ((enableInnerMirror || isAirplayConnected)) {
                        handler.sendEmptyMessage(MSG_ID_READY);
                    }
                    showToast();
                    if (!isAirplayConnected) {
                        mActivityInstance.getBluetoothHelper().requestA2DP();
                    }
                    EventTracker.getInstance().track(new AnalyticsEvent("ae_mirror_success1", "ae_mirror_success1"));
                    EventTracker.getInstance().flush();
                    if (mPingHelper == null) {
                        mPingHelper = new PingHelper(handler);
                        mPingHelper.start();
                    }
                }

                @Override
                public void onIDDisconnected() {
                    log.info("onIDisconnected start");
                    mInnerConnectSuccess = false;
                    if (mPingHelper != null) {
                        mPingHelper.stop();
                        mPingHelper = null;
                        dismissWifiDefectDialog();
                    }
                    if (!isAirplayConnected) {
                        mActivityInstance.getBluetoothHelper().releaseA2DP();
                    }
                    if (mIDFeedbackCtrManager != null) {
                        mIDFeedbackCtrManager.reset();
                    }

                    if (!isAirplayConnected) {
                        handler.sendEmptyMessage(MSG_CONNECTION_BREAK);
                    }
                    if (mMirrorView instanceof StreamSoftSurfaceView) {
                        ((StreamSoftSurfaceView) mMirrorView).pauseStream();
                    } else if (mMirrorView instanceof HardwareDecodeInnerView) {
                        ((HardwareDecodeInnerView) mMirrorView).pauseStreaming();
                    }
                }

                @Override
                public void onIDConnectFailed() {
                    log.info("onIDConnectFailed");
                    // Only a failure while the controller is in IDLE counts. The flag is cleared
                    // and MSG_ID_UNREADY shows the QR guide.
                    if (mIDFeedbackCtrManager.state == FeedbackControlManager.FeedbackState.IDLE) {
                        mInnerConnectSuccess = false;
                        handler.sendEmptyMessage(MSG_ID_UNREADY);
                    }
                }

                @Override
                public void onFailed() {
                }

                @Override
                public void onServiceStop() {
                    if (mActivityInstance != null) {
                        mActivityInstance.finish();
                    }
                }

                @Override
                public void onCmdError() {
                    manager.getNsdServiceHelper().restartDiscovery();
                }

                @Override
                public void onAuthFailed() {
                    manager.getNsdServiceHelper().restartDiscovery();
                }

                @Override
                public void onCheckLicense(int downloadErrCause, int quitCause, String message) {
                    handler.sendMessage(handler.obtainMessage(MSG_LICENSE_ERROR, downloadErrCause, quitCause, message));
                }

                @Override
                public void onSkipCheckID() {
                }
            });
        }
    }

    /**
     * Starts only the external surfaces; an inner surface falls through both type tests and is
     * only made visible. It also stores AutoConnectType 4, the value that MSG_ID_READY writes too.
     */
    private void initMirrorDataStream(String ip) {
        if (mMirrorView instanceof HardwareDecodeView) {
            ((HardwareDecodeView) mMirrorView).start(ip, ScreenSize.getReqWidth(), ScreenSize.getReqHeight());
        } else if (mMirrorView instanceof SoftwareDecodeView) {
            ((SoftwareDecodeView) mMirrorView).startPlayback(ip, ScreenSize.getReqWidth(), ScreenSize.getReqHeight());
        }
        Editor editor = mPref.edit();
        editor.putInt("AutoConnectType", 4);
        editor.apply();
        mMirrorView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows UpdateRemindActivity only when the received version_code is above a fixed threshold.
     * Missing JSON keys are caught, but a non-numeric version_code throws NumberFormatException,
     * which this catch does not handle.
     */
    private void installApk(JSONObject info) {
        mActivityInstance.getBluetoothHelper().closeWaitingBluetoothDialog();
        try {
            String version_code = info.getString("version_code");
            int latestCode = Integer.parseInt(version_code);
            if (latestCode > 1053269) {
                String name = info.getString("name");
                long size = Long.valueOf(info.getString("size"));
                String version_name = info.getString("version_name");
                String file_sum = info.getString("file_sum");
                String update_time = info.getString("update_time");
                String change_log = info.getString("change_log");
                Intent intent = new Intent(mActivityInstance, UpdateRemindActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intent.putExtra("name", name);
                intent.putExtra("version_name", version_name);
                intent.putExtra("version_code", version_code);
                intent.putExtra("file_sum", file_sum);
                intent.putExtra("update_time", update_time);
                intent.putExtra("change_log", change_log);
                intent.putExtra("size", size);
                intent.putExtra("downloaded", true);
                mActivityInstance.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts UpdateSoRemindActivity with a zip name joined with underscores from three fields of
     * the update info; a missing key aborts through the JSONException catch.
     */
    private void installSo(JSONObject info) {
        try {
            String name = info.getString("");
            String so_cpu = info.getString("so_cpu");
            String version_code = info.getString("so_version_code");
            String file_sum = info.getString("file_sum");
            long size = Long.valueOf(info.getString("size"));
            Intent intent = new Intent(mActivityInstance, UpdateSoRemindActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("name", name + "_" + so_cpu + "_" + version_code + ".zip");
            intent.putExtra("version_code", version_code);
            intent.putExtra("file_sum", file_sum);
            intent.putExtra("size", size);
            intent.putExtra("downloaded", true);
            mActivityInstance.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the hotspot state through the hidden getWifiApState method and WIFI_AP_STATE_ENABLED
     * field by reflection. Any reflection failure is logged and the result is false.
     */
    private boolean isApEnabled() {
        boolean ret = false;
        try {
            Method method = mWifiManager.getClass().getMethod("getWifiApState");
            int wifiState = (Integer) method.invoke(mWifiManager);
            Field field = mWifiManager.getClass().getField("WIFI_AP_STATE_ENABLED");
            int value = field.getInt(mWifiManager);
            if (wifiState == value) {
                ret = true;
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
        return ret;
    }

    /**
     * Dispatches on arg1: 0 loads the URL from a DlnaMediaModel and swaps the mirror for the video
     * layout, 1 plays, 2 pauses, 3 stops, 4 logs, 5 sets volume, and 6 forwards raw control bytes.
     * Any other arg1 is ignored.
     */
    private void manageVideoView(Message msg) {
        switch (msg.arg1) {
            case 0:
                mIsAirplayMediaFlag = true;
                mVideoViewFragment.setVideoUri(Uri.parse(((DlnaMediaModel) msg.obj).getUrl()));
                // Loading a video releases the mirror surfaces and also the feedback controller,
                // so mirroring needs a new MSG_NSD_CARMAN_FOUND before touch input works again.
                releaseMirrorView();
                mConnectLayout.setVisibility(View.GONE);
                mVideoViewLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                mVideoViewFragment.play();
                mIsAirplayMediaFlag = true;
                break;
            case 2:
                mVideoViewFragment.pause();
                break;
            case 3:
                mVideoViewFragment.stop();
                mIsAirplayMediaFlag = false;
                break;
            case 4:
                log.info("IPhone IP :" + msg.obj);
                break;
            case 5:
                // obj must be an Integer here; any other type fails the cast.
                int volume = (int) msg.obj;
                mVideoViewFragment.setVolume(volume);
                break;
            case 6:
                if (msg.obj != null) {
                    byte[] cmd = (byte[]) msg.obj;
                    mVideoViewFragment.sendControl(cmd);
                }
                break;
        }
    }

    /**
     * Stops the external surface, stops or releases the inner surface matching the current decode
     * type, then releases the controller and sets it to null so that initFeedbackCtr can build a
     * fresh one.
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

    /**
     * Recurses into nested groups but only changes the enabled state of ImageView or ImageButton
     * leaves; other leaf views keep their state.
     */
    private void setAllChildrenClickable(ViewGroup viewGroup, boolean clickable) {
        if (viewGroup.getChildCount() > 0) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View view = viewGroup.getChildAt(i);
                if (view instanceof ViewGroup) {
                    setAllChildrenClickable((ViewGroup) view, clickable);
                } else if (view instanceof ImageView || view instanceof ImageButton) {
                    view.setEnabled(clickable);
                }
            }
        }
    }

    /**
     * Only ever hides the button and the open menu; callers that need it visible again set VISIBLE
     * themselves after calling this.
     */
    private void setAssistiveTouchViewStatus() {
        if (!AppConfig.showFloatBar) {
            if (mDialogMenus.getVisibility() == View.VISIBLE) {
                mDialogMenus.setVisibility(View.GONE);
                mDialogBlock.setVisibility(View.GONE);
            }
            mAssistiveTouchView.setVisibility(View.GONE);
        }
    }

    private void showDriveWarning() {
        if (mDrivemodeView != null) {
            mDrivemodeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds at most one dialog at a time. Its OK button dismisses it, clears the field and
     * finishes the activity, and back cannot cancel it. quitCause values 1, 2, 3 and 6 set their
     * own title and text; other values keep the layout's own texts.
     */
    private void showLicenseErrorDialog(int downloadErrCause, int quitCause, String message) {
        View view = View.inflate(mActivityInstance, R.layout.dialog_license_error, null);
        TextView title = ((TextView) view.findViewById(R.id.title));
        TextView content = ((TextView) view.findViewById(R.id.content));
        Button ok = ((Button) view.findViewById(R.id.ok));
        if (dialog == null) {
            dialog = new CustomDialog(mActivityInstance, view);
            dialog.setCancelable(false);
            ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    dialog = null;
                    mActivityInstance.finish();
                }
            });
            switch (quitCause) {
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

            }
            try {
                // From API 17 the dialog is skipped for a destroyed activity. Any exception thrown
                // while showing is caught and only printed.
                if (Build.VERSION.SDK_INT >= 17) {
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
     * Starts playback on the inner software surface when that view exists.
     */
    private void startInnerMirrorView() {
        if (mMirrorView_Inner_Soft != null) {
            mMirrorView_Inner_Soft.startPlayback();
        }
    }

    public void abandonAudioFocus() {
        mAudioManager.abandonAudioFocus(this);
        hasRequestAudioFocus = false;
        log.info("abandonAudioFocus");
    }

    /**
     * Does nothing unless a dialog exists. The dismiss broadcast pairs with the one sent by
     * showWifiDefectDialog, and clearing the field lets a later call build a new dialog.
     */
    void dismissWifiDefectDialog() {
        if (mWifiDefectDialog != null) {
            mWifiDefectDialog.dismiss();
            Intent intent = new Intent("net.fennora.dialog.dismiss");
            intent.putExtra("Dialog_Type", "");
            mActivityInstance.sendBroadcast(intent);
            log.debug("==> Send broadcast: net.fennora.dialog.dismiss");
            mWifiDefectDialog = null;
        }
    }

    /**
     * Must run before onCreate, since it stores the activity that onCreate and every handler use.
     * It picks the starting surface from enableInnerMirror and AppConfig.iosDecodeType, where 0
     * means software decode; for example, mirrorMode 2 with decode type 1 gives
     * mMirrorView_Inner_Hard.
     */
    public View getContentView(final MirrorWiFiActivity activity) {
        log.info("getContentView");
        mActivityInstance = activity;
        enableInnerMirror = (SessionManager.mirrorMode != 0);
        View view = View.inflate(mActivityInstance, R.layout.activity_mirror_wifi, null);

        mProgress = view.findViewById(R.id.loading_progress);
        mProgressTip = (TextView) view.findViewById(R.id.progress_tip);
        mMirrorLayout = (FrameLayout) view.findViewById(R.id.mirror_layout);
        mWifiDefectProgress = view.findViewById(R.id.wifi_defect_hint);
        mMirrorView_Soft = (SoftwareDecodeView) view.findViewById(R.id.soft_mirror);
        mMirrorView_Hard = (HardwareDecodeView) view.findViewById(R.id.hard_mirror);
        mMirrorView_Inner_Soft = (StreamSoftSurfaceView) view.findViewById(R.id.soft_innerios_view);
        // Both inner surfaces share the state listener, so onPrepare, onFirstFrame and onBreak
        // reach the handler whichever one is active.
        mMirrorView_Inner_Soft.setOnStateChangeListener(new OnViewStateChangeListener());
        mMirrorView_Inner_Soft.setSoftDecode(true, false);
        mMirrorView_Inner_Hard = (HardwareDecodeInnerView) view.findViewById(R.id.hard_innerios_view);
        mMirrorView_Inner_Hard.setOnStateChangeListener(new OnViewStateChangeListener());
        mMirrorView_Inner_Hard.configureMirror(true, false);
        if (!enableInnerMirror) {
            if (AppConfig.iosDecodeType == 0) {
                mMirrorView = mMirrorView_Soft;
            } else {
                mMirrorView = mMirrorView_Hard;
            }
        } else {
            if (AppConfig.iosDecodeType == 0) {
                mMirrorView = mMirrorView_Inner_Soft;
            } else {
                mMirrorView = mMirrorView_Inner_Hard;
            }
        }
        // init touch handlers
        OnTouchListener touchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Inner surfaces wrap the event without orientation; the external surfaces pass
                // their landscape flag so coordinates can be mapped for a rotated picture. Events
                // reach the phone only while a controller exists and reports touch enabled; the
                // detector always consumes the touch.
                boolean isIDTouch = true;
                boolean isLandscape = true;
                if (mMirrorView instanceof HardwareDecodeView) {
                    isLandscape = ((HardwareDecodeView) mMirrorView).isLandscape();
                    isIDTouch = false;
                } else if (mMirrorView instanceof SoftwareDecodeView) {
                    isLandscape = ((SoftwareDecodeView) mMirrorView).isLandscape();
                    isIDTouch = false;
                }
                TouchEventWrapper wrapper;
                if (isIDTouch) {
                    wrapper = TouchEventWrapper.from(event, view);
                } else {
                    wrapper = TouchEventWrapper.from(event, view, isLandscape);
                }
                if (wrapper != null && mIDFeedbackCtrManager != null && mIDFeedbackCtrManager.isTouchEnabled()) {
                    mIDFeedbackCtrManager.sendTouchEvent(wrapper);
                }
                return true;
            }
        };

        view.findViewById(R.id.touch_detector).setOnTouchListener(touchListener);
        mDialogMenus = (LinearLayout) view.findViewById(R.id.pop_dialog);
        mExitBtn = (ImageView) view.findViewById(R.id.itemImageQuit);
        mExitBtn.setOnClickListener(this);
        mDialogBlock = view.findViewById(R.id.pop_dialog_block);
        // Any touch on the dim overlay behind the menu posts a hide, so tapping outside the menu
        // closes it.
        mDialogBlock.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                handler.post(hidePopDialogAction);
                return true;
            }
        });
        mVideoViewLayout = (FrameLayout) view.findViewById(R.id.airplay_video_layout_exo);
        mVideoViewFragment = (VideoViewFragment) mActivityInstance.getSupportFragmentManager()
                .findFragmentById(R.id.airplay_video_exo);
        mConnectLayout = view.findViewById(R.id.connect_layout);
        mBackBtn = (ImageView) view.findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(this);
        mHelpBtn = (ImageView) view.findViewById(R.id.btn_help);
        mHelpBtn.setOnClickListener(this);
        mDefaultGuideView = view.findViewById(R.id.default_guide);
        mGuideView = (LinearLayout) view.findViewById(R.id.guide_view);
        mApHintContent = (LinearLayout) view.findViewById(R.id.ap_connect_hint);
        // Both hotspot hints start hidden; onCreate and onWifiConnectTimeout pick which one to
        // show.
        mApHintContent.setVisibility(View.GONE);
        mApHintContentNoCfg = (LinearLayout) view.findViewById(R.id.ap_connect_hint_no_cfg);
        mApHintContentNoCfg.setVisibility(View.GONE);
        TextView no_cfgAPHint2 = (TextView) view.findViewById(R.id.tv_wifi_ap_no_cfg_connect_hint);
        no_cfgAPHint2.setText(Html.fromHtml(mActivityInstance.getString(R.string.wifi_ap_no_cfg_connect_hint) + "" +
                mActivityInstance.getString(R.string.wifi_ap_no_cfg_connect_hint_2) + "" +
                mActivityInstance.getString(R.string.wifi_ap_no_cfg_connect_go_settings) + "</u></font>"));

        // Opens Wi-Fi settings inside the app or asks another component by broadcast, depending on
        // AppConfig.openWifiSettingsInApp; the settings button and the Wi-Fi status text use the
        // same rule.
        no_cfgAPHint2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConfig.openWifiSettingsInApp) {
                    mActivityInstance.openWifiSettings();
                } else {
                    mActivityInstance.sendBroadcast(new Intent("net.fennora.system.wifi"));
                    log.debug("==> Send broadcast: net.fennora.system.wifi");
                }
            }
        });
        mApName = (TextView) view.findViewById(R.id.ap_name);
        mApPW = (TextView) view.findViewById(R.id.ap_pw);
        LinearLayout searchWifi = (LinearLayout) view.findViewById(R.id.ap_list_content);
        searchWifi.setVisibility(View.GONE);
        APSettingsContent = (LinearLayout) view.findViewById(R.id.ap_settings_content);
        Button start_ap_settings = (Button) APSettingsContent.findViewById(R.id.btn_start_ap_settings);
        start_ap_settings.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.openWifiSettingsInApp) {
                    mActivityInstance.openWifiSettings();
                } else {
                    mActivityInstance.sendBroadcast(new Intent("net.fennora.system.wifi"));
                    log.debug("==> Send broadcast: net.fennora.system.wifi");
                }
            }
        });
        mScreenLock = view.findViewById(R.id.screen_lock);
        mLockTime = (TextView) view.findViewById(R.id.screen_lock_time);
        mAPList = (ListView) view.findViewById(R.id.ap_list);
        mGuideTipContent = view.findViewById(R.id.guide_tip_content);
        mGuideTipText = (TextView) view.findViewById(R.id.guide_tip);
        mWifiText = (TextView) view.findViewById(R.id.wifi_connect_state);
        mWifiText.setOnClickListener(this);
        fpsInfo = (TextView) view.findViewById(R.id.tv_fps_info);
        View refreshAp = view.findViewById(R.id.refresh_aps);
        refreshAp.setOnClickListener(this);

        mDrivemodeView = (LinearLayout) view.findViewById(R.id.ios_drivemode_view);
        if (mDrivemodeView != null) {
            Button exit_drivemode = (Button) mDrivemodeView.findViewById(R.id.btn_exit_drivemode);
            if (exit_drivemode != null) {
                exit_drivemode.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDrivemodeView.setVisibility(View.GONE);
                    }
                });
            }
        }

        mErrHelp = ((TextView) view.findViewById(R.id.tv_title));
        // Seven taps on the title open RuntimeTestActivity, and the counter then restarts at 0.
        // The count lives in this listener instance, so it survives between taps but not a new
        // getContentView.
        mErrHelp.setOnClickListener(new OnClickListener() {
            private int clickTimes = 0;
            @Override
            public void onClick(View v) {
                clickTimes++;
                if (clickTimes >= 7) {
                    clickTimes = 0;
                    Intent intent = new Intent(mActivityInstance, RuntimeTestActivity.class);
                    mActivityInstance.startActivity(intent);
                }
            }
        });

        return view;
    }

    /**
     * Reads the hotspot configuration through the hidden getWifiApConfiguration method by
     * reflection and returns null on any reflection failure; every caller handles null.
     */
    public WifiConfiguration getWifiApConfiguration() {
        WifiConfiguration wifiConfiguration = null;
        try {
            Method method = mWifiManager.getClass().getMethod(
                    "getWifiApConfiguration");
            wifiConfiguration = (WifiConfiguration) method
                    .invoke(mWifiManager);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return wifiConfiguration;
    }

    /**
     * In non-inner mode, shows the normal guide naming mMirrorName and schedules the
     * connect-mirror guide for 10 s later. Inner mode keeps its QR or connecting guide.
     */
    protected void onAirplayRegisterDone(Message msg) {
        if (!isWifiDisconnectedByUser) {
            if (!enableInnerMirror) {
                setGuideView(R.layout.connect_guide_normal);
                mGuideTipText.setText(String.format(mActivityInstance.getString(R.string.mirror_connect_guide_tip_2),
                        mMirrorName));
                handler.postDelayed(mGuideConnectMirror, 10 * 1000);
            }
        }
    }

    protected void onAirplayRegisterFail(Message msg) {
        // arg1 carries the reason from the source message's arg2 (see ConnectStateChangeListener).
        int reason = msg.arg1;
        log.warn("Airplay register failed :" + reason);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        log.info("onAudioFocusChange:" + focusChange + " this:" + this.toString());
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                IOSConnectManager.setMirrorVoiceEnable(false); // phone mirror voice close
                audioFocusFlag = false;
                hasRequestAudioFocus = false;
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                IOSConnectManager.setMirrorVoiceEnable(true); //phone mirror voice open
                audioFocusFlag = true;
                hasRequestAudioFocus = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // In inner mode, back first steps out of sub-guides: the second guide section
                // returns to the first, and the QR sub-guide returns to the QR view and tip. Only
                // when neither is showing does it finish.
                if (enableInnerMirror && mGuideViewContent != null) {
                    View airplayGuide = mGuideViewContent.findViewById(R.id.mirror_airplay_guide_content);
                    if (airplayGuide != null && airplayGuide.getVisibility() == View.VISIBLE) {
                        View appInnerGuide = mGuideViewContent.findViewById(R.id.mirror_app_inner_guide_content);
                        airplayGuide.setVisibility(View.GONE);
                        appInnerGuide.setVisibility(View.VISIBLE);
                    } else {
                        View qrCodeToAirplayGuide = mGuideViewContent.findViewById(R.id.mirror_qrcode_to_airplay_guide_content);
                        if (qrCodeToAirplayGuide != null && qrCodeToAirplayGuide.getVisibility() == View.VISIBLE) {
                            View qrGuide = mGuideViewContent.findViewById(R.id.mirror_qrcode_guide_content);
                            qrCodeToAirplayGuide.setVisibility(View.GONE);
                            mGuideTipContent.setVisibility(View.VISIBLE);
                            qrGuide.setVisibility(View.VISIBLE);
                        } else {
                            mActivityInstance.finish();
                        }
                    }
                } else {
                    mActivityInstance.finish();
                }
                break;
            case R.id.btn_help:
                Intent intent = new Intent(mActivityInstance, HelpActivity.class);
                mActivityInstance.startActivity(intent);
                break;
            case R.id.itemImageQuit:
                handler.removeCallbacks(hidePopDialogAction);
                // Schedules the menu to hide after 2 s and then finishes the activity.
                handler.postDelayed(hidePopDialogAction, 2000);
                mActivityInstance.finish();
                break;
            case R.id.wifi_connect_state:
                // Cancels the pending connect-mirror guide before the settings screen opens.
                handler.removeCallbacks(mGuideConnectMirror);
                if (AppConfig.openWifiSettingsInApp) {
                    mActivityInstance.openWifiSettings();
                } else {
                    mActivityInstance.sendBroadcast(new Intent("net.fennora.system.wifi"));
                    log.debug("==> Send broadcast: net.fennora.system.wifi");
                }
                break;
            case R.id.refresh_aps:
                // Rescans access points through the receiver created in onCreate.
                mWiFiListener.startScan();
                break;
            default:
                break;
        }
    }

    /**
     * Runs after getContentView. The handler is created first because every listener registered
     * below posts to it, and the hotspot state is read before the connection manager is built
     * because it is passed in. The mirror voice is forced off until audio focus is granted.
     */
    public void onCreate() {
        log.info("onCreate");
        handler = new MyHandler(this);
        mWifiManager = (WifiManager) mActivityInstance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (soUpdatePresenter == null) {
            soUpdatePresenter = new SoUpdatePresenter();
        }
        soUpdatePresenter.attach(this);

        boolean isApEnabled = isApEnabled();

        manager = IOSConnectManager.Instance(false, isApEnabled);
        manager.registerStateChangedListener(new ConnectStateChangeListener());
        mMirrorName = manager.getFriendName();
        IOSConnectManager.setMirrorVoiceEnable(false); //Force turn off iphone mirror voice
        mVideoViewFragment.setConnectManager(manager);
        if (ScreenStateHelper.isSupported()) {
            IntentFilter intentFilterLC = new IntentFilter();
            intentFilterLC.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilterLC.addAction(Intent.ACTION_SCREEN_ON);
            mActivityInstance.registerReceiver(mLCReceiver, intentFilterLC);
        }
        IntentFilter receiverFilter = new IntentFilter();
        receiverFilter.addAction("net.fennora.action.EXIT_AIRPLAY");
        mActivityInstance.registerReceiver(mBroadCastReceiver, receiverFilter);
        // Needs mDialogMenus and mDialogBlock from getContentView; the button position is saved to
        // mPref in onPause, which always runs after this.
        createAssistTouchView();
        mPref = PreferenceManager.getDefaultSharedPreferences(mActivityInstance);

        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        int state = mWifiManager.getWifiState();
        log.info("Mirror wifistate = " + state);
        // Runs only when Wi-Fi is not both enabled and COMPLETED. With Wi-Fi disabled and no
        // hotspot, or Wi-Fi in any other state, it shows the settings panel. With Wi-Fi off and
        // the hotspot on, it shows the hotspot name and key, or the no-config hint when the
        // configuration can't be read.
        if (!(state == WifiManager.WIFI_STATE_ENABLED && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED)) {
            if (state == WifiManager.WIFI_STATE_DISABLED) {
                if (!isApEnabled) {
                    if (APSettingsContent != null) {
                        APSettingsContent.setVisibility(View.VISIBLE);
                    }
                } else {
                    WifiConfiguration wifiConfiguration = getWifiApConfiguration();
                    if (wifiConfiguration != null) {
                        mApName.setText(wifiConfiguration.SSID);
                        mApPW.setText(wifiConfiguration.preSharedKey != null ?
                                wifiConfiguration.preSharedKey : "        ");
                        mApHintContent.setVisibility(View.VISIBLE);
                    } else {
                        mApHintContentNoCfg.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (APSettingsContent != null) {
                    APSettingsContent.setVisibility(View.VISIBLE);
                }
            }
        }

        // The scan receiver fills mAPList and talks to the connection manager. The hotspot state
        // action is given as a string because it is not a public WifiManager constant.
        mWiFiListener = new WifiScanReceiver(mActivityInstance, mAPList, manager);
        IntentFilter wifiStateListener = new IntentFilter();
        wifiStateListener.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
        wifiStateListener.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifiStateListener.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifiStateListener.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        wifiStateListener.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        wifiStateListener.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        wifiStateListener.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        mActivityInstance.registerReceiver(mWiFiListener, wifiStateListener);

        if (mAudioManager == null) mAudioManager = (AudioManager) mActivityInstance.getSystemService(Context.AUDIO_SERVICE);
        // Drive-mode events go through IOSDriveModeListener; init, start and setListener here pair
        // with clearListener and release in onDestroy.
        DriveModeManager.init(mActivityInstance);
        DriveModeManager.start(mActivityInstance);
        DriveModeManager.setListener(new IOSDriveModeListener());
        breakDialogUtil = new BreakDialogHelper(mActivityInstance);
    }

    /**
     * Stops the session and the connection manager first, then drops audio focus, pings, the
     * presenter and the receivers. Receiver fields are set to null after unregistering so they are
     * not unregistered twice. Decoders and the controller are released, and the device address is
     * cleared so that a later initFeedbackCtr cannot reuse it.
     */
    public void onDestroy() {
        SessionManager.getInstance(1).stop();
        SessionManager.getInstance(1).reset();

        if (manager != null) {
            manager.unRegisterStateChangeListener();
            manager.release();
        }
        if (mAudioManager != null && hasRequestAudioFocus) {
            abandonAudioFocus();
        }
        if (mPingHelper != null) {
            mPingHelper.stop();
            mPingHelper = null;
        }
        if (soUpdatePresenter != null) {
            soUpdatePresenter.detach();
        }
        if (ScreenStateHelper.isSupported() && mLCReceiver != null) {
            mActivityInstance.unregisterReceiver(mLCReceiver);
            mLCReceiver = null;
        }
        mActivityInstance.getBluetoothHelper().unregBTMsg();
        if (mBroadCastReceiver != null) {
            mActivityInstance.unregisterReceiver(mBroadCastReceiver);
            mBroadCastReceiver = null;
        }
        if (!isAirplayConnected) {
            mActivityInstance.getBluetoothHelper().releaseA2DP();
        }
        if (mIDFeedbackCtrManager != null) {
            mIDFeedbackCtrManager.release();
        }
        releaseMirrorView();
        FeedbackControlManager.shutdown();
        if (updateManager != null) {
            updateManager.release();
        }
        AppConfig.iphoneIp = "";
        if (mWiFiListener != null) {
            try {
                // The Wi-Fi receiver may already be unregistered; only the "Receiver not
                // registered" error is swallowed and any other IllegalArgumentException is
                // rethrown.
                mActivityInstance.unregisterReceiver(mWiFiListener);
            } catch (IllegalArgumentException e) {
                if (e.getMessage().contains("Receiver not registered")) {
                    // Ignore this exception. This is exactly what is desired
                } else {
                    // unexpected, re-throw
                    throw e;
                }
            }
        }
        breakDialogUtil.dismiss();
        DriveModeManager.clearListener();
        DriveModeManager.release(mActivityInstance);
        if (mActivityInstance != null) {
            mActivityInstance.stopAnimation(linkAnim);
        }
    }

    protected void onMirrorControl(Message msg) {
        // A null obj makes every arg1 case a no-op, including stop, lock state and log. arg1 1
        // starts the external stream, 2 is ignored, 3 stops it, 4 logs the address and 10 carries
        // the lock state.
        if (msg.obj != null) {
            log.debug("==> onMirrorControl msg = " + msg.arg1);
            if (msg.arg1 == 1) {
                isAirplayConnected = true;
                setAssistiveTouchViewStatus();
                MirrorState.setConnType(7);
                if (manager != null) {
                    manager.getNsdServiceHelper().stopDiscovery();
                }
                mActivityInstance.getBluetoothHelper().closeWaitingBluetoothDialog();
                mActivityInstance.getBluetoothHelper().releaseA2DP();
                // Handover from inner to external: if the inner stream was mirroring, the
                // inner-out broadcast goes first and clears mirrorFlag, so the block below then
                // sends mirror-in. Each of the two broadcasts fires once.
                if (enableInnerMirror && mInnerConnectSuccess) {
                    synchronized (mMirrorLock) {
                        if (mirrorFlag) {
                            mirrorFlag = false;
                            Intent it = new Intent("net.fennora.iphone.inner.mirror.out");
                            mActivityInstance.sendBroadcast(it);
                            log.debug("==> Send broadcast: net.fennora.iphone.inner.mirror.out");
                            MirrorState.setMirroring(mirrorFlag);
                        }
                    }
                }
                synchronized (mMirrorLock) {
                    if (!mirrorFlag) {
                        Intent it = new Intent("net.fennora.iphone.mirror.in");
                        mActivityInstance.sendBroadcast(it);
                        log.debug("==> Send broadcast: net.fennora.iphone.mirror.in");
                        mirrorFlag = true;
                        MirrorState.setMirroring(mirrorFlag);
                        FennoRaApplication.getInstance().startMirrorStateMonitor();
                    }
                }
                // Audio focus is requested once per external session; hasRequestAudioFocus stops
                // repeats.
                if (mAudioManager != null && !hasRequestAudioFocus) {
                    requestAudioFocus();
                }
                if (mVideoViewFragment != null) {
                    mVideoViewFragment.stop();
                    mVideoViewLayout.setVisibility(View.GONE);
                }
                // Hides the inner surface of the current decode type and points mMirrorView at the
                // external one of the same type.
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
                handler.removeCallbacks(mGuideConnectMirror);
                EventTracker.getInstance().setMirrorConnected(true);
                // Starts decoding from the URL in the DlnaMediaModel. MSG_SURFACE_PREPARED then
                // restarts the FPS line and clears the guide, because isAirplayConnected is now
                // true.
                initMirrorDataStream(((DlnaMediaModel) msg.obj).getUrl());
                handler.sendEmptyMessage(MSG_SURFACE_PREPARED);
            } else if (msg.arg1 != 2) {
                if (msg.arg1 == 3) {
                    if (mAudioManager != null && hasRequestAudioFocus) {
                        abandonAudioFocus();
                    }
                    // The break dialog appears only when a stop arrives while the external stream
                    // is not marked connected.
                    if (!isAirplayConnected) {
                        breakDialogUtil.show();
                    }
                    isAirplayConnected = false;
                    setAssistiveTouchViewStatus();
                    // In mode 2, Bluetooth A2DP is requested again and the connection type is
                    // reset once the external stream ends.
                    if (SessionManager.mirrorMode == 2) {
                        MirrorState.setConnType(6);
                        mActivityInstance.getBluetoothHelper().requestA2DP();
                    }
                    synchronized (mMirrorLock) {
                        if (mirrorFlag) {
                            mirrorFlag = false;
                            Intent it = new Intent("net.fennora.iphone.mirror.out");
                            mActivityInstance.sendBroadcast(it);
                            log.debug("==> Send broadcast: net.fennora.iphone.mirror.out");
                            MirrorState.setMirroring(mirrorFlag);
                        }
                    }
                    // Reverse handover: after the mirror-out broadcast clears mirrorFlag, a live
                    // inner session sends inner-in and restarts the state monitor.
                    if (enableInnerMirror && mInnerConnectSuccess) {
                        synchronized (mMirrorLock) {
                            if (!mirrorFlag) {
                                mirrorFlag = true;
                                Intent it = new Intent("net.fennora.iphone.inner.mirror.in");
                                mActivityInstance.sendBroadcast(it);
                                log.debug("==> Send broadcast: net.fennora.iphone.inner.mirror.in");
                                MirrorState.setMirroring(mirrorFlag);
                                FennoRaApplication.getInstance().startMirrorStateMonitor();
                            }
                        }
                    }
                    // Stops the lock clock and hides the lock overlay, since a stopped stream has
                    // no lock state to show.
                    if (handler.hasMessages(MSG_LOCK_TIME_TICK)) {
                        handler.removeMessages(MSG_LOCK_TIME_TICK);
                    }
                    if (mScreenLock.getVisibility() == View.VISIBLE) {
                        mScreenLock.setVisibility(View.GONE);
                    }
                    if (manager != null) {
                        manager.getNsdServiceHelper().restartDiscovery();
                    }
                    if (mVideoViewFragment != null) {
                        mVideoViewFragment.stop();
                    }
                    if (mVideoViewLayout.getVisibility() == View.VISIBLE) {
                        mVideoViewLayout.setVisibility(View.INVISIBLE);
                    }
                    mMirrorView.setVisibility(View.GONE);
                    // Inner mode switches back to the inner surface and picks a guide. A connected
                    // controller gets the connecting guide and a re-posted foreground or
                    // background message to restart the inner stream. Otherwise the hotspot or
                    // Wi-Fi QR guide is shown, depending on isApEnabled.
                    if (enableInnerMirror) {
                        if (AppConfig.iosDecodeType == 0) {
                            mMirrorView = mMirrorView_Inner_Soft;
                        } else {
                            mMirrorView = mMirrorView_Inner_Hard;
                        }
                        mConnectLayout.setVisibility(View.VISIBLE);
                        if (mIDFeedbackCtrManager != null && mIDFeedbackCtrManager.isConnected()) {
                            setGuideView(R.layout.connect_guide_normal);
                            mGuideTipText.setText(R.string.wifi_connect_state_connecting);
                            if (mIDFeedbackCtrManager.state == FeedbackControlManager.FeedbackState.FOREGROUND) {
                                handler.sendEmptyMessage(MSG_ID_FOREGROUND);
                            } else if (mIDFeedbackCtrManager.state == FeedbackControlManager.FeedbackState.BACKGROUND) {
                                handler.sendEmptyMessage(MSG_ID_BACKGROUND);
                            }
                        } else if (isApEnabled()) {
                            setGuideView(R.layout.mirror_connect_guide_qr_code_ap);
                        } else {
                            setGuideView(R.layout.mirror_connect_guide_qr_code_wifi);
                        }
                    } else {
                        mConnectLayout.setVisibility(View.VISIBLE);
                        handler.post(mGuideConnectMirror);
                    }
                } else if (msg.arg1 == 4) {
                    log.info("IPhone IP :" + msg.obj);
                } else if (msg.arg1 == 10) {
                    // Only acts when AppConfig.screenLockEnabled is set. "1" shows the lock
                    // overlay and starts the clock with obj true; any other value hides it and
                    // stops the ticks.
                    String lockState = (String) msg.obj;
                    log.info("Screen lock state:" + lockState);
                    if (AppConfig.screenLockEnabled) {
                        if ("1".equals(lockState)) {
                            if (handler.hasMessages(MSG_LOCK_TIME_TICK)) {
                                handler.removeMessages(MSG_LOCK_TIME_TICK);
                            }
                            mScreenLock.setVisibility(View.VISIBLE);
                            Message tick = new Message();
                            tick.what = MSG_LOCK_TIME_TICK;
                            tick.obj = true;
                            handler.sendMessage(tick);
                        } else {
                            mScreenLock.setVisibility(View.GONE);
                            handler.removeMessages(MSG_LOCK_TIME_TICK);
                        }
                    }
                }
            }
        }
    }

    protected void onMusicControl(Message msg) {
        manageVideoView(msg);
    }

    /**
     * The external hardware surface keeps running; the external software surface pauses rendering,
     * and the inner surfaces are hidden. A pause broadcast goes out for whichever path is active,
     * with external taking precedence.
     */
    public void onPause() {
        if (manager != null) {
            manager.onPause();
        }
        if (!(mMirrorView instanceof HardwareDecodeView)) {
            if (mMirrorView instanceof SoftwareDecodeView) {
                ((SoftwareDecodeView) mMirrorView).pauseRendering();
            } else if (mMirrorView instanceof StreamSoftSurfaceView) {
                mMirrorView.setVisibility(View.GONE);
            } else if (mMirrorView instanceof HardwareDecodeInnerView) {
                mMirrorView.setVisibility(View.GONE);
            }
        }
        saveAssistTouchViewLocation();
        if (isAirplayConnected) {
            Intent it = new Intent("net.fennora.iphone.mirror.pause");
            mActivityInstance.sendBroadcast(it);
            log.debug("==> Send broadcast: net.fennora.iphone.mirror.pause");
        } else if (enableInnerMirror && mInnerConnectSuccess) {
            Intent it = new Intent("net.fennora.iphone.inner.mirror.pause");
            mActivityInstance.sendBroadcast(it);
            log.debug("==> Send broadcast: net.fennora.iphone.inner.mirror.pause");
        }
    }

    /**
     * Restores what onPause and focus loss took away. A2DP returns when the external stream
     * doesn't hold the link, an inactive controller is reset, focus is re-requested for an
     * external session, and the voice is re-enabled if the last focus request was granted.
     */
    public void onResume() {
        AppStateHelper.setState(mActivityInstance, "stop");
        if (!isAirplayConnected) {
            mActivityInstance.getBluetoothHelper().requestA2DP();
        }
        if (mIDFeedbackCtrManager != null) {
            if (!mIDFeedbackCtrManager.isActive()) {
                mIDFeedbackCtrManager.reset();
            }
        }
        if (mAudioManager != null && isAirplayConnected && !hasRequestAudioFocus) {
            requestAudioFocus();
        }
        if (manager != null) {
            manager.onResume();
            if ((mIDFeedbackCtrManager != null && mIDFeedbackCtrManager.isReady()) || !FeedbackControlManager.isServiceRunning()) {
            }
            if (mAudioRequestResult == 1) {
                IOSConnectManager.setMirrorVoiceEnable(true); // make sure phone-mirror voice open
            }
        }

        // Rendering resumes only while a session or the external stream is connected. In inner
        // mode a progress view shows for 3 s, hidden early by MSG_SURFACE_PREPARED or later by
        // MSG_VIEW_PROGRESS_GONE.
        if (SessionManager.getInstance(1).isConnected() || isAirplayConnected) {
            if (enableInnerMirror && mProgress != null) {
                mProgress.setVisibility(View.VISIBLE);
                log.info("mProgress->VISIBLE--onResume");
                handler.removeMessages(MSG_VIEW_PROGRESS_GONE);
                handler.sendEmptyMessageDelayed(MSG_VIEW_PROGRESS_GONE, 3 * 1000);
            }
            if (!(mMirrorView instanceof HardwareDecodeView)) {
                if (mMirrorView instanceof SoftwareDecodeView) {
                    ((SoftwareDecodeView) mMirrorView).restartRendering();
                } else if (mMirrorView instanceof StreamSoftSurfaceView) {
                    // The inner software surface reconnects only when the controller is ready;
                    // otherwise MSG_ID_READY reconnects it later.
                    if (mIDFeedbackCtrManager != null && mIDFeedbackCtrManager.isReady()) {
                        ((StreamSoftSurfaceView) mMirrorView).reconnect();
                    }
                } else if (mMirrorView instanceof HardwareDecodeInnerView) {
                    mMirrorView.setVisibility(View.VISIBLE);
                    ((HardwareDecodeInnerView) mMirrorView).startStreaming();
                }
            }
        }

        if (isAirplayConnected) {
            Intent it = new Intent("net.fennora.iphone.mirror.resume");
            mActivityInstance.sendBroadcast(it);
            log.debug("==> Send broadcast: net.fennora.iphone.mirror.resume");
        } else if (enableInnerMirror && mInnerConnectSuccess) {
            Intent it = new Intent("net.fennora.iphone.inner.mirror.resume");
            mActivityInstance.sendBroadcast(it);
            log.debug("==> Send broadcast: net.fennora.iphone.inner.mirror.resume");
        }
    }

    public void onStart() {
    }

    public void onStop() {
    }

    @Override
    public void onUpdateInfoReceived(final JSONObject info, int version) {
        try {
            String type = info.getString("type");
            if ("fennora_app_update".equalsIgnoreCase(type)) {
                if (version == 2) {
                    installApk(info);
                } else if (version == 1) {
                    updateManager.download(new UpdateManager.DownloadListener() {
                        @Override
                        public void onDownloadUpdate(int percent) {
                            log.warn("download percent:" + percent);
                        }

                        @Override
                        public void onDownloadResult(int result) {
                            log.warn("download result:" + result);
                            if (result == 0) {
                                installApk(info);
                            }
                        }
                    });
                } else if (version == 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateManager.addListener(MirrorWiFiActivityImpl.this);
                        }
                    }, 5000);
                } else if (version == -1) {
                    updateManager.addListener(this);
                }
            } else {
                if (version == 2) {
                    installSo(info);
                } else if (version == 1) {
                    updateManager.downloadSo(new UpdateManager.DownloadListener() {
                        @Override
                        public void onDownloadUpdate(int percent) {
                            log.warn("download percent:" + percent);
                        }

                        @Override
                        public void onDownloadResult(int result) {
                            log.warn("download result:" + result);
                            if (result == 0) {
                                installSo(info);
                            }
                        }
                    });
                } else if (version == 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateManager.addListener(MirrorWiFiActivityImpl.this);
                        }
                    }, 5000);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void onVideoControl(Message msg) {
        manageVideoView(msg);
    }

    /**
     * Shows the same hotspot name/key hint as onCreate, or the no-config hint when the
     * configuration is null.
     */
    protected void onWifiConnectTimeout() {
        WifiConfiguration wifiConfiguration = getWifiApConfiguration();
        if (wifiConfiguration != null) {
            mApName.setText(wifiConfiguration.SSID);
            mApPW.setText(wifiConfiguration.preSharedKey != null ? wifiConfiguration.preSharedKey : "        ");
            mApHintContent.setVisibility(View.VISIBLE);
        } else {
            mApHintContentNoCfg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on each Wi-Fi connection. The first run checks the license, which registers the service
     * on success; later runs register directly unless the external stream is connected. Mode 1
     * skips both.
     */
    protected void onWifiConnected(Object obj) {
        if (SessionManager.mirrorMode != 1) {
            if (!mCheckLicenseFlag) {
                checkLicense();
                mCheckLicenseFlag = true;
            } else if (!isAirplayConnected) {
                manager.startRegisterAirplayService();
            }
        }

        String SSID = "";
        // A WifiInfo payload shows its SSID with a tappable settings link; any other payload hides
        // the Wi-Fi text. Both show the connecting guide.
        if (obj instanceof WifiInfo) {
            SSID = ((WifiInfo) obj).getSSID();
            Spanned spanned = Html.fromHtml(
                    String.format(mActivityInstance.getString(R.string.wifi_connect_guide_tip_3), SSID)
                            + " <font color=\"#1ea0ff\"><u>" + mActivityInstance.getString(R.string.wifi_connect_guide_tip_4) + "</u></font>");
            mWifiText.setText(spanned);
            setGuideView(R.layout.connect_guide_normal);
            mGuideTipText.setText(R.string.wifi_connect_state_connecting);
        } else {
            setGuideView(R.layout.connect_guide_normal);
            mWifiText.setVisibility(View.INVISIBLE);
            mGuideTipText.setText(R.string.wifi_connect_state_connecting);
        }
        if (SessionManager.mirrorMode != 0) {
            log.info("sendMsg MSG_ID_UNREADY delay 4000");
            // A 4 s fallback: unless MSG_ID_READY has set mInnerConnectSuccess by then,
            // MSG_ID_UNREADY swaps in the QR guide.
            handler.sendEmptyMessageDelayed(MSG_ID_UNREADY, 4000);
            MirrorState.setDeviceInfo("");
            MirrorState.setConnType(6);
            // With a session already connected, the NSD host address and fixed ports are stored at
            // once and MSG_NSD_CARMAN_FOUND is posted; otherwise the same happens from discovery's
            // onSuccess.
            if (SessionManager.getInstance(1).isConnected()) {
                AppConfig.iphoneIp = manager.getNsdServiceHelper().getHostAddress();
                AppConfig.innerMirrorPort = 10710;
                AppConfig.innerMirrorCtrlPort = 10711;
                handler.sendMessage(handler.obtainMessage(MSG_NSD_CARMAN_FOUND));

                if (!mCheckLicenseFlag) {
                    checkIOSLicense();
                    mCheckLicenseFlag = true;
                }
            } else {
                manager.getNsdServiceHelper().discover(new SessionManager.SessionAuthListener() {
                    @Override
                    public void onAuth(int status) {
                        // Status -1 stops session 1 and restarts discovery instead of proceeding.
                        if (status == -1) {
                            SessionManager.getInstance(1).stop();
                            manager.getNsdServiceHelper().restartDiscovery();
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        // A null response is ignored. If "package" is missing or the JSON is
                        // malformed, the catch skips the key fields, but the address, ports and
                        // MSG_NSD_CARMAN_FOUND still follow.
                        if (response != null) {
                            try {
                                JSONObject object = new JSONObject(response);
                                object.getString("package");
                                AppConfig.publicKey = object.optString("pubkey");
                                AppConfig.encryptedHuid = object.optString("encryptedHUID");
                                log.info("" + AppConfig.publicKey + ",EHUID=" + AppConfig.encryptedHuid);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // This path also stores the address as AppConfig.serverIp, which the
                            // already-connected branch above does not.
                            AppConfig.iphoneIp = AppConfig.serverIp = manager.getNsdServiceHelper().getHostAddress();
                            AppConfig.innerMirrorPort = 10710;
                            AppConfig.innerMirrorCtrlPort = 10711;
                            handler.sendMessage(handler.obtainMessage(MSG_NSD_CARMAN_FOUND));
                            if (!mCheckLicenseFlag) {
                                checkIOSLicense();
                                mCheckLicenseFlag = true;
                            }
                        }
                    }

                    @Override
                    public void onConnectFail() {

                    }

                    @Override
                    public void onCmdError() {
                        handler.sendMessage(handler.obtainMessage(MSG_ID_UNREADY));
                        manager.getNsdServiceHelper().restartDiscovery();
                    }

                    @Override
                    public void onServiceStop() {
                        if (mActivityInstance != null) {
                            mActivityInstance.finish();
                        }
                    }

                    @Override
                    public void onFailed(int reason) {

                    }
                });
            }
        } else {
            MirrorState.setDeviceInfo("");
            MirrorState.setConnType(7);
        }
    }

    /**
     * Resets to the waiting state: releases the controller, stops any video, cancels the connect
     * guide and shows the default guide. In inner mode it hides both external surfaces and points
     * mMirrorView back at the inner one.
     */
    protected void onWifiConnecting() {
        if (mIDFeedbackCtrManager != null) {
            mIDFeedbackCtrManager.release();
            mIDFeedbackCtrManager = null;
        }
        if (mVideoViewFragment != null) {
            mVideoViewFragment.stop();
            mVideoViewLayout.setVisibility(View.GONE);
        }
        handler.removeCallbacks(mGuideConnectMirror);
        mDefaultGuideView.setVisibility(View.VISIBLE);
        mGuideView.setVisibility(View.GONE);
        mWifiText.setVisibility(View.INVISIBLE);
        isAirplayConnected = false;
        setAssistiveTouchViewStatus();
        if (enableInnerMirror) {
            mMirrorView_Soft.setVisibility(View.GONE);
            mMirrorView_Hard.setVisibility(View.GONE);
            if (AppConfig.iosDecodeType == 0) {
                mMirrorView = mMirrorView_Inner_Soft;
            } else {
                mMirrorView = mMirrorView_Inner_Hard;
            }
        }
        if (APSettingsContent != null) {
            APSettingsContent.setVisibility(View.VISIBLE);
        }
        if (!enableInnerMirror) {
            mConnectLayout.setVisibility(View.VISIBLE);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Releases only the inner surface that matches the current decode type; the other one is left
     * as it is.
     */
    protected void releaseInnerMirrorView() {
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
     * hasRequestAudioFocus becomes true whatever the outcome; the real result stays in
     * mAudioRequestResult for onResume.
     */
    public void requestAudioFocus() {
        mAudioRequestResult = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);//申请audio焦点
        hasRequestAudioFocus = true;
        log.info("requestAudioFocus mAudioRequestResult = " + mAudioRequestResult);
    }

    public void resultFailure(int code) {

    }

    @Override
    public void resultSuccess() {
    }

    /**
     * Stores the button's current left and top under the preference keys screen_dialog_left_margin
     * and screen_dialog_top_margin.
     */
    protected void saveAssistTouchViewLocation() {
        Editor editor = mPref.edit();
        editor.putInt("screen_dialog_left_margin", mAssistiveTouchView.getLeft());
        editor.putInt("screen_dialog_top_margin", mAssistiveTouchView.getTop());
        editor.apply();
    }

    /**
     * Shows one guide layout in mGuideView and returns it. The connect-mirror layout hides the tip
     * and Wi-Fi text; all others show them. Texts and listeners are bound only when a layout is
     * first inflated, so later changes to mMirrorName or mdnsName don't reach a cached guide.
     */
    public View setGuideView(int layoutId) {
        if (layoutId == R.layout.mirror_connect_guide_connect_mirror) {
            mGuideTipContent.setVisibility(View.GONE);
            mWifiText.setVisibility(View.INVISIBLE);
        } else {
            mGuideTipContent.setVisibility(View.VISIBLE);
            mWifiText.setVisibility(View.VISIBLE);
        }
        mGuideViewContent = mGuideViewMap.get(layoutId);
        if (mGuideViewContent == null) {
            mGuideViewContent = View.inflate(mActivityInstance, layoutId, null);
            mGuideViewMap.put(layoutId, mGuideViewContent);
            if (layoutId == R.layout.mirror_connect_guide_qr_code_wifi) {
                TextView showAirplayGuide = (TextView) mGuideViewContent.findViewById(R.id.mirror_qrcode_to_airplay_guide_text);
                // Mode 1 hides the link to the second guide section; other modes wire it to swap
                // the QR section for it.
                if (SessionManager.mirrorMode != 1) {
                    showAirplayGuide.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            View qrGuide = mGuideViewContent.findViewById(R.id.mirror_qrcode_guide_content);
                            View qrCodeToAirplayGuide = mGuideViewContent.findViewById(R.id.mirror_qrcode_to_airplay_guide_content);
                            qrGuide.setVisibility(View.GONE);
                            mGuideTipContent.setVisibility(View.GONE);
                            qrCodeToAirplayGuide.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    showAirplayGuide.setVisibility(View.GONE);
                }
                ((TextView) mGuideViewContent.findViewById(R.id.qrcode_guide_connect_mirror))
                        .setText(String.format(mActivityInstance.getString(R.string.mirror_connect_guide_tip_6),
                                mMirrorName));
                ((TextView) mGuideViewContent.findViewById(R.id.mdns_hint_name))
                        .setText(String.format(mActivityInstance.getString(R.string.mdns_name_title), SessionManager.mdnsName));
            } else if (layoutId == R.layout.mirror_connect_guide_qr_code_ap) {
                TextView showAirplayGuide = (TextView) mGuideViewContent.findViewById(R.id.mirror_qrcode_to_airplay_guide_text);
                if (SessionManager.mirrorMode != 1) {
                    showAirplayGuide.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            View qrGuide = mGuideViewContent.findViewById(R.id.mirror_qrcode_guide_content);
                            View qrCodeToAirplayGuide = mGuideViewContent.findViewById(R.id.mirror_qrcode_to_airplay_guide_content);
                            qrGuide.setVisibility(View.GONE);
                            mGuideTipContent.setVisibility(View.GONE);
                            qrCodeToAirplayGuide.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    showAirplayGuide.setVisibility(View.GONE);
                }
                ((TextView) mGuideViewContent.findViewById(R.id.qrcode_guide_connect_mirror))
                        .setText(String.format(mActivityInstance.getString(R.string.mirror_connect_guide_tip_6),
                                mMirrorName));
                // Fills in the hotspot name and key; both lines are hidden when the configuration
                // can't be read.
                WifiConfiguration wifiConfiguration = getWifiApConfiguration();
                TextView wifiApNameText = (TextView) mGuideViewContent.findViewById(R.id.mirror_wifi_ap_name);
                wifiApNameText.setText(mActivityInstance.getString(R.string.wifi_ap_name)
                        .replace("[:apname]",
                                wifiConfiguration == null ? "" : wifiConfiguration.SSID));

                TextView wifiApPWText = (TextView) mGuideViewContent.findViewById(R.id.mirror_wifi_ap_pw);
                wifiApPWText.setText(mActivityInstance.getString(R.string.wifi_ap_pw)
                        .replace("",
                                wifiConfiguration == null ? "        " :
                                        wifiConfiguration.preSharedKey != null ? wifiConfiguration.preSharedKey : "        "));
                if (wifiConfiguration == null) {
                    wifiApNameText.setVisibility(View.GONE);
                    wifiApPWText.setVisibility(View.GONE);
                }

                ((TextView) mGuideViewContent.findViewById(R.id.mdns_hint_name))
                        .setText(String.format(mActivityInstance.getString(R.string.mdns_name_title), SessionManager.mdnsName));
            }
            // The link animation starts once, at inflation; linkAnim is kept so that onDestroy can
            // stop it.
            if (layoutId == R.layout.connect_guide_normal) {
                linkAnim = (ImageView) mGuideViewContent.findViewById(R.id.link_animation);
                linkAnim.setImageResource(R.drawable.animation_link_iphone);
                Drawable linkDrawable = linkAnim.getDrawable();
                if (linkDrawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) linkDrawable).start();
                }
            }
        }
        if (layoutId == R.layout.connect_guide_normal) {
            mGuideTipText.setVisibility(View.VISIBLE);
        } else {
            mGuideTipText.setVisibility(View.INVISIBLE);
        }
        // The remove-and-add runs only when a different guide is showing, so a repeat call for the
        // same layout does not re-attach it.
        if (!mGuideViewContent.equals(mGuideView.getChildAt(0))) {
            mGuideView.removeAllViews();
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mGuideView.addView(mGuideViewContent, layoutParams);
        }
        mDefaultGuideView.setVisibility(View.GONE);
        mGuideView.setVisibility(View.VISIBLE);
        // In non-inner mode every guide change also reveals the connect layout.
        if (!enableInnerMirror) {
            mConnectLayout.setVisibility(View.VISIBLE);
        }
        return mGuideViewContent;
    }

    /**
     * Builds the dialog only when none exists. Cancel just dismisses it; OK or back dismisses it
     * and finishes the activity. The key listener returns true for every key, so no key passes
     * through while the dialog is showing.
     */
    void showWifiDefectDialog() {
        if (mWifiDefectDialog == null) {
            View view = View.inflate(mActivityInstance, R.layout.dialog_wifi_defect_hint, null);
            view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissWifiDefectDialog();
                }
            });
            view.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissWifiDefectDialog();
                    mActivityInstance.finish();
                }
            });
            mWifiDefectDialog = new CustomDialog(
                    mActivityInstance,
                    view);
            mWifiDefectDialog.setCanceledOnTouchOutside(false);
            mWifiDefectDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismissWifiDefectDialog();
                        mActivityInstance.finish();
                    }
                    return true;
                }
            });
            try {
                mWifiDefectDialog.show();
                // The show broadcast pairs with the dismiss broadcast sent in
                // dismissWifiDefectDialog; any exception while showing is caught and only printed.
                Intent intent = new Intent("net.fennora.dialog.show");
                intent.putExtra("Dialog_Type", "");
                mActivityInstance.sendBroadcast(intent);
                log.debug("==> Send broadcast: net.fennora.dialog.show");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the outer object weakly; messages that arrive after it has been collected are dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<MirrorWiFiActivityImpl> mMirrorWiFiActivityImpl;

        MyHandler(MirrorWiFiActivityImpl mirrorWiFiActivity) {
            mMirrorWiFiActivityImpl = new WeakReference<>(mirrorWiFiActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            MirrorWiFiActivityImpl mirrorWiFiActivity = mMirrorWiFiActivityImpl.get();
            if (mirrorWiFiActivity != null) {
                if (msg.what != MSG_UPDATE_FPS_INFO) {
                    log.info("handleMessage, msg.what: " + msg.what);
                }

                switch (msg.what) {
                    case MSG_VIDEO_CONTROL:
                        // Video and music commands hide the button and both surfaces of the
                        // current decode type, then go to manageVideoView.
                        mirrorWiFiActivity.mAssistiveTouchView.setVisibility(View.GONE);
                        if (AppConfig.iosDecodeType == 0) {
                            mirrorWiFiActivity.mMirrorView_Inner_Soft.setVisibility(View.GONE);
                            mirrorWiFiActivity.mMirrorView_Soft.setVisibility(View.GONE);
                        } else {
                            mirrorWiFiActivity.mMirrorView_Inner_Hard.setVisibility(View.GONE);
                            mirrorWiFiActivity.mMirrorView_Hard.setVisibility(View.GONE);
                        }
                        mirrorWiFiActivity.onVideoControl(msg);
                        break;
                    case MSG_MUSIC_CONTROL:
                        mirrorWiFiActivity.mAssistiveTouchView.setVisibility(View.GONE);
                        if (AppConfig.iosDecodeType == 0) {
                            mirrorWiFiActivity.mMirrorView_Inner_Soft.setVisibility(View.GONE);
                            mirrorWiFiActivity.mMirrorView_Soft.setVisibility(View.GONE);
                        } else {
                            mirrorWiFiActivity.mMirrorView_Inner_Hard.setVisibility(View.GONE);
                            mirrorWiFiActivity.mMirrorView_Hard.setVisibility(View.GONE);
                        }
                        mirrorWiFiActivity.onMusicControl(msg);
                        break;
                    case MSG_SET_SURFACEVIEW_TRANSPARENT:
                        mirrorWiFiActivity.mMirrorView_Soft.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    case MSG_ID_FOREGROUND:
                        // Restarts the inner stream when the phone returns to the foreground; the
                        // external surfaces are left alone.
                        if (mirrorWiFiActivity.mMirrorView instanceof StreamSoftSurfaceView) {
                            ((StreamSoftSurfaceView) mirrorWiFiActivity.mMirrorView).reconnect();
                        } else if (mirrorWiFiActivity.mMirrorView instanceof HardwareDecodeInnerView) {
                            ((HardwareDecodeInnerView) mirrorWiFiActivity.mMirrorView).startStreaming();
                        }
                        break;
                    case MSG_DATA_PREPARED:
                        // In inner mode, hides the connect layout and shows progress for up to 3
                        // s; a pending hide is removed first so the 3 s count restarts.
                        if (mirrorWiFiActivity.enableInnerMirror) {
                            if (mirrorWiFiActivity.mConnectLayout.getVisibility() != View.GONE) {
                                mirrorWiFiActivity.mConnectLayout.setVisibility(View.GONE);
                            }
                            if (mirrorWiFiActivity.mProgress != null) {
                                mirrorWiFiActivity.mProgress.setVisibility(View.VISIBLE);
                                log.info("mProgress->VISIBLE--MSG_DATA_PREPARED");
                                mirrorWiFiActivity.handler.removeMessages(MSG_VIEW_PROGRESS_GONE);
                                mirrorWiFiActivity.handler.sendEmptyMessageDelayed(MSG_VIEW_PROGRESS_GONE, 3 * 1000);
                            }
                        }
                        if (mirrorWiFiActivity.mMirrorView instanceof StreamSoftSurfaceView) {
                            ((StreamSoftSurfaceView) mirrorWiFiActivity.mMirrorView).setVisibility(View.VISIBLE);
                        }
                        break;
                    case MSG_SURFACE_PREPARED:
                        // the FPS line follows the mirror shown
                        mirrorWiFiActivity.handler.removeMessages(MSG_UPDATE_FPS_INFO);
                        mirrorWiFiActivity.handler.sendEmptyMessage(MSG_UPDATE_FPS_INFO);
                        if (mirrorWiFiActivity.enableInnerMirror && mirrorWiFiActivity.mProgress != null) {
                            mirrorWiFiActivity.mProgress.setVisibility(View.GONE);
                            log.info("mProgress->GONE");
                        }
                        // Because && binds tighter than ||, this reads as: controller present and
                        // not in BACKGROUND, or the external stream connected. Only then are the
                        // guide and connect layout removed.
                        if (mirrorWiFiActivity.mIDFeedbackCtrManager != null && mirrorWiFiActivity.mIDFeedbackCtrManager.state
                                != FeedbackControlManager.FeedbackState.BACKGROUND || mirrorWiFiActivity.isAirplayConnected) {
                            if (mirrorWiFiActivity.mGuideView.getChildCount() > 0) {
                                mirrorWiFiActivity.mGuideView.removeAllViews();
                            }
                            if (mirrorWiFiActivity.mConnectLayout.getVisibility() != View.GONE) {
                                mirrorWiFiActivity.mConnectLayout.setVisibility(View.GONE);
                            }
                            // The break dialog and any pending break message are cleared only once
                            // the inner connection has succeeded.
                            if (mirrorWiFiActivity.mInnerConnectSuccess) {
                                mirrorWiFiActivity.breakDialogUtil.dismiss();
                                mirrorWiFiActivity.handler.removeMessages(MSG_CONNECTION_BREAK);
                            }
                        }
                        break;
                    case MSG_ID_READY:
                        // Marks the inner connection live, which also disarms the 4 s
                        // MSG_ID_UNREADY fallback, and restarts whichever inner surface is active.
                        mirrorWiFiActivity.mInnerConnectSuccess = true;
                        AppConfig.innerMirrorConnected = true;
                        if (mirrorWiFiActivity.mMirrorView instanceof StreamSoftSurfaceView) {
                            ((StreamSoftSurfaceView) mirrorWiFiActivity.mMirrorView).reconnect();
                        } else if (mirrorWiFiActivity.mMirrorView instanceof HardwareDecodeInnerView) {
                            mirrorWiFiActivity.mMirrorView.setVisibility(View.VISIBLE);
                            ((HardwareDecodeInnerView) mirrorWiFiActivity.mMirrorView).startStreaming();
                        }

                        // In inner mode, sends inner-in if nothing is mirroring yet, then sends
                        // any queued session command once and clears it.
                        if (mirrorWiFiActivity.enableInnerMirror) {
                            synchronized (mirrorWiFiActivity.mMirrorLock) {
                                if (!mirrorWiFiActivity.mirrorFlag) {
                                    Intent it = new Intent("net.fennora.iphone.inner.mirror.in");
                                    mirrorWiFiActivity.mActivityInstance.sendBroadcast(it);
                                    log.debug("==> Send broadcast: net.fennora.iphone.inner.mirror.in");
                                    mirrorWiFiActivity.mirrorFlag = true;
                                    MirrorState.setMirroring(mirrorWiFiActivity.mirrorFlag);
                                    FennoRaApplication.getInstance().startMirrorStateMonitor();
                                }
                            }

                            if (CommandHelper.pendingCommand != null) {
                                log.info("sendCmd");
                                SessionManager.getInstance(1).sendCommand(CommandHelper.pendingCommand);
                                CommandHelper.clearPendingCommand();
                            }
                        }

                        mirrorWiFiActivity.mActivityInstance.getBluetoothHelper().regBTMsgAndSendBTCheckStatus();
                        mirrorWiFiActivity.checkUpdate();
                        Editor editor = mirrorWiFiActivity.mPref.edit();
                        if ("FREE".equals("")) {
                            int successCount = mirrorWiFiActivity.mPref.getInt("ConnectSuccessCount", 0);
                            if (successCount < 3) {
                                ++successCount;
                                editor.putInt("ConnectSuccessCount", successCount);
                            }
                        }
                        // The same AutoConnectType value that initMirrorDataStream writes is
                        // stored on every successful inner connection.
                        editor.putInt("AutoConnectType", 4);
                        editor.apply();
                        break;
                    case MSG_ID_UNREADY:
                        // Acts only when the external stream is off, inner mode is on, the user
                        // did not disconnect and no inner connection has succeeded. The stale 4 s
                        // fallback is therefore harmless once MSG_ID_READY has run.
                        if (!mirrorWiFiActivity.isAirplayConnected) {
                            if (mirrorWiFiActivity.enableInnerMirror) {
                                if (!mirrorWiFiActivity.isWifiDisconnectedByUser && !mirrorWiFiActivity.mInnerConnectSuccess) {
                                    AppConfig.innerMirrorConnected = false;
                                    synchronized (mirrorWiFiActivity.mMirrorLock) {
                                        if (mirrorWiFiActivity.mirrorFlag) {
                                            Intent it = new Intent("net.fennora.iphone.inner.mirror.out");
                                            mirrorWiFiActivity.mActivityInstance.sendBroadcast(it);
                                            log.debug("==> Send broadcast: net.fennora.iphone.inner.mirror.out");
                                            mirrorWiFiActivity.mirrorFlag = false;
                                            MirrorState.setMirroring(mirrorWiFiActivity.mirrorFlag);
                                        }
                                    }
                                    // The hotspot QR guide needs both an enabled hotspot and a
                                    // visible connect layout; anything else gets the Wi-Fi QR
                                    // guide.
                                    if (mirrorWiFiActivity.isApEnabled() && mirrorWiFiActivity.mConnectLayout.getVisibility() == View.VISIBLE) {
                                        mirrorWiFiActivity.setGuideView(R.layout.mirror_connect_guide_qr_code_ap);
                                    } else {
                                        mirrorWiFiActivity.setGuideView(R.layout.mirror_connect_guide_qr_code_wifi);
                                    }
                                }
                            }
                        }
                        break;
                    case MSG_LICENSE_ERROR:
                        mirrorWiFiActivity.showLicenseErrorDialog(msg.arg1, msg.arg2, (String) msg.obj);
                        break;
                    case MSG_DRIVE_WARNING:
                        mirrorWiFiActivity.showDriveWarning();
                        break;
                    case MSG_UPDATE_FPS_INFO:
                        // Builds a status line from the active surface's frame rate and data speed
                        // plus the last ping time, then repeats every 1000 ms until
                        // MSG_SURFACE_PREPARED restarts it.
                        StringBuilder sb1 = new StringBuilder();
                        if (mirrorWiFiActivity.mMirrorView instanceof SoftwareDecodeView) {
                            sb1.append("soft, fps=");
                            sb1.append(((SoftwareDecodeView) mirrorWiFiActivity.mMirrorView).getFps());
                            sb1.append(" , dataSpeed=");
                            sb1.append(((SoftwareDecodeView) mirrorWiFiActivity.mMirrorView).getDataSpeed());
                            sb1.append("");
                        } else if (mirrorWiFiActivity.mMirrorView instanceof HardwareDecodeView) {
                            sb1.append("hard, fps=");
                            sb1.append(((HardwareDecodeView) mirrorWiFiActivity.mMirrorView).getFps());
                            sb1.append(" , dataSpeed=");
                            sb1.append(((HardwareDecodeView) mirrorWiFiActivity.mMirrorView).getDataSpeed());
                            sb1.append("");
                        } else if (mirrorWiFiActivity.mMirrorView instanceof StreamSoftSurfaceView) {
                            sb1.append("inner_soft, fps=");
                            sb1.append(((StreamSoftSurfaceView) mirrorWiFiActivity.mMirrorView).getFPSInfo());
                            sb1.append(" , dataSpeed=");
                            sb1.append(((StreamSoftSurfaceView) mirrorWiFiActivity.mMirrorView).getDataSpeed());
                            sb1.append("");
                        } else {
                            sb1.append("inner_hard, fps=");
                            sb1.append(((HardwareDecodeInnerView) mirrorWiFiActivity.mMirrorView).getFPSInfo());
                            sb1.append(" , dataSpeed=");
                            sb1.append(((HardwareDecodeInnerView) mirrorWiFiActivity.mMirrorView).getDataSpeed());
                            sb1.append("");
                        }
                        sb1.append(", pingTime=").append(mirrorWiFiActivity.mLastPingTime).append("");
                        mirrorWiFiActivity.fpsInfo.setText(sb1);
                        mirrorWiFiActivity.handler.sendEmptyMessageDelayed(MSG_UPDATE_FPS_INFO, 1000);
                        break;
                    case MSG_NSD_CARMAN_FOUND:
                        mirrorWiFiActivity.initFeedbackCtr();
                        break;
                    case MSG_LOCK_TIME_TICK:
                        // The first tick (obj true) waits 61 minus the third field of the
                        // formatted time, in seconds. Each later tick has no obj and waits 60 s.
                        String strDate = new SimpleDateFormat("").format(new Date());
                        String[] sArray = strDate.split(":");
                        if (mirrorWiFiActivity.mLockTime != null) {
                            mirrorWiFiActivity.mLockTime.setText(sArray[0] + ":" + sArray[1]);
                        }
                        if (msg.obj != null && (boolean) msg.obj) {
                            int seconds = Integer.parseInt(sArray[2]);
                            mirrorWiFiActivity.handler.sendEmptyMessageDelayed(MSG_LOCK_TIME_TICK, (61 - seconds) * 1000);
                        } else {
                            mirrorWiFiActivity.handler.sendEmptyMessageDelayed(MSG_LOCK_TIME_TICK, 60 * 1000);
                        }
                        break;
                    case MSG_CONNECTION_BREAK:
                        // The break dialog appears only when the connect layout is hidden, that is
                        // while a mirror picture was on screen.
                        if (mirrorWiFiActivity.mConnectLayout.getVisibility() != View.VISIBLE) {
                            mirrorWiFiActivity.breakDialogUtil.show();
                        }
                        break;
                    case MSG_VIEW_RECONNECT:
                        mirrorWiFiActivity.mProgressTip.setVisibility(View.GONE);
                        break;
                    case MSG_VIEW_PROGRESS_GONE:
                        mirrorWiFiActivity.mProgress.setVisibility(View.GONE);
                        break;
                    case MSG_WIFI_CONNECTED:
                        // The so-library update check runs on the first Wi-Fi connection in the
                        // process, and only while AppStateHelper reports not enabled; firstLaunch
                        // then stays false.
                        if (firstLaunch && !AppStateHelper.isEnabled(mirrorWiFiActivity.mActivityInstance)) {
                            mirrorWiFiActivity.soUpdatePresenter.checkUpdate(mirrorWiFiActivity.mActivityInstance);
                            firstLaunch = false;
                        }
                        mirrorWiFiActivity.isWifiDisconnectedByUser = false;
                        mirrorWiFiActivity.onWifiConnected(msg.obj);
                        break;
                    case MSG_WIFI_CONNECT_TIMEOUT:
                        mirrorWiFiActivity.onWifiConnectTimeout();
                        break;
                    case MSG_WIFI_CONNECTING:
                        mirrorWiFiActivity.onWifiConnecting();
                        break;
                    case MSG_AIRPLAY_REGISTER_DONE:
                        mirrorWiFiActivity.onAirplayRegisterDone(msg);
                        break;
                    case MSG_AIRPLAY_REGISTER_FAIL:
                        mirrorWiFiActivity.onAirplayRegisterFail(msg);
                        break;
                    case MSG_MIRROR_CONTROL:
                        mirrorWiFiActivity.onMirrorControl(msg);
                        break;
                    case 4353: // ping time reported by PingHelper
                        // Pings above 200 ms raise the count; a faster one hides the hint and
                        // resets it. For example, 250, 260, 300 give 3 and show the hint, two more
                        // slow pings give 5 and open the dialog once, and a 150 ms reply returns
                        // the count to 0.
                        mirrorWiFiActivity.mLastPingTime = (int) msg.obj;
                        if (mirrorWiFiActivity.mLastPingTime > 200) {
                            mirrorWiFiActivity.mWifiDefectCount++;
                        } else {
                            if (mirrorWiFiActivity.mWifiDefectProgress.getVisibility() == View.VISIBLE) {
                                mirrorWiFiActivity.mWifiDefectProgress.setVisibility(View.GONE);
                            }
                            mirrorWiFiActivity.mWifiDefectCount = 0;
                        }
                        if (mirrorWiFiActivity.mWifiDefectCount >= 3 && mirrorWiFiActivity.mWifiDefectProgress.getVisibility() != View.VISIBLE) {
                            mirrorWiFiActivity.mWifiDefectProgress.setVisibility(View.VISIBLE);
                        }
                        if (mirrorWiFiActivity.mWifiDefectCount >= 5 && !mirrorWiFiActivity.mWifiDefectDialogBorn) {
                            mirrorWiFiActivity.showWifiDefectDialog();
                            mirrorWiFiActivity.mWifiDefectDialogBorn = true;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Finishes the activity when the exit action registered in onCreate arrives.
     */
    BroadcastReceiver mBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("net.fennora.action.EXIT_AIRPLAY".equals(intent.getAction())) {
                log.debug("onReceive = " + intent.getAction());
                mActivityInstance.finish();
            }
        }
    };

    /**
     * Registered only when ScreenStateHelper reports support. Screen-off stops video and pauses
     * the connection manager; screen-on resumes it.
     */
    BroadcastReceiver mLCReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                log.debug("========> Intent.ACTION_SCREEN_OFF");
                mVideoViewFragment.stop();
                if (manager != null) {
                    manager.onPause();
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                log.debug("========> Intent.ACTION_SCREEN_ON");
                if (manager != null) {
                    manager.onResume();
                }
            } else if ("android.backcar.action.STARTED".equals(intent.getAction())) {
            }
        }
    };

    /**
     * Maps connection-manager messages to handler codes. For the mirror, video and music messages,
     * the source arg2 becomes arg1; for example, what 226 with arg1 2 and arg2 3 becomes
     * MSG_MIRROR_CONTROL with arg1 3, the stop branch of onMirrorControl.
     */
    private class ConnectStateChangeListener implements IOSConnectManager.OnConnectStateChangedListener {
        @Override
        public void onConnectStateChanged(Message msg) {
            if (msg.what == 222) {
                if (msg.arg1 == 4) {
                    handler.sendMessage(handler.obtainMessage(MSG_WIFI_CONNECTED, msg.obj));
                } else if (msg.arg1 == 2) {
                    if (msg.arg2 == 2) {
                        handler.sendEmptyMessage(MSG_WIFI_CONNECT_TIMEOUT);
                    }
                }
            } else if (msg.what == 224) {
                if (msg.arg1 == 5) {
                    handler.sendEmptyMessage(MSG_WIFI_CONNECTING);

                }
            } else if (msg.what == 225) {
                if (msg.arg1 == 3) {
                    handler.sendMessage(handler.obtainMessage(MSG_AIRPLAY_REGISTER_FAIL, msg.arg2, 0));
                } else if (msg.arg1 == 4) {
                    handler.sendMessage(handler.obtainMessage(MSG_AIRPLAY_REGISTER_DONE, msg.obj));
                }
            } else if (msg.what == 226) {
                if (msg.arg1 == 2) {
                    handler.sendMessage(
                            handler.obtainMessage(MSG_MIRROR_CONTROL, msg.arg2, 0, msg.obj));
                }
            } else if (msg.what == 227) {
                if (msg.arg1 == 2) {
                    handler.sendMessage(handler.obtainMessage(MSG_VIDEO_CONTROL, msg.arg2, 0, msg.obj));
                }
            } else if (msg.what == 228) {
                if (msg.arg1 == 2) {
                    handler.sendMessage(handler.obtainMessage(MSG_MUSIC_CONTROL, msg.arg2, 0, msg.obj));
                }
            }
        }
    }

    /**
     * An opened drive mode shows the warning through the handler, while a closed one hides the
     * view directly on the calling thread.
     */
    public class IOSDriveModeListener implements DriveModeManager.DriveModeListener {
        @Override
        public void onDriveModeOpened() {
            log.info("DriveMode: onDriveModeOpened");
            handler.sendEmptyMessage(MSG_DRIVE_WARNING);
        }

        public void onConnPhoneFailed() {
            log.info("DriveMode: onConnPhoneFailed");
        }

        @Override
        public void onDriveModeClosed() {
            log.info("DriveMode: onDriveModeClosed");
            if (mDrivemodeView != null) {
                mDrivemodeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Attached to both inner surfaces. A break resets the controller and reports the break to
     * session 1; prepare and first frame become MSG_DATA_PREPARED and MSG_SURFACE_PREPARED.
     */
    private class OnViewStateChangeListener implements BaseSurfaceView.StateListener {
        @Override
        public void onBreak() {
            if (mIDFeedbackCtrManager != null) {
                mIDFeedbackCtrManager.reset();
            }
            SessionManager.getInstance(1).handleBreak();
        }

        @Override
        public void onConfigFail(int error) {
        }

        @Override
        public void onFirstFrame() {
            log.info("onFirstFrame start");
            handler.sendEmptyMessage(MSG_SURFACE_PREPARED);
        }

        @Override
        public void onPrepare() {
            handler.sendEmptyMessage(MSG_DATA_PREPARED);
        }

        @Override
        public void onReconnect() {
        }

    }

}
