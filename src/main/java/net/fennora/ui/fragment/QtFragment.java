/*
 * Plays a mirrored screen stream into a TextureView. When the texture surface becomes available,
 * the fragment creates an EcVideoPlayer and asks the presenter to start mirroring; the presenter
 * then feeds frames to mirrorPlay, which opens the player on the first frame and passes every
 * buffer to play. Each frame carries a direction code, which onSurfaceRotation compares with the
 * previous code and with the frame's width and height before posting adjustTextureSize to rotate
 * the view and scale it to the configured mirror size. Destroying the surface closes the player,
 * stops mirroring and wakes any callback waiting on mLock. Pausing or hiding detaches the
 * TextureView, and resuming or showing puts it back at its old index.
 */
package net.fennora.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.orhanobut.logger.Logger;

import net.fennora.EcApplication;
import net.fennora.R;
import net.fennora.framework.broadcast.BroadcastManager;
import net.fennora.framework.preferences.EcSharedPreferences;
import net.fennora.framework.util.PropertiesUtil;
import net.fennora.framework.video.EcVideoPlayer;
import net.fennora.framework.videobase.IEcVideoPlayer;
import net.fennora.ui.IThemeChangedListener;
import net.fennora.ui.contract.QtContract;
import net.fennora.ui.widget.EcFloatButton;

@SuppressWarnings("unused")
public class QtFragment extends Fragment implements IThemeChangedListener, QtContract.View, TextureView.SurfaceTextureListener, BroadcastManager.OnMediaCodecStateRequestListener {
    /**
     * Stays true until the player has opened successfully. It is reset when the surface is
     * destroyed and after a playback exception, and it also selects the first-frame rules in
     * onSurfaceRotation.
     */
    private boolean isFirstFrame = true; // 是否第一帧
    private boolean isHorizontalVideo = false;
    private boolean preIsHorizontalVideo = false; // 上一帧是否为横向视频
    /**
     * Last non-negative direction code. Its default of 0 makes the first frame count as a
     * transition from direction 0.
     */
    private int preDirectory;
    @Nullable
    private Runnable qtErrorRunnable;
    private View qtErrorView;
    private FrameLayout rootView;
    /** TextureView在rootView中的位置 {@link QtFragment#onHidden(boolean)} */
    private int textureIndex;
    protected QtContract.Presenter presenter;
    protected TextureView mTextureView;
    /**
     * volatile so that the thread calling mirrorPlay and the FPS handler see the instance assigned
     * in initEcVideoPlayer.
     */
    protected volatile IEcVideoPlayer mEcVideoPlayer = null;
    protected SurfaceTexture mSurfaceTexture;
    /**
     * Gate checked by mirrorPlay. It is set when the texture becomes available and cleared on
     * destruction or on a playback exception, so frames are dropped while no usable surface
     * exists.
     */
    private boolean mSurfaceAvailable = false;
    /**
     * Size of the most recent frame. calcDisplaySize uses it for the aspect ratio, and
     * acquireMediaCodec uses it to reopen the player.
     */
    private int mMirrorWidth;
    private int mMirrorHeight;
    /**
     * Pairs the wait in onSurfaceTextureAvailable with the notifyAll in onSurfaceTextureDestroyed.
     */
    private Object mLock = new Object();
    /**
     * Makes the first onResume after onCreate skip onHidden(false), because the TextureView has
     * not been removed at that point.
     */
    private boolean mOnCreateFlag = true;
    /**
     * Defaults to false, so onHidden(false) has no effect until a hide has happened. Repeated
     * calls with the same value are ignored, which keeps the view from being removed or added
     * twice.
     */
    private boolean lastHiddenStatus;
    private TextView mMirrorIndex;

    /**
     * Mirror size read from properties in onSurfaceTextureAvailable. It bounds calcDisplaySize and
     * the float button's default position.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    private EcFloatButton ecFloatButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOnCreateFlag = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mirror, container, false);
        initUI(view);
        initFloatButton(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("QtFragment onResume.");
        // presenter must already be set through setPresenter, because every resume dereferences
        // it.
        presenter.onStart();
        if (!mOnCreateFlag) {
            onHidden(false);
        }
        mOnCreateFlag = false;
    }


    @Override
    public void onPause() {
        super.onPause();
        Logger.d("QtFragment onPause.");
        // Detaches the TextureView on every pause. onResume reattaches it on later resumes.
        onHidden(true);
    }

    private void initUI(View view) {
        rootView = view.findViewById(R.id.surfaceView_container);
        qtErrorView = rootView.findViewById(R.id.qt_error_tip_content);
        // Records an interest event before asking the presenter to exit.
        qtErrorView.findViewById(R.id.qt_error_quit_btn).setOnClickListener(view1 -> {
            presenter.addInterestEvents(80000, 10122, "EC_WW_QT_MIRROR_FAILED_EXIT_BTN");
            presenter.exit(getActivity());
        });
        initSurface(view);
        Window window = getActivity().getWindow();
        if (window != null) {
            // TextureView only renders in a hardware-accelerated window.
            window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        if (PropertiesUtil.getPropertyShowFps(getContext())) {
            addFpsTextView();
        }
    }

    protected void initSurface(View view) {
        mTextureView = view.findViewById(R.id.videoTextureView);
        mTextureView.setSurfaceTextureListener(this);
        mTextureView.setVisibility(View.VISIBLE);
    }

    /**
     * An existing instance is kept, and only its FPS flag is refreshed. A new player is created
     * only when none exists.
     */
    protected void initEcVideoPlayer() {
        if (mEcVideoPlayer == null) {
            mEcVideoPlayer = new EcVideoPlayer(true);
        }
        ((EcVideoPlayer) mEcVideoPlayer).setShowFps(PropertiesUtil.getPropertyShowFps(getActivity()));
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // If a previous surface is still marked available, the calling thread blocks until
        // onSurfaceTextureDestroyed clears that state and calls notifyAll.
        if (mSurfaceAvailable) {
            synchronized (mLock) {
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        mSurfaceAvailable = true;
        mSurfaceTexture = surface;

        mScreenWidth = PropertiesUtil.getPropertyMirrorWidth(getActivity());
        mScreenHeight = PropertiesUtil.getPropertyMirrorHeight(getActivity());

        initEcVideoPlayer();
        // Mirroring starts only after the player exists, so mirrorPlay always has a player to
        // open.
        presenter.startMirror();
        presenter.onMirrorStatusBroadcast(false);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Logger.d("QtFragment onSurfaceTextureSizeChanged surface=" + surface + " width = " + width + " height = " + height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Cleared first so that mirrorPlay drops incoming frames before the player is closed.
        mSurfaceAvailable = false;
        if (mEcVideoPlayer != null) {
            mEcVideoPlayer.close();
        }
        if (qtErrorView != null) {
            qtErrorView.removeCallbacks(qtErrorRunnable);
        }
        // Forces the next surface to reopen the player through the first-frame path.
        isFirstFrame = true;
        mSurfaceTexture.release();
        // The shared state is cleared under mLock so that a blocked onSurfaceTextureAvailable
        // wakes up and sees it reset.
        synchronized (mLock) {
            mSurfaceAvailable = false;
            mSurfaceTexture = null;
            mLock.notifyAll();
        }
        presenter.stopMirror();
        presenter.onMirrorStatusBroadcast(true);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void acquireMediaCodec() {
        if (mEcVideoPlayer != null) {
            // Reopens the player on a new Surface that wraps the current texture, using the last
            // frame size.
            mEcVideoPlayer.open(mMirrorWidth, mMirrorHeight, new Surface(mSurfaceTexture));
        }
    }

    @Override
    public void releaseMediaCodec() {
        if (mEcVideoPlayer != null) {
            mEcVideoPlayer.close();
        }
    }

    @Override
    public void setPresenter(QtContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void mirrorPlay(byte[] data, int offset, int length, int width, int height, int directory) {
        if (!mSurfaceAvailable) {
            Logger.d("mSurfaceAvailable is false, return!!");
            return;
        }
        mMirrorWidth = width;
        mMirrorHeight = height;
        // isFirstFrame becomes false only after open succeeds, so a failed open is retried on the
        // next frame.
        if (isFirstFrame) {
            getActivity().runOnUiThread(() -> {
                if (qtErrorRunnable != null) {
                    qtErrorView.removeCallbacks(qtErrorRunnable);
                }
                if (qtErrorView.getVisibility() == View.VISIBLE) {
                    qtErrorView.setVisibility(View.GONE);
                }
            });
            onSurfaceRotation(width, height, directory);
            if (mSurfaceTexture != null && mSurfaceAvailable) {
                try {
                    Surface mSurface = new Surface(mSurfaceTexture);
                    mEcVideoPlayer.open(width, height, mSurface);
                    isFirstFrame = false;
                } catch (Exception e) {
                    Logger.e("Surface Exception");
                }
            }

            ((EcVideoPlayer) mEcVideoPlayer).setEcVideoCallBack(new EcVideoPlayer.EcVideoCallBack() {
                @Override
                public void playException() {
                    Logger.e("playException");

                    mSurfaceAvailable = false;
                    presenter.stopMirror();
                    mEcVideoPlayer.close();
                    ((EcApplication) getActivity().getApplication()).executeTaskDelay(() -> {
                        initEcVideoPlayer();
                        isFirstFrame = true;
                        synchronized (mLock) {
                            if (mSurfaceTexture != null) {
                                mSurfaceAvailable = true;
                            }
                        }
                        presenter.startMirror();
                    }, 400L);
                }
            });
        } else {
            onSurfaceRotation(width, height, directory);
        }
        // Every frame is passed to the player, including the first one.
        mEcVideoPlayer.play(data, offset, length);
        // Negative direction codes are not recorded, so they never change the transition logic
        // below.
        if (directory >= 0) {
            preDirectory = directory;
            preIsHorizontalVideo = isHorizontalVideo;
        }
    }

    /**
     * Output of calcDisplaySize, reused for every resize.
     */
    Point mPoint = new Point();

    /**
     * 5s后显示播放异常的View
     */
    @Override
    public void showQtErrorTip() {
        if (qtErrorRunnable == null) {
            qtErrorRunnable = () -> qtErrorView.setVisibility(View.VISIBLE);
        }
        qtErrorView.postDelayed(qtErrorRunnable, 5000);
    }

    /**
     * 隐藏SurfaceView容器中播放异常的View
     */
    public void onFragmentHide() {
        // Posted through mHandler so that the view change runs on that handler's thread.
        mHandler.post(() -> qtErrorView.setVisibility(View.GONE));
    }

    @Override
    public void applyTheme(int theme) {
    }

    /**
     * Maps a change of direction code to a rotation. A change to 7 gives 270, to 4 gives 90 (both
     * fullscreen), to 0 gives 0 and to 3 gives 180 (both not fullscreen). Repeating the same code
     * changes nothing unless the frame's orientation flips. Example: a first frame of 1920x1080
     * with direction 7 follows the default 0, so it gets 270 and fullscreen; because it is wider
     * than the previous state, the resize is delayed 500 ms.
     */
    private void onSurfaceRotation(int w, int h, int directory) {
        if (directory < 0) {
            Logger.d("onSurfaceRotation directory=" + directory + " w=" + w + " h=" + h);
            return;
        }
        // -1 means no rotation was chosen, and adjustTextureSize then leaves the current rotation
        // as it is.
        float rotation = -1;
        boolean fullscreen = false;
        boolean updateRotation = false; // update Rotation

        // With no earlier direction, codes 0, 4 and 7 still force a resize. Only the transitions
        // below set an angle.
        if (isFirstFrame) {
            if (directory == 0) {
                fullscreen = false;
                updateRotation = true;
            } else if (directory == 7 || directory == 4) {
                fullscreen = true;
                updateRotation = true;
            }
            Logger.d("qttest FirstFrame width = " + w + " height = " + h + " directory =  " + directory);
        }
        if (preDirectory == 0 && directory == 7) {
            Logger.d("qttest 0->7 ");
            fullscreen = true;
            updateRotation = true;
            rotation = 270;
        } else if (preDirectory == 7 && directory == 0) {
            Logger.d("qttest 7->0 ");
            fullscreen = false;
            updateRotation = true;
            rotation = 0;
        } else if (preDirectory == 7 && directory == 4) {
            Logger.d("qttest 7->4 ");
            fullscreen = true;
            updateRotation = true;
            rotation = 90;
        } else if (preDirectory == 4 && directory == 7) {
            fullscreen = true;
            Logger.d("qttest 4->7 ");
            updateRotation = true;
            rotation = 270;
        } else if (preDirectory == 0 && directory == 4) {
            Logger.d("qttest 0->4 ");
            fullscreen = true;
            updateRotation = true;
            rotation = 90;
        } else if (preDirectory == 4 && directory == 0) {
            Logger.d("qttest 4->0");
            fullscreen = false;
            updateRotation = true;
            rotation = 0;
        } else if (preDirectory == 4 && directory == 3) {
            Logger.d("qttest 4->3");
            fullscreen = false;
            updateRotation = true;
            rotation = 180;
        } else if (preDirectory == 3 && directory == 4) {
            Logger.d("qttest 3->4");
            fullscreen = true;
            updateRotation = true;
            rotation = 90;
        } else if (preDirectory == 7 && directory == 3) {
            Logger.d("qttest 7->3");
            fullscreen = false;
            updateRotation = true;
            rotation = 180;
        } else if (preDirectory == 3 && directory == 7) {
            Logger.d("qttest 3->7");
            fullscreen = true;
            updateRotation = true;
            rotation = 270;
        } else if (preDirectory == 3 && directory == 0) {
            Logger.d("qttest 3->0");
            fullscreen = false;
            updateRotation = true;
            rotation = 0;
        } else if (preDirectory == 0 && directory == 3) {
            Logger.d("qttest 0->3");
            updateRotation = true;
            fullscreen = false;
            rotation = 180;
        } else {
            Logger.d("qttest unexpected value, preDirectory = " + preDirectory + ", directory = " + directory);
        }

        boolean isWidthGTEh = (w > h);
        isHorizontalVideo = isWidthGTEh;
        long delay = 0;
        // A change between landscape and portrait frames overrides the fullscreen choice made
        // above: any direction other than 0 becomes fullscreen. The resize is then delayed by 500
        // ms.
        if (isWidthGTEh != preIsHorizontalVideo) { // 方向改变
            if (isWidthGTEh) {
                Logger.d("qttest fullscreen ");
            } else {
                Logger.d("qttest not fullscreen ");
            }
            if (directory != 0) {
                fullscreen = true;
            } else {
                fullscreen = false;
            }
            updateRotation = true;
            delay = 500;
        }

        if (directory == -1) {
            updateRotation = false;
        }
        // Copies are needed because the lambda may only capture effectively final values.
        final float rotationCopy = rotation;
        final boolean fullscreenCopy = fullscreen;
        final boolean updateRotationCopy = updateRotation;
        if (rootView != null) {
            // Posted on rootView, so the resize runs on the UI thread after the chosen delay.
            rootView.postDelayed(() -> adjustTextureSize(rotationCopy, fullscreenCopy, updateRotationCopy), delay);
        }
    }

    private void adjustTextureSize(float rotation, boolean fullscreen, boolean updateRotation) {
        // Returns without changes when no transition or orientation change was detected.
        if (!updateRotation) {
            return;
        }
        if (rotation >= 0) {
            mTextureView.setRotation(rotation);
        }
        calcDisplaySize(fullscreen);
        ViewGroup.LayoutParams params = mTextureView.getLayoutParams();
        int width = mPoint.x;
        int height = mPoint.y;
        // For fullscreen at 90 or 270, and for non-fullscreen at 90, the computed width and height
        // are swapped. This is because the layout size is applied before the view's rotation turns
        // it on screen.
        if (fullscreen && rotation == 270) {
            width = mPoint.y;
            height = mPoint.x;
        } else if (fullscreen && rotation == 90) {
            width = mPoint.y;
            height = mPoint.x;
        } else if (!fullscreen && rotation == 90) {
            width = mPoint.y;
            height = mPoint.x;
        }

        params.width = width;
        params.height = height;
        mTextureView.setLayoutParams(params);
        mTextureView.invalidate();
        Logger.d("qttest  width = " + params.width + ",height = " + params.height);
    }

    private void calcDisplaySize(boolean fullscreen) {
        // The ratio is width over height of the last frame. Example: a 1080x1920 frame on a
        // 1280x720 mirror area, not fullscreen, gives ratio 0.5625, so h=720 and w=405, which fits
        // within 1280. Fullscreen starts from the full width instead and clamps to the height, so
        // a ratio of 1.78 gives h=2275, which is clamped to 720 with w=405.
        float videoratio = (float) (mMirrorWidth) / (float) (mMirrorHeight);
        int w, h;
        if (fullscreen) {
            w = mScreenWidth;
            h = (int) (w * videoratio);
            if (h > mScreenHeight) {
                h = mScreenHeight;
                w = (int) (h / videoratio);
            }
        } else {
            h = mScreenHeight;
            w = (int) (h * videoratio);
            if (w > mScreenWidth) {
                w = mScreenWidth;
                h = (int) (w / videoratio);
            }
        }
        mPoint.set(w, h);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.d("QtFragment onHiddenChanged hidden = " + hidden);
        onHidden(hidden);
    }

    public void onHidden(boolean hidden) {
        // Ignores repeated calls with the same state, so onPause followed by onHiddenChanged does
        // not remove the view twice.
        if (lastHiddenStatus == hidden) return;
        if (hidden) {
            // Detaching the TextureView makes it report its surface destroyed, which stops
            // mirroring. Adding it back creates a new surface and restarts mirroring.
            textureIndex = rootView.indexOfChild(mTextureView);
            rootView.removeView(mTextureView);
            saveFloatPosition();
            Logger.d("QtFragment remove TextureView textureIndex = " + textureIndex);
        } else {
            int count = rootView.getChildCount();
            // A saved index that is now out of range appends the view at the end instead.
            if (textureIndex < count && textureIndex >= 0) {
                rootView.addView(mTextureView, textureIndex);
            } else {
                rootView.addView(mTextureView);
            }
            Logger.d("QtFragment add TextureView textureIndex = " + textureIndex);
        }
        lastHiddenStatus = hidden;
    }

    private void saveFloatPosition() {
        if (ecFloatButton != null) {
            ecFloatButton.saveLastLocation((int) ecFloatButton.getX(), (int) ecFloatButton.getY(), false);
        }
    }

    private void addFpsTextView() {
        // A red label at the top center, 5 px below the edge. The message sent below starts its
        // once-per-second refresh.
        FrameLayout.LayoutParams coverLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        coverLp.setMargins(0, 5, 0, 0);
        coverLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        mMirrorIndex = new TextView(getContext());
        mMirrorIndex.setTextColor(Color.RED);
        mMirrorIndex.setLayoutParams(coverLp);
        mMirrorIndex.setVisibility(View.VISIBLE);
        rootView.addView(mMirrorIndex);
        mHandler.sendEmptyMessage(0);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mEcVideoPlayer != null && mMirrorIndex != null) {
                IEcVideoPlayer player = mEcVideoPlayer;
                mMirrorIndex.setText("hard, fps = " + ((EcVideoPlayer) player).getmFPS());
            }
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };

    protected void initFloatButton(View view) {
        Rect displayRect = new Rect();
        // The content view's drawing rect supplies the width and height the button receives.
        getActivity().getWindow().findViewById(android.R.id.content).getDrawingRect(displayRect);
        int width = displayRect.width();
        int height = displayRect.height();
        Logger.d("AreaView: width=" + displayRect.width() + " height=" + displayRect.height());
        ecFloatButton = view.findViewById(R.id.ecFloatButton);
        ecFloatButton.setScreenWidth(width);
        ecFloatButton.setScreenHeight(height);
        ecFloatButton.setOnClickListener(view1 -> {
            EcApplication application = (EcApplication) getActivity().getApplication();
            // The return to the desktop is delayed 360 ms through the application's task runner.
            application.executeTaskDelay(() -> presenter.backToDesktop(getContext()), 360L);
        });
        ecFloatButton.setJustSystemHome(true);
        if (isShowHomeButton()) {
            ecFloatButton.setVisibility(View.VISIBLE);
        }
        // Posted so that the button has been laid out and getHeight is known.
        ecFloatButton.post(this::setFloatButtonDefaultPosition);
        // This runs last, so it decides visibility whatever isShowHomeButton returned.
        if (!PropertiesUtil.isPreInstallVersion(getContext())) ecFloatButton.setVisibility(View.VISIBLE);
        else ecFloatButton.setVisibility(View.INVISIBLE);
    }

    private void setFloatButtonDefaultPosition() {
        int left = EcSharedPreferences.getPreferences(getContext()).getInt("key_ec_float_button_left", -100);
        int top = EcSharedPreferences.getPreferences(getContext()).getInt("key_ec_float_button_top", -100);
        // A value of -100 for both keys means no position has been saved. The default puts the
        // button on the left edge, centered vertically: for a height of 720 and a 120 px button,
        // top is 300.
        if (top == -100 && left == -100) {
            left = 0;
            top = (mScreenHeight - ecFloatButton.getHeight()) >> 1;
        }

        ecFloatButton.setCreateLocation(left, top);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the FPS loop and any pending posts before the presenter is torn down.
        mHandler.removeCallbacksAndMessages(null);
        presenter.onDestroy();
    }

    // Views to be overridden

    protected boolean isShowHomeButton() {
        // Overridable hook for subclasses. The default shows the home button.
        return true;
    }

}
