/*
 * Drives the mirrored phone screen shown inside a host ScreenActivity. It inflates the layout,
 * picks a decoder view (JPEG image, hardware stream or software stream) from config and
 * preferences, and forwards the host's lifecycle calls to that view. Callbacks from surface views,
 * the session manager, the ping helper, drive-mode manager, timers and broadcast receivers are
 * turned into messages for MyHandler, which makes every UI change on the main thread and runs the
 * repeating FPS, signal, redraw and countdown loops. A floating assistive button expands into a
 * pop-up menu whose button flags follow foreground/background status changes. getContentView must
 * run before onCreate, and onCreate before onResume, since each uses views, preferences or the
 * handler set up by the one before.
 */
package custom.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import androidx.annotation.RequiresApi;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import java.util.Timer;
import java.util.TimerTask;

import net.fennora.AppConfig;
import net.fennora.AssistiveTouchView;
import net.fennora.BluetoothMsgReceiver;
import net.fennora.CustomDialog;
import net.fennora.FennoRaApplication;
import net.fennora.R;
import net.fennora.ScreenActivity;
import net.fennora.analytics.AnalyticsEvent;
import net.fennora.analytics.EventTracker;
import net.fennora.broadcast.LC01MsgReceiver;
import net.fennora.broadcast.PhoneVoiceReceiver;
import net.fennora.link.mirror.MirrorState;
import net.fennora.link.session.SessionManager;
import net.fennora.link.session.command.CommandHelper;
import net.fennora.link.session.command.KeyValueCommand;
import net.fennora.dualscreen.BaseSurfaceView;
import net.fennora.dualscreen.ImageSurfaceView;
import net.fennora.dualscreen.StreamController;
import net.fennora.dualscreen.StreamSoftSurfaceView;
import net.fennora.dualscreen.StreamSurfaceView;
import net.fennora.ping.PingHelper;
import net.fennora.util.DeviceUtils3;
import net.fennora.util.DriveModeManager;
import net.fennora.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenActivityImpl implements View.OnClickListener, SessionManager.AppStatusListener {

    /**
     * The what values MyHandler switches on. They must stay distinct from each other and from
     * 4353, which the handler also matches for ping results; 110 and 111 are used only by the
     * drive-mode path.
     */
    protected static final int MSG_VIEW_PREPARE = 1;
    protected static final int MSG_VIEW_RECONNECT = 2;
    protected static final int MSG_VIEW_BREAK = 3;
    protected static final int MSG_CONFIG_FAIL = 4;
    protected static final int MSG_UPDATE_FPS_INFO = 5;
    protected static final int MSG_SHOW_DELAY = 6;
    protected static final int MSG_FORCE_DRAW = 7;
    protected static final int MSG_SHOW_TOAST = 8;
    protected static final int MSG_MIRROR_RECONNECT = 9;
    protected static final int MSG_ON_APP_FOREGROUND = 10;
    protected static final int MSG_ON_APP_BACKGROUND = 11;
    protected static final int MSG_SHOW_BREAK_COUNT_DOWN = 12;
    protected static final int MSG_DRIVEMODE_FAILED = 110;
    protected static final int MSG_STOP_DRIVEMODE_TIMER = 111;
    /**
     * Host activity, set in getContentView and cleared to null at the very end of onDestroy; the
     * handler, audio listener and auth listener check it for null so late callbacks are dropped.
     */
    ScreenActivity mActivityInstance;
    static Logger log = new Logger("ScreenActivity");
    // for UI
    StreamSoftSurfaceView mSoftStreamView;// softstream
    /**
     * Used when the decode type is 0 or 1; mSoftStreamView is used for type 2, so in soft mode
     * this field may still be null.
     */
    BaseSurfaceView mSurfaceView;
    View mContent;
    FrameLayout mScreenRoot; // for init assistiveTouch Button
    View mProgress;
    private View mWifiDefectProgress;
    TextView mProgressTip;
    // for dialog
    View mDialogBlock;
    LinearLayout mDialogMenus;
    ImageView mBackBtn;
    ImageView mMenuBtn;
    ImageView mHomeBtn;
    ImageView mSettingBtn;
    ImageView mLightBtn;
    ImageView mQuitBtn;
    LinearLayout mScreenExitHintView;
    Button mExitConfirmBtn;
    TextView fpsInfo;
    /**
     * Latest ping round-trip in ms, written by the 4353 handler case and shown in the FPS text.
     */
    private int mLastPingTime = 0;
    TextView refreshPoint;
    protected PingHelper mPingHelper;
    BroadcastReceiver mMediaCodecReceiver = null; // receive broadcast from mediacodec

    // for state
    LC01MsgReceiver mLC01MsgReceiver = null;
    PhoneVoiceReceiver mPhoneVoiceReceiver = null;
    Timer mCheckCarmanTimer = null;
    private Timer mScreenLeavingTimer = null;
    CustomDialog mWifiDefectDialog;
    /**
     * Count of consecutive ping results above 200 ms; any result at or below 200 resets it to 0.
     */
    private int mWifiDefectCount = 0;
    /**
     * Set once the low-signal dialog has been shown; nothing here resets it, so that dialog
     * appears at most once per instance.
     */
    private boolean mWifiDefectDialogBorn = false;
    /**
     * Created in onCreate; getMessageHandler returns null before that.
     */
    protected Handler mHandler;

    BluetoothMsgReceiver mBtReceiver;
    SharedPreferences mSharedPrefs;
    AssistiveTouchView mAssistiveTouchView;

    /**
     * Starts from the global mode; onCreate and onResume may replace it, with 3 meaning the value
     * is read from preferences.
     */
    int mDecodeType = AppConfig.androidDecodeType;

    protected boolean prefAdbMode;
    CustomDialog dialog;
    AudioFocusChangeListener mAudioFocusChangeListener;
    AudioManager mAudioManager;
    final boolean AUTO_HIDE_PROP_DIALOG = true;

    /**
     * Decides whether the floating button comes back when the pop-up menu finishes collapsing.
     */
    private boolean isShowFloatView = true;
    /**
     * -1 until the first status change, then the background mode or 4 after a foreground event;
     * onAppToBackground ignores a mode equal to the current value.
     */
    private int appStatusMode = -1;
    private boolean isBackBtnVisible = false;
    /**
     * These flags are only read when the floating button is clicked, so a change takes effect the
     * next time the menu opens.
     */
    private boolean isMenuBtnVisible = false;
    private boolean isHomeBtnVisible = true;
    private boolean isSettingBtnVisible = false;
    private boolean isLightBtnVisible = false;
    private boolean isQuitBtnVisible = true;
    Boolean mirrorFlag = false;
    private final Object mMirrorLock = new Object();
    /**
     * true pairs with light mode 2 and false with light mode 0 in lightButtonClick.
     */
    private boolean isLight = true;
    ImageView mWifiSignal;
    private boolean bFirst = true;
    LinearLayout mDriveModeQRCodeView;

    /**
     * Applies a background mode on the main thread. Mode 2 is handled like foreground (hide the
     * button or show quit only); modes 1 and 3 show the floating button and set which menu items
     * the next click will show.
     */
    private void appBackground(int mode) {
        appStatusMode = mode;
        isShowFloatView = true;
        if (appStatusMode == 2) {
            log.info("GlobalValues.SHOW_INNER_FLOATBAR is "
                    + AppConfig.showFloatBar);
            if (!AppConfig.showFloatBar) {
                hideAssistiveBtn();
            } else {
                mAssistiveTouchView.setVisibility(View.VISIBLE);
                isBackBtnVisible = false;
                isHomeBtnVisible = false;
                isQuitBtnVisible = true;
            }
        } else {
            // While the menu is open the button stays hidden; hidePopDialog's animation end brings
            // it back because isShowFloatView was set true above.
            if (mDialogMenus.getVisibility() == View.VISIBLE) {
                log.info("onAppToBackground, already visible");
            } else {
                log.info("onAppToBackground, show assistive touch view");
                mAssistiveTouchView.setVisibility(View.VISIBLE);
            }

            // Modes other than 1, 2 and 3 leave the menu flags unchanged.
            if (appStatusMode == 1) {
                isBackBtnVisible = false;
                isHomeBtnVisible = true;
                isQuitBtnVisible = true;
            } else if (appStatusMode == 3) {
                // Mode 3 changes the flags only when the compatibility preference read in onCreate
                // is true.
                if (prefAdbMode) {
                    isBackBtnVisible = true;
                    isHomeBtnVisible = true;
                    isQuitBtnVisible = true;
                }
            }
        }
    }

    /**
     * Marks the status as 4 and either hides the floating button completely or leaves only the
     * quit item in the menu.
     */
    private void appForeground() {
        appStatusMode = 4;
        if (!AppConfig.showFloatBar) {
            log.info("onAppToForeground hideAssistiveBtn");
            hideAssistiveBtn();
        } else {
            isBackBtnVisible = false;
            isHomeBtnVisible = false;
            isQuitBtnVisible = true;
            // The button is shown only if the menu is not open; otherwise the collapse animation
            // restores it when it ends.
            if (mDialogMenus == null
                    || mDialogMenus.getVisibility() != View.VISIBLE) {
                isShowFloatView = true;
                mAssistiveTouchView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * isShowFloatView is cleared before hidePopDialog so that, if the menu is open, the collapse
     * animation ends with the button GONE instead of visible.
     */
    private void hideAssistiveBtn() {
        log.info("hideAssistiveBtn called");
        isShowFloatView = false;
        hidePopDialog();
        mAssistiveTouchView.clearAnimation();
        mAssistiveTouchView.setVisibility(View.GONE);

    }

    /**
     * Held in a field so the same instance can be removed with removeCallbacks before reposting,
     * keeping at most one pending auto-hide.
     */
    final Runnable hidePopDialogAction = new Runnable() {
        public void run() {
            hidePopDialog();
        }
    };

    private void lightButtonClick() {
        // not available for soft decoding
        if (mDecodeType != 2) {
            // Each click flips between setLightMode(0) and setLightMode(2) on the current surface
            // view.
            if (isLight) {
                mSurfaceView.setLightMode(0);
                isLight = false;
            } else {
                mSurfaceView.setLightMode(2);
                isLight = true;
            }
        }

    }

    /**
     * Reuses the launching intent as the result, tags it with backFrom=Screen and returns
     * RESULT_OK before finishing.
     */
    private void quitButtonClick() {
        Intent data = mActivityInstance.getIntent();
        data.putExtra("backFrom", "Screen");
        mActivityInstance.setResult(Activity.RESULT_OK, data);
        mActivityInstance.finish();
    }

    /**
     * Walks the whole view tree depth first and changes the enabled state only of ImageView and
     * ImageButton leaves; other leaf views are untouched.
     */
    private void setAllChildrenClickable(ViewGroup viewGroup, boolean clickable) {
        if (viewGroup.getChildCount() > 0) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof ViewGroup) {
                    setAllChildrenClickable(((ViewGroup) child), clickable);
                } else if (child instanceof ImageView
                        || child instanceof ImageButton) {
                    child.setEnabled(clickable);
                }
            }
        }
    }

    /**
     * Collapses the open menu toward the centre of the floating button with a 150 ms scale and
     * move, then hides the dim block and restores the button. Does nothing if the menu is not
     * visible.
     */
    private void hidePopDialog() {
        if (mDialogMenus.getVisibility() == View.VISIBLE) {
            // Fallback start point for APIs below 14: the menu is taken to be centred in the
            // button's area. Example: areaWidth 1280 and menu width 400 give toX 440; a button at
            // posX 100 with width 80 has centre 140, so the shift is 140 - 440 = -300.
            float toX = (mAssistiveTouchView.areaWidth - mDialogMenus.getWidth()) / 2;
            float toY = (mAssistiveTouchView.areaHeight - mDialogMenus.getHeight()) / 2;
            float horizontalPos = mAssistiveTouchView.posX
                    + mAssistiveTouchView.getWidth() / 2;
            float verticalPos = mAssistiveTouchView.posY
                    + mAssistiveTouchView.getHeight() / 2;

            float shiftPixelsX = horizontalPos - toX;
            float shiftPixelsY = verticalPos - toY;

            // From API 14 the menu's real on-screen position is used instead of the centred
            // estimate.
            if (Build.VERSION.SDK_INT >= 14) {
                shiftPixelsX = horizontalPos - mDialogMenus.getX();
                shiftPixelsY = verticalPos - mDialogMenus.getY();
            }

            TranslateAnimation animation = new TranslateAnimation(0,
                    shiftPixelsX, 0, shiftPixelsY);
            // Ends the menu at the button's width. Example: button 80 px and menu 400 px give 0.2,
            // and the pivot is the menu's top-left corner because both pivot values are 0 relative
            // to itself.
            float scaleFactor = 1.0f * mAssistiveTouchView.getWidth()
                    / (float) mDialogMenus.getWidth();
            ScaleAnimation anima1 = new ScaleAnimation(1.0f, scaleFactor, 1.0f,
                    scaleFactor, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);

            // true makes both animations share one interpolator, so scale and move stay in step
            // over the 150 ms.
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(anima1);
            animationSet.addAnimation(animation);
            animationSet.setDuration(150);
            animationSet.setRepeatCount(0);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                    // The menu is set INVISIBLE and non-clickable at the start so it cannot take
                    // taps while it shrinks and stays hidden once the animation ends.
                    mDialogMenus.setClickable(false);
                    mDialogMenus.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    mDialogMenus.clearAnimation();
                    mDialogMenus.setClickable(true);
                    // Re-enables every image item in the menu tree so the next open starts with
                    // all items active.
                    setAllChildrenClickable(mDialogMenus, true);

                    mDialogBlock.setVisibility(View.INVISIBLE);
                    mAssistiveTouchView.setVisibility(isShowFloatView ? View.VISIBLE
                            : View.GONE);
                    // refreshState is called only when the button is actually shown again.
                    if (isShowFloatView) {
                        mAssistiveTouchView.refreshState();
                    }
                }
            });

            mDialogMenus.startAnimation(animationSet);
        }
    }

    /**
     * Inflates the screen layout, caches every view the class uses and wires the menu clicks to
     * this object. It only looks views up; the surface views are chosen later in onResume, and the
     * floating button is added in onCreate.
     */
    public View getContentView(ScreenActivity activity) {
        mActivityInstance = activity;

        View contentView = View.inflate(activity, R.layout.activity_screen,
                null);
        mContent = contentView;
        mScreenRoot = (FrameLayout) contentView.findViewById(R.id.screen_root);
        mProgress = contentView.findViewById(R.id.loading_progress);
        mWifiDefectProgress = contentView.findViewById(R.id.wifi_defect_hint);

        mProgressTip = (TextView) contentView.findViewById(R.id.progress_tip);

        mDialogBlock = contentView.findViewById(R.id.dialog_block);
        // Any touch on the dim block behind the open menu closes the menu, and returning true
        // consumes that touch.
        mDialogBlock.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                mHandler.post(hidePopDialogAction);
                return true;
            }
        });

        mDialogMenus = (LinearLayout) mContent.findViewById(R.id.pop_dialog);
        mBackBtn = (ImageView) mDialogMenus.findViewById(R.id.itemImageBack);
        mBackBtn.setOnClickListener(this);
        mMenuBtn = (ImageView) mDialogMenus.findViewById(R.id.itemImageMenu);
        mMenuBtn.setOnClickListener(this);
        mScreenExitHintView = (LinearLayout) mContent
                .findViewById(R.id.double_screen_leaving_id);
        mExitConfirmBtn = (Button) mScreenExitHintView
                .findViewById(R.id.btn_exit_confirm);
        mExitConfirmBtn.setOnClickListener(this);

        // With the inner float bar enabled, the home item starts hidden.
        if (AppConfig.showFloatBar) {
            isHomeBtnVisible = false;
        }
        mHomeBtn = (ImageView) mDialogMenus.findViewById(R.id.itemImageHome);
        mHomeBtn.setOnClickListener(this);
        mSettingBtn = (ImageView) mDialogMenus
                .findViewById(R.id.itemImageSetting);
        mSettingBtn.setOnClickListener(this);
        mLightBtn = (ImageView) mDialogMenus.findViewById(R.id.itemImageLight);
        mLightBtn.setOnClickListener(this);
        mQuitBtn = (ImageView) mDialogMenus.findViewById(R.id.itemImageQuit);
        mQuitBtn.setOnClickListener(this);

        // Because && binds tighter than ||, back and menu are hidden when either the connector
        // type and connect type pair matches, or the server address test is true.
        if ((AppConfig.productCode == 10921)
                && (AppConfig.connectType == 0)
                || (!"127.0.0.1".equals(AppConfig.phoneIp))) {
            mBackBtn.setVisibility(View.GONE);
            mMenuBtn.setVisibility(View.GONE);
            isBackBtnVisible = false;
            isMenuBtnVisible = false;
        }

        fpsInfo = (TextView) contentView.findViewById(R.id.tv_fps_info);
        refreshPoint = (TextView) contentView
                .findViewById(R.id.tv_refresh_point);
        // The refresh text is made almost fully transparent while MSG_FORCE_DRAW keeps resetting
        // it every second.
        if (Build.VERSION.SDK_INT >= 11) {
            refreshPoint.setAlpha(0.01f);
        }

        mWifiSignal = (ImageView) contentView
                .findViewById(R.id.screen_wifi_signal_display);

        mDriveModeQRCodeView = (LinearLayout) contentView.findViewById(R.id.android_drivemode_view);

        return contentView;

    }

    /**
     * Sends the key to whichever view is active for the current decode type; type 2 uses the soft
     * view, every other type the surface view.
     */
    protected void menuButtonClick() {
        if (mDecodeType == 2) {
            mSoftStreamView.handleKeyEvent(82, null); // KeyEvent.KEYCODE_MENU
            return;
        }
        mSurfaceView.handleKeyEvent(82, null);
    }

    /**
     * Builds the floating button sized to the requested screen, wires its click to expand the menu
     * and adds it to the root layout. Needs getContentView to have run for mScreenRoot and the
     * menu views, and its click handler posts to mHandler, so onCreate creates the handler first.
     */
    protected void initAssistiveBtn() {
        mAssistiveTouchView = new AssistiveTouchView(mActivityInstance,
                ScreenSize.getReqWidth(), ScreenSize.getReqHeight(),
                R.drawable.circle_horizontal);

        log.debug("width:" + ScreenSize.getReqWidth() + " height:"
                + ScreenSize.getReqHeight());

        if (AppConfig.showFloatBar) {
            isShowFloatView = true;
            mAssistiveTouchView.setVisibility(View.VISIBLE);
        } else {
            isShowFloatView = false;
            mAssistiveTouchView.setVisibility(View.GONE);
        }
        mAssistiveTouchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home gets the left-rounded icon when back is hidden, since it is then the first
                // item; quit gets the standalone round icon when every other item is hidden.
                mHomeBtn.setImageResource(isBackBtnVisible ? R.drawable.andual_horizontal_home
                        : R.drawable.andual_horizontal_home_left_round);
                mQuitBtn.setImageResource(!isBackBtnVisible
                        && !isHomeBtnVisible && !isMenuBtnVisible
                        && !isSettingBtnVisible && !isLightBtnVisible ? R.drawable.ios_exit_v4_round
                        : R.drawable.andual_horizontal_exit);

                mBackBtn.setVisibility(isBackBtnVisible ? View.VISIBLE
                        : View.GONE);
                mMenuBtn.setVisibility(isMenuBtnVisible ? View.VISIBLE
                        : View.GONE);
                mHomeBtn.setVisibility(isHomeBtnVisible ? View.VISIBLE
                        : View.GONE);
                mSettingBtn.setVisibility(isSettingBtnVisible ? View.VISIBLE
                        : View.GONE);
                mLightBtn.setVisibility(isLightBtnVisible ? View.VISIBLE
                        : View.GONE);
                mQuitBtn.setVisibility(isQuitBtnVisible ? View.VISIBLE
                        : View.GONE);

                // The dim block is shown to catch touches outside the menu, and the button is
                // hidden while the menu is open.
                mDialogMenus.setVisibility(View.VISIBLE);
                mDialogBlock.setVisibility(View.VISIBLE);
                mAssistiveTouchView.setVisibility(View.INVISIBLE);

                // The reverse of hidePopDialog: the menu starts at the button's size and position
                // and grows to full size at its own place over 150 ms.
                float scaleFactor = 1.0f * mAssistiveTouchView.getWidth()
                        / (float) mDialogMenus.getWidth();
                float fromX = (mAssistiveTouchView.areaWidth - mDialogMenus.getWidth()) / 2;
                float fromY = (mAssistiveTouchView.areaHeight - mDialogMenus
                        .getHeight()) / 2;
                float horizontalPos = mAssistiveTouchView.posX
                        + mAssistiveTouchView.getWidth() / 2;
                float verticalPos = mAssistiveTouchView.posY
                        + mAssistiveTouchView.getHeight() / 2;

                float shiftPixelsX = horizontalPos - fromX;
                float shiftPixelsY = verticalPos - fromY;

                // From API 14 the menu's real position replaces the centred estimate, as in
                // hidePopDialog.
                if (Build.VERSION.SDK_INT >= 14) {
                    shiftPixelsX = horizontalPos - mDialogMenus.getX();
                    shiftPixelsY = verticalPos - mDialogMenus.getY();
                }

                TranslateAnimation animation = new TranslateAnimation(
                        shiftPixelsX, 0, shiftPixelsY, 0);
                ScaleAnimation anima1 = new ScaleAnimation(scaleFactor, 1.0f,
                        scaleFactor, 1.0f, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0);

                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(anima1);
                animationSet.addAnimation(animation);
                animationSet.setDuration(150);
                animationSet.setRepeatCount(0);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {
                        mDialogMenus.setClickable(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        mDialogMenus.clearAnimation();
                        mDialogMenus.setClickable(true);

                        // Once the menu is open it closes by itself after 3 s; any earlier pending
                        // close is removed first so only one is queued.
                        mHandler.removeCallbacks(hidePopDialogAction);
                        mHandler.postDelayed(hidePopDialogAction,
                                3000);

                        if (bFirst) {
                        }
                    }
                });

                mDialogMenus.startAnimation(animationSet);
            }

        });

        // 根据配置计算按钮尺寸，然后设置初始位置
        int theHeight = 100;
        int theWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

        // A configured size makes the button square at that size in pixels; otherwise the width
        // and height come from the switch below.
        if (AppConfig.floatBarSize != 0) {
            theWidth = AppConfig.floatBarSize;
            theHeight = AppConfig.floatBarSize;
        } else {
            switch (11203) {
                case 59:
                case 99:
                case 5908:
                case 5909:
                    theWidth = 100;
                    break;
                default:
                    theHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                    break;
            }
        }

        // The button is placed by top and left margins taken from its stored position.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(theWidth,
                theHeight);
        params.leftMargin = mAssistiveTouchView.posX;
        params.topMargin = mAssistiveTouchView.posY;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        mAssistiveTouchView.setScreenWidth(ScreenSize.getReqWidth());
        mAssistiveTouchView.setScreenHeight(ScreenSize.getReqHeight());
        // The full-size plain view is added after the button, so it lies above it in z-order; a
        // View with no click or touch listener does not consume touches.
        mScreenRoot.addView(mAssistiveTouchView, params);
        mScreenRoot.addView(new View(mActivityInstance),
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        mAssistiveTouchView.moveTo(mAssistiveTouchView.posX,
                mAssistiveTouchView.posY);
        mAssistiveTouchView.refreshState();
    }

    /**
     * Sends a switch-page command with page value 7 on session 0; no local UI changes.
     */
    protected void homeButtonClick() {
        log.info("addSendCmdIfConnect cmd ECP_C2P_SWITCH_TO_APP_PAGE.ECP_APP_PAGE_MAIN: 7");
        SessionManager.getInstance(0).sendCommand(
                CommandHelper.createSwitchPageCmd(7));
    }

    /**
     * KEYCODE_BACK goes to the soft view in decode type 2 and to the surface view otherwise,
     * matching menuButtonClick.
     */
    protected void backButtonClick() {
        if (mDecodeType == 2) {
            mSoftStreamView.handleKeyEvent(KeyEvent.KEYCODE_BACK, null);
        } else {
            mSurfaceView.handleKeyEvent(KeyEvent.KEYCODE_BACK, null);
        }
    }

    /**
     * Builds and shows the low-signal dialog only if none exists, then announces it with a
     * dialog.show broadcast typed Wifi_Low. If show throws, the error is printed and the broadcast
     * is skipped.
     */
    void showWifiDefectDialog() {
        if (mWifiDefectDialog == null) {
            View contentView = View.inflate(mActivityInstance,
                    R.layout.dialog_wifi_defect_hint, null);
            contentView.findViewById(R.id.cancel).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissWifiDefectDialog();
                        }
                    }

            );
            contentView.findViewById(R.id.ok).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            log.info("dismissWifiDefectDialog");
                            dismissWifiDefectDialog();
                            // exitByUser is set before finish so whatever reads it afterwards sees
                            // a user-chosen exit.
                            AppConfig.isUserQuitMirror = true;
                            mActivityInstance.finish();
                        }
                    });

            mWifiDefectDialog = new CustomDialog(mActivityInstance,
                    contentView);
            mWifiDefectDialog.setCanceledOnTouchOutside(false);
            mWifiDefectDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Back dismisses the dialog and quits with a result; every key returns true,
                    // so the dialog never passes a key on.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismissWifiDefectDialog();
                        quitButtonClick();
                    }
                    return true;
                }

            });

            try {
                mWifiDefectDialog.show();
                Intent intent = new Intent("net.fennora.dialog.show");
                intent.putExtra("Dialog_Type", "Wifi_Low");
                mActivityInstance.sendBroadcast(intent);
                log.verbose("==> Send broadcast: net.fennora.dialog.show");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dismissal sends the matching dialog.dismiss broadcast and clears the field so the next show
     * builds a fresh dialog.
     */
    void dismissWifiDefectDialog() {
        if (mWifiDefectDialog != null) {
            mWifiDefectDialog.dismiss();
            Intent intent = new Intent("net.fennora.dialog.dismiss");
            intent.putExtra("Dialog_Type", "Wifi_Low");
            mActivityInstance.sendBroadcast(intent);
            log.verbose("==> Send broadcast: net.fennora.dialog.dismiss");
            mWifiDefectDialog = null;
        }
    }

    public Handler getMessageHandler() {
        return mHandler;
    }

    /**
     * Countdown state for MSG_SHOW_BREAK_COUNT_DOWN: the OK button whose label shows the seconds
     * left, and the seconds remaining.
     */
    Button mDialogOk;
    int countDownNum = 0;

    /**
     * Shows the connection-lost dialog once; the tip reads as a USB break when the server address
     * is the loopback address and as a Wi-Fi break otherwise. It announces itself with a
     * Wifi_Break dialog.show broadcast.
     */
    void showBreakDialog() {

        if (dialog == null) {
            View contentView = View.inflate(mActivityInstance,
                    R.layout.dialog_android_dual_sreen_break, null);
            TextView tipTxt = (TextView) contentView
                    .findViewById(R.id.break_tip);

            // The loopback address is used throughout this class as the test for a USB connection.
            if (AppConfig.phoneIp.equalsIgnoreCase("127.0.0.1")) {
                tipTxt.setText(R.string.toast_usb_break);
            } else {
                tipTxt.setText(R.string.toast_wifi_break);
            }
            mDialogOk = (Button) contentView.findViewById(R.id.ok);
            mDialogOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    log.info("dismissBreakDialog->OK Clicked");
                    dismissBreakDialog();
                    AppConfig.isUserQuitMirror = true;
                    mActivityInstance.finish();
                }
            });

            dialog = new CustomDialog(mActivityInstance, contentView);

            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        log.info("setOnKeyListener->KEYCODE_BACK");
                        dismissBreakDialog();
                        quitButtonClick();
                    }
                    return true;
                }

            });

            try {
                dialog.show();
                Intent intent = new Intent("net.fennora.dialog.show");
                intent.putExtra("Dialog_Type", "Wifi_Break");
                mActivityInstance.sendBroadcast(intent);
                log.verbose("==> Send broadcast: net.fennora.dialog.show");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    void dismissBreakDialog() {
        // The countdown is cancelled first so a queued tick cannot click OK after the dialog is
        // gone.
        mHandler.removeMessages(MSG_SHOW_BREAK_COUNT_DOWN);

        if (dialog != null) {
            dialog.dismiss();
            Intent intent = new Intent("net.fennora.dialog.dismiss");
            intent.putExtra("Dialog_Type", "Wifi_Break");
            mActivityInstance.sendBroadcast(intent);
            log.verbose("==> Send broadcast: net.fennora.dialog.dismiss");
            dialog = null;
        }

    }

    /**
     * Creates the handler, announces mirroring, settles the decode type, adds the floating button,
     * starts the redraw loop, registers receivers and session listeners, and starts drive-mode
     * handling. Needs getContentView to have run, since refreshPoint and the menu views are used
     * here.
     */
    public void onCreate() {

        mHandler = new MyHandler(this);

        // Broadcasts mirror.in and marks the shared mirror state as active before anything else is
        // set up.
        synchronized (mMirrorLock) {
            Intent intent = new Intent("net.fennora.android.mirror.in");
            mActivityInstance.sendBroadcast(intent);
            log.verbose("==> Send broadcast: net.fennora.android.mirror.in");
            mirrorFlag = true;
            MirrorState.setMirroring(mirrorFlag);
            FennoRaApplication.getInstance().startMirrorStateMonitor();
        }
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mActivityInstance);
        prefAdbMode = mSharedPrefs.getBoolean(
                "prefAdbMode", false);
        // Mode 3 takes its value from the prefHDMode preference, defaulting to 1.
        if (mDecodeType == 3) {
            mDecodeType = mSharedPrefs.getInt(
                    "prefHDMode", 1);
        }
        // decode types: 0 = jpeg, 1 = hard, 2 = soft
        if (mDecodeType == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (DeviceUtils3.supportsHardDecode(mActivityInstance)) {
                    mDecodeType = 1;
                } else {
                    mDecodeType = 2;
                }

                if (AppConfig.productCode == 10921) {
                    mDecodeType = 1;
                }
            } else {
                mDecodeType = 0;
            }
        }

        log.debug("ScreenActivity onCreate, mDecodeType = " + mDecodeType);

        mActivityInstance.getBtManager().regBTMsgAndSendBTCheckStatus();
        initAssistiveBtn();
        // Starts a loop that reposts itself every second until the handler starts dropping
        // messages once the activity is finishing.
        mHandler.sendEmptyMessage(MSG_FORCE_DRAW);
        refreshPoint.setVisibility(View.VISIBLE);

        // request phone voice broadcast

        if (mPhoneVoiceReceiver == null) {
            // Registered only once per instance and unregistered in onDestroy.
            IntentFilter filter = new IntentFilter();
            filter.addAction("net.fennora.phone.voice");
            mPhoneVoiceReceiver = new PhoneVoiceReceiver();
            mActivityInstance.registerReceiver(mPhoneVoiceReceiver, filter);
        }

        // register mediacodec release/acquire broadcast
        IntentFilter filter = new IntentFilter();
        // A release broadcast runs onPause and an acquire broadcast runs onResume(false), so
        // another component can take the decoder and hand it back without the activity lifecycle
        // changing.
        filter.addAction("net.fennora.mediacodec.release");
        filter.addAction("net.fennora.mediacodec.acquire");
        if (mMediaCodecReceiver == null) {
            mMediaCodecReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    log.info("fennora mediacodec broadcast action = "
                            + action);
                    if ("net.fennora.mediacodec.release".equalsIgnoreCase(action)) {
                        onPause();
                    } else if ("net.fennora.mediacodec.acquire"
                            .equalsIgnoreCase(action)) {
                        onResume(false);
                    }
                }

            };
            mActivityInstance.registerReceiver(mMediaCodecReceiver,
                    filter);
        }

        // The success event reported depends on whether the connection is USB (loopback address)
        // or network.
        if ("127.0.0.1".equals(AppConfig.phoneIp)) {
            EventTracker.getInstance().track(new AnalyticsEvent("ae_mirror_success8", "ae_mirror_success8"));
        } else {
            EventTracker.getInstance().track(new AnalyticsEvent("ae_mirror_success4", "ae_mirror_success4"));
        }
        EventTracker.getInstance().flush();

        // Session 0's auth callbacks switch the shared mirror state: failure announces mirror.out,
        // success announces mirror.in and may restart the stream.
        SessionManager.getInstance(0).setListener(new SessionManager.SessionAuthListener() {

            @Override
            public void onAuth(int code) {
            }

            @Override
            public void onCmdError() {

            }

            @Override
            public void onFailed(int code) {

                log.info("onFailed");
                synchronized (mMirrorLock) {
                    // mirror.out is sent only while mirroring, so repeated failures broadcast
                    // once.
                    if (mirrorFlag && mActivityInstance != null) {
                        Intent intent = new Intent("net.fennora.android.mirror.out");
                        mActivityInstance.sendBroadcast(intent);
                        log.info("==> Send broadcast: net.fennora.android.mirror.out->"
                                + Thread.currentThread().getId());
                        mirrorFlag = false;
                        MirrorState.setMirroring(mirrorFlag);
                        if (AppConfig.connectType == 1) {
                        }
                    }
                }

            }

            @Override
            public void onConnectFail() {

            }

            @Override
            public void onServiceStop() {
                if (mActivityInstance != null) {
                    mActivityInstance.finish();
                }
            }

            @Override
            public void onSuccess(String result) {
                if (result != null) {

                    try {
                        // getString throws JSONException when "package" is missing, which skips
                        // the two optString reads and leaves pubKey and encryptedHuid unchanged.
                        JSONObject object = new JSONObject(result);
                        object.getString("package");
                        AppConfig.publicKey = object.optString("pubkey");
                        AppConfig.encryptedHuid = object.optString("encryptedHUID");
                        log.info("PK=" + AppConfig.publicKey + ",EHUID="
                                + AppConfig.encryptedHuid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A reconnect is requested only when no stream is running, and it goes through
                    // the handler so the view work runs on the main thread.
                    if (!StreamController.getInstance().isStreaming()) {
                        mHandler.sendEmptyMessage(MSG_MIRROR_RECONNECT);
                    }

                    // mirror.in is sent on every successful auth, even if mirroring was already
                    // marked active.
                    synchronized (mMirrorLock) {
                        Intent intent = new Intent("net.fennora.android.mirror.in");
                        mActivityInstance.sendBroadcast(intent);
                        log.info("==> Send broadcast: net.fennora.android.mirror.in->"
                                + Thread.currentThread().getId());
                        mirrorFlag = true;
                        MirrorState.setMirroring(mirrorFlag);
                    }

                }
            }

        });

        // A command queued before this screen existed is sent once on session 0 and then cleared.
        if (CommandHelper.pendingCommand != null) {
            log.info("sendCmd");
            SessionManager.getInstance(0).sendCommand(CommandHelper.pendingCommand);
            CommandHelper.clearPendingCommand();
        }
        SessionManager.getInstance(0).setAppStatusListener(this);
        // The listener is set before init and start so callbacks raised during startup are not
        // lost.
        DriveModeManager.setListener(new AndroidDriveModeListener());
        DriveModeManager.init(mActivityInstance);
        DriveModeManager.start(mActivityInstance);
    }

    /**
     * Reports drive-mode changes to the phone as a drivingMode key-value command on session 0,
     * with 4112 on open and 4113 on close; a failure is routed to the handler to show the QR view.
     */
    public class AndroidDriveModeListener implements DriveModeManager.DriveModeListener {

        @Override
        public void onDriveModeOpened() {
            log.info("DriveMode: onDriveModeOpened");

            SessionManager.getInstance(0).sendCommand(
                    KeyValueCommand.create(
                            "drivingMode",
                            4112));
        }

        @Override
        public void onDriveModeClosed() {
            log.info("DriveMode: onDriveModeClosed");

            SessionManager.getInstance(0).sendCommand(
                    KeyValueCommand.create(
                            "drivingMode",
                            4113));
        }

        public void onConnPhoneFailed() {
            log.info("DriveMode: onConnPhoneFailed");

            // Goes through the handler because the QR view must be changed on the main thread and
            // this callback's thread is not fixed.
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_DRIVEMODE_FAILED);
            }
        }
    }

    /**
     * Picks and wires the active decoder view and starts ping monitoring on network connections.
     * sendBTMsgBack is false when called from the mediacodec acquire broadcast, which skips the
     * A2DP request and the loading spinner.
     */
    public void onResume(boolean sendBTMsgBack) {
        log.info("onResume");

        if (sendBTMsgBack) {
            mActivityInstance.getBtManager().requestA2DP();
        }

        // In mode 3 the preference is read again on every resume, and without the compatibility
        // preference JPEG (0) is promoted to soft (2). The hardware-support fallback from onCreate
        // is not repeated here.
        if (3 == AppConfig.androidDecodeType) {
            mDecodeType = mSharedPrefs.getInt(
                    "prefHDMode", 1);
            boolean compatibleMode = mSharedPrefs.getBoolean(
                    "prefAdbMode", false);
            if (!compatibleMode && mDecodeType == 0) {
                mDecodeType = 2;
            }
        }

        // Each resume looks the view up again and gives it a new state listener.
        if (mDecodeType == 0) {
            mSurfaceView = (ImageSurfaceView) mContent
                    .findViewById(R.id.image_surface_view);
            mSurfaceView.setOnStateChangeListener(new OnViewStateChangeListener());
            mSurfaceView.setVisibility(View.VISIBLE);
        } else if (mDecodeType == 1) {
            mSurfaceView = (StreamSurfaceView) mContent
                    .findViewById(R.id.stream_surface_view);
            ((StreamSurfaceView) mSurfaceView).setIsIOSPhone(false);
            mSurfaceView.setOnStateChangeListener(new OnViewStateChangeListener());
            mSurfaceView.setVisibility(View.VISIBLE);
        } else {
            mSoftStreamView = (StreamSoftSurfaceView) mContent
                    .findViewById(R.id.soft_stream_surface_view);
            // The soft view is not made visible here; MSG_VIEW_PREPARE shows it once the stream is
            // ready.
            mSoftStreamView.setSoftDecode(false, false);
            mSoftStreamView
                    .setOnStateChangeListener(new OnViewStateChangeListener());
            mSoftStreamView.reconnect();
        }

        if (sendBTMsgBack) {
            mProgress.setVisibility(View.VISIBLE);
            mProgressTip.setText(R.string.screen_activity_loading_tip);
        }

        // ping monitor when not connected over USB
        if (!AppConfig.phoneIp
                .equalsIgnoreCase("127.0.0.1")) {
            // A new helper is created on every resume and onPause stops and nulls it; its results
            // arrive on mHandler as message 4353.
            mPingHelper = new PingHelper(mHandler);
            mPingHelper.start();
        }

    }

    public void onStart(boolean sendBTMsgBack) {
    }

    public void onStop() {
    }

    /**
     * Hides the active decoder view, pauses the soft stream, saves the floating button's position
     * and stops ping monitoring. The view reference is looked up again here, matching onResume.
     */
    public void onPause() {
        log.info("onPause");
        if (mDecodeType == 0) {
            mSurfaceView = (ImageSurfaceView) mContent
                    .findViewById(R.id.image_surface_view);
            mSurfaceView.setVisibility(View.GONE);
        } else if (mDecodeType == 1) {
            mSurfaceView = (StreamSurfaceView) mContent
                    .findViewById(R.id.stream_surface_view);
            mSurfaceView.setVisibility(View.GONE);

        } else {
            mSoftStreamView = (StreamSoftSurfaceView) mContent
                    .findViewById(R.id.soft_stream_surface_view);
            mSoftStreamView.setVisibility(View.GONE);
        }

        // Only the soft stream is paused explicitly; the other views are only hidden.
        if (mDecodeType == 2) {
            mSoftStreamView.pauseStream();
        }

        // The button's current left and top are stored under screen_dialog_left_margin and
        // screen_dialog_top_margin; apply writes in the background.
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putInt("screen_dialog_left_margin",
                mAssistiveTouchView.getLeft());
        editor.putInt("screen_dialog_top_margin",
                mAssistiveTouchView.getTop());
        editor.apply();

        if (!AppConfig.phoneIp
                .equalsIgnoreCase("127.0.0.1")) {
            if (mPingHelper != null) {
                mPingHelper.stop();
                mPingHelper = null;
            }
        }
    }

    /**
     * Releases the decoder view, receivers, stream, session, Bluetooth and drive-mode state,
     * announces mirror.out and resets the global config. mActivityInstance is nulled last, so
     * every later handler message or callback that checks it is dropped.
     */
    public void onDestroy() {
        if (mDecodeType == 0
                || mDecodeType == 1) {
            mSurfaceView.release();
        } else {
            mSoftStreamView.stopStream();
        }

        // A failed unregister is ignored so the rest of the teardown still runs.
        if (mPhoneVoiceReceiver != null) {
            try {
                mActivityInstance.unregisterReceiver(mPhoneVoiceReceiver);
                mPhoneVoiceReceiver = null;
            } catch (Exception e) {

            }
        }

        if (StreamController.getInstance() != null) {
            StreamController.getInstance().stop();
        }
        SessionManager.getInstance(0).clearListeners();
        SessionManager.getInstance(0).stopMirror();
        SessionManager.getInstance(0).reset();

        if (mMediaCodecReceiver != null) {
            mActivityInstance.unregisterReceiver(mMediaCodecReceiver);
            mMediaCodecReceiver = null;
        }

        mActivityInstance.getBtManager().unregBTMsg();
        mActivityInstance.getBtManager().releaseA2DP();

        synchronized (mMirrorLock) {
            Intent intent = new Intent("net.fennora.android.mirror.out");
            mActivityInstance.sendBroadcast(intent);
            log.verbose("==> Send broadcast: net.fennora.android.mirror.out");
            mirrorFlag = false;
            MirrorState.setMirroring(mirrorFlag);
        }

        stopDriveModeTimer();

        DriveModeManager.clearListener();
        DriveModeManager.release(mActivityInstance);
        // Done after every step above that reads the global config; anything reading it afterwards
        // sees reset values.
        AppConfig.reset();
        mActivityInstance = null;
    }

    /**
     * The handler answers MSG_SHOW_TOAST by showing the exit countdown view; res travels as
     * msg.obj.
     */
    public void showToast(int res) {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_TOAST, res));
    }

    /**
     * Restarts the stream on the main thread after a successful auth. In soft mode the view always
     * reconnects, but when it is hidden the method returns right away; in other modes a hidden
     * surface view is left alone. The loading spinner is hidden and pinging restarts only on
     * network connections.
     */
    protected void onMirrorReconnect() {
        log.info("onMirrorReconnect");
        if (mDecodeType == 2) {
            if (mSoftStreamView.getVisibility() != View.VISIBLE) {
                mSoftStreamView.reconnect();
                return;
            } else {
                mSoftStreamView.reconnect();
            }
        } else {
            if (mSurfaceView.getVisibility() != View.VISIBLE) {
                return;
            }
            mSurfaceView.reconnect();
        }
        mProgress.setVisibility(View.GONE);
        if (AppConfig.phoneIp.equalsIgnoreCase("127.0.0.1")) {
            return;
        }

        // Restarts the helper that MSG_VIEW_BREAK stopped but left in place.
        if (mPingHelper != null) {
            mPingHelper.start();
        }
    }

    /**
     * Converts decoder view callbacks into handler messages so the UI reacts on the main thread
     * whatever thread the view reports from.
     */
    protected class OnViewStateChangeListener implements
            BaseSurfaceView.StateListener {

        @Override
        public void onPrepare() {
            log.info("onPrepare");
            mHandler.sendEmptyMessage(MSG_VIEW_PREPARE);
        }

        @Override
        public void onReconnect() {
            mHandler.sendEmptyMessage(MSG_VIEW_RECONNECT);
        }

        @Override
        public void onFirstFrame() {
        }

        @Override
        public void onConfigFail(int result) {
            // The result is boxed into msg.obj; MSG_CONFIG_FAIL unboxes it as an Integer.
            Message msg = mHandler.obtainMessage(MSG_CONFIG_FAIL, result);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onBreak() {
            log.info("onBreak");
            mHandler.sendEmptyMessage(MSG_VIEW_BREAK);
            // The UI message is queued first, then session 0 is told about the break.
            SessionManager.getInstance(0).handleBreak();
        }
    }

    /**
     * Holds the impl through a WeakReference so delayed messages do not keep it alive. The guard
     * at the top drops every message once the impl is gone or the activity is null or finishing,
     * which also ends all the self-reposting loops.
     */
    static class MyHandler extends Handler {

        WeakReference<ScreenActivityImpl> mScreenActivityImpl;

        MyHandler(ScreenActivityImpl impl) {
            mScreenActivityImpl = new WeakReference<ScreenActivityImpl>(impl);

        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        public void handleMessage(Message msg) {
            ScreenActivityImpl impl = mScreenActivityImpl.get();
            if (impl == null || impl.mActivityInstance == null || impl.mActivityInstance.isFinishing()) {
                return;
            }

            // 4353: ping result
            if (msg.what != MSG_UPDATE_FPS_INFO && msg.what != MSG_FORCE_DRAW && msg.what != 4353) {
                // The once-a-second and ping messages are left out of the log.
                log.info("handle message: " + msg.what);
            }

            switch (msg.what) {
                // Example: pings of 250, 300 and 220 ms raise the count to 3 and show the
                // low-signal hint; two more above 200 make it 5 and show the dialog once. A single
                // ping of 150 ms hides the hint and resets the count to 0.
                case 4353: {
                    impl.mLastPingTime = (Integer) msg.obj;

                    if (impl.mLastPingTime > 200) {
                        impl.mWifiDefectCount++;
                    } else {
                        if (impl.mWifiDefectProgress.getVisibility() == View.VISIBLE) {
                            impl.mWifiDefectProgress.setVisibility(View.GONE);
                        }
                        impl.mWifiDefectCount = 0;
                    }

                    if (impl.mWifiDefectCount >= 3) {
                        if (impl.mWifiDefectProgress.getVisibility() != View.VISIBLE) {
                            impl.mWifiDefectProgress.setVisibility(View.VISIBLE);
                        }
                    }

                    if (impl.mWifiDefectCount >= 5) {
                        if (!impl.mWifiDefectDialogBorn) {
                            impl.showWifiDefectDialog();
                            impl.mWifiDefectDialogBorn = true;
                        }
                    }
                    break;
                }
                case MSG_CONFIG_FAIL: {
                    log.debug("connected or configure capture failed");
                    int result = (Integer) msg.obj;
                    // -4 changes the tip, -2 finishes the activity, -5 hands the break to session
                    // 0, and any other code shows the loading tip.
                    if (result == -4) {
                        impl.mProgressTip.setText(R.string.android_connect_guide_tip_13);
                    } else if (result == -2) {
                        impl.mActivityInstance.finish();
                    } else if (result == -5) {
                        SessionManager.getInstance(0).handleBreak();
                    } else {
                        impl.mProgressTip.setText(R.string.screen_activity_loading_tip);
                    }
                    break;
                }

                case MSG_VIEW_PREPARE:
                    log.info("MSG_VIEW_PREPARE");
                    // A stream that becomes ready again closes any break dialog and hides the
                    // spinner; the soft view becomes visible only at this point.
                    impl.dismissBreakDialog();
                    impl.mProgress.setVisibility(View.GONE);
                    if (impl.mDecodeType == 2) {
                        impl.mSoftStreamView.setVisibility(View.VISIBLE);
                    }
                    break;
                case MSG_VIEW_RECONNECT:
                    impl.mProgressTip.setVisibility(View.GONE);
                    break;
                case MSG_VIEW_BREAK:
                    log.info("MSG_VIEW_BREAK");
                    impl.showBreakDialog();
                    // On network connections pinging stops and the low-signal dialog is closed so
                    // only the break dialog remains. The helper is not nulled, so
                    // onMirrorReconnect can start it again.
                    if (!AppConfig.phoneIp.equalsIgnoreCase("127.0.0.1")) {
                        if (impl.mPingHelper != null) {
                            impl.mPingHelper.stop();

                        }
                        impl.dismissWifiDefectDialog();
                    }
                    break;
                // Builds a two-line stats string and reposts itself every second, so once this
                // message is sent the display keeps updating.
                case MSG_UPDATE_FPS_INFO:
                    StringBuilder sb = new StringBuilder();
                    if (impl.mDecodeType == 2) {
                        sb.append("soft, fps=");
                        sb.append(impl.mSoftStreamView.getFPSInfo());
                        sb.append(" , dataSpeed=");
                        sb.append(impl.mSoftStreamView.getDataSpeed());
                        sb.append("kb/s");
                        // In soft mode the delay figures come from mSurfaceView and appear only if
                        // that field has been set.
                        if (impl.mSurfaceView != null) {
                            sb.append(", spend=");
                            sb.append(impl.mSurfaceView.getAllDelay());
                            sb.append("ms");
                            sb.append(", pingTime=");
                            sb.append(impl.mLastPingTime);
                            sb.append("ms");
                            sb.append("\nnetworkSpend=");
                            sb.append(impl.mSurfaceView.getNetworkDelay());
                            sb.append("ms");
                            sb.append(", decodeSpend=");
                            sb.append(impl.mSurfaceView.getDecodeDelay());
                            sb.append("ms");
                            sb.append(", renderSpend=");
                            sb.append(impl.mSurfaceView.getRenderDelay());
                            sb.append("ms");
                        }
                    } else {
                        if (impl.mDecodeType == 0) {
                            sb.append("jpeg, fps=");
                        } else {
                            sb.append("hard, fps=");
                        }
                        sb.append(impl.mSurfaceView.getFPSInfo());
                        sb.append(" , dataSpeed=");
                        sb.append(impl.mSurfaceView.getDataSpeed());
                        sb.append("kb/s");
                        sb.append(", spend=");
                        sb.append(impl.mSurfaceView.getAllDelay());
                        sb.append("ms");
                        sb.append(", pingTime=");
                        sb.append(impl.mLastPingTime);
                        sb.append("ms");
                        sb.append("\nnetworkSpend=");
                        sb.append(impl.mSurfaceView.getNetworkDelay());
                        sb.append("ms");
                        sb.append(", decodeSpend=");
                        sb.append(impl.mSurfaceView.getDecodeDelay());
                        sb.append("ms");
                        sb.append(", renderSpend=");
                        sb.append(impl.mSurfaceView.getRenderDelay());
                        sb.append("ms");
                    }

                    impl.fpsInfo.setText(sb);

                    if (impl.mHandler != null) {
                        impl.mHandler.sendEmptyMessageDelayed(MSG_UPDATE_FPS_INFO, 1000);
                    }
                    break;
                case MSG_SHOW_DELAY: {
                    if (impl.mHandler != null) {
                        // Removing pending copies first leaves only the one reposted below.
                        impl.mHandler.removeMessages(MSG_SHOW_DELAY);
                    }
                    long delay;
                    if (impl.mDecodeType == 2) {
                        delay = impl.mSoftStreamView.getDelay();
                    } else {
                        delay = impl.mSurfaceView.getDelay();
                    }

                    // Checked every 2 s. Example: a delay of 80 ms hides the icon, 300 ms shows
                    // the common-signal icon, and 600 ms shows the bad-signal icon.
                    if (delay <= 100) { // signal full
                        impl.mWifiSignal.setVisibility(View.GONE);

                    } else if (delay <= 500) { // signal medium
                        impl.mWifiSignal.setImageResource(R.drawable.signal_common);
                        impl.mWifiSignal.setVisibility(View.VISIBLE);

                    } else { // signal bad
                        impl.mWifiSignal.setImageResource(R.drawable.signal_bad);
                        impl.mWifiSignal.setVisibility(View.VISIBLE);
                    }
                    if (impl.mHandler != null) {
                        impl.mHandler.sendEmptyMessageDelayed(MSG_SHOW_DELAY, 2 * 1000);
                    }
                }
                break;
                case MSG_FORCE_DRAW:
                    impl.refreshPoint.setText(" ");
                    if (impl.mHandler != null) {
                        impl.mHandler.sendEmptyMessageDelayed(MSG_FORCE_DRAW, 1000);
                    }
                    break;
                case MSG_SHOW_TOAST:
                    impl.showScreenLeavingView();
                    break;
                case MSG_SHOW_BREAK_COUNT_DOWN:
                    if (impl.mDialogOk != null) {
                        // Example with countDownNum 3: the label shows OK(3s), then OK(2s), then
                        // OK(1s) a second apart; at 0 the OK click runs, which dismisses the
                        // dialog and finishes.
                        if (impl.countDownNum <= 0) {
                            // Returns without reposting, which ends the countdown.
                            impl.mDialogOk.callOnClick();
                            return;
                        }
                        String format = String.format("(%ds)", impl.countDownNum--);

                        impl.mDialogOk.setText(impl.mActivityInstance.getString(android.R.string.ok) + format);
                        if (impl.mHandler != null) {
                            impl.mHandler.sendEmptyMessageDelayed(MSG_SHOW_BREAK_COUNT_DOWN, 1000);
                        }

                    }
                    break;
                case MSG_ON_APP_BACKGROUND:
                    // The mode arrives boxed in msg.obj from onAppToBackground.
                    impl.appBackground((Integer) msg.obj);
                    break;
                case MSG_ON_APP_FOREGROUND:
                    impl.appForeground();
                    break;

                case MSG_MIRROR_RECONNECT:
                    impl.onMirrorReconnect();
                    break;

                case MSG_DRIVEMODE_FAILED:
                    impl.showDriveModeQRCodeView();
                    break;
                case MSG_STOP_DRIVEMODE_TIMER:
                    // Sent by the timer once drive mode is supported; it hides the QR view and
                    // stops polling, but does not bring back the floating button.
                    if (impl.mDriveModeQRCodeView != null) {
                        impl.mDriveModeQRCodeView.setVisibility(View.GONE);
                    }
                    impl.stopDriveModeTimer();
                    break;

            }
        }

    }

    /**
     * Gaining any kind of audio focus requests A2DP and losing any kind releases it; other values
     * and callbacks after the activity is gone or finishing are ignored.
     */
    public class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (mActivityInstance != null && !mActivityInstance.isFinishing() && mActivityInstance.getBtManager() != null) {
                log.info("focusChange:"
                        + focusChange);

                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                        log.info("AUDIOFOCUS_GAIN");
                        log.info("requestA2DP");
                        mActivityInstance.getBtManager().requestA2DP();
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        log.info("AUDIOFOCUS_LOSS");
                        log.info("releaseA2DP");
                        mActivityInstance.getBtManager().releaseA2DP();
                        break;

                    default:
                        break;
                }
            }

        }

    }

    @Override
    public void onAppToBackground(int mode) {
        log.info("onAppToBackground, mode = " + mode);

        if (mActivityInstance == null || mode == appStatusMode
                || mHandler == null) {
            return;
        }
        Message msg = mHandler.obtainMessage(MSG_ON_APP_BACKGROUND, mode);
        mHandler.sendMessageDelayed(msg, 100);
    }

    @Override
    public void onAppToForeground() {
        log.info("onAppToForeground");

        if (mActivityInstance == null || mHandler == null) {
            return;
        }

        // Any background change still waiting is removed so it cannot override the foreground
        // state.
        mHandler.removeMessages(MSG_ON_APP_BACKGROUND);
        mHandler.sendEmptyMessage(MSG_ON_APP_FOREGROUND);
    }

    public void onBackPressed() {
        // Finishes without setting a result, unlike the quit item.
        mActivityInstance.finish();
    }

    @Override
    public void onClick(View v) {
        // Back, home and menu keep the menu open and restart its close timer at 2 s; quit returns
        // a result and finishes, and the exit-confirm button finishes directly.
        switch (v.getId()) {
            case R.id.btn_exit_confirm:
                mActivityInstance.finish();
                break;
            case R.id.itemImageBack:
                backButtonClick();
                mHandler.removeCallbacks(hidePopDialogAction);
                mHandler.postDelayed(hidePopDialogAction, 2 * 1000);
                break;
            case R.id.itemImageHome:
                homeButtonClick();
                mHandler.removeCallbacks(hidePopDialogAction);
                mHandler.postDelayed(hidePopDialogAction, 2 * 1000);
                break;
            case R.id.itemImageMenu:
                menuButtonClick();
                mHandler.removeCallbacks(hidePopDialogAction);
                mHandler.postDelayed(hidePopDialogAction, 2 * 1000);
                break;
            case R.id.itemImageQuit:
                quitButtonClick();
                break;
        }
    }

    /**
     * Cancels the polling timer, drops cancelled tasks and clears the field; with no timer it does
     * nothing.
     */
    private void stopDriveModeTimer() {
        if (mCheckCarmanTimer != null) {
            mCheckCarmanTimer.cancel();
            mCheckCarmanTimer.purge();
            mCheckCarmanTimer = null;
        }
    }

    /**
     * Shown when drive mode cannot reach the phone: displays the QR view, hides the floating
     * button, and polls every second (first check after 1 s) until drive mode is supported. The
     * tip is hidden on devices where the utility says so.
     */
    private void showDriveModeQRCodeView() {
        mDriveModeQRCodeView.setVisibility(View.VISIBLE);
        mAssistiveTouchView.setVisibility(View.GONE);
        TextView tip = (TextView) mDriveModeQRCodeView
                .findViewById(R.id.drivemode_other_tip);
        if (DeviceUtils3.shouldHideDriveModeTip(mActivityInstance)) {
            tip.setVisibility(View.GONE);
        }

        // Any earlier timer is stopped first so repeated failures never stack pollers; the null
        // check then always creates a fresh timer.
        stopDriveModeTimer();
        if (mCheckCarmanTimer == null) {
            mCheckCarmanTimer = new Timer();
        }
        mCheckCarmanTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                log.info("Check Carman support drive mode");
                // This runs on the timer's thread, so the result goes through the handler instead
                // of touching views here.
                if (DriveModeManager.isDriveModeSupported()) {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(MSG_STOP_DRIVEMODE_TIMER);
                    }
                }
            }
        }, 1000, 1000);
    }


    /**
     * Shows the leaving view and counts down on a daemon timer. Each tick decrements count and
     * posts the new value to the text on the main thread: ticks one to nine show 8 down to 0, and
     * the tenth tick, about 10 s in, finishes the activity.
     */
    private void showScreenLeavingView() {

        mScreenExitHintView.setVisibility(View.VISIBLE);
        final TextView countTxt = (TextView) mScreenExitHintView
                .findViewById(R.id.text_second_count);
        if (mScreenLeavingTimer != null) {
            mScreenLeavingTimer.cancel();
        }
        final Timer timer = new Timer(true);
        mScreenLeavingTimer = timer;
        TimerTask task = new TimerTask() {
            int count = 9;

            @Override
            public void run() {
                if (count-- > 0) {
                    countTxt.post(new Runnable() {
                        @Override
                        public void run() {
                            countTxt.setText("" + count);
                        }
                    });

                } else {
                    timer.cancel();
                    if (mActivityInstance != null) {
                        mActivityInstance.finish();
                    }
                }
            }
        };
        timer.schedule(task, 1000, 1000);
    }


}
