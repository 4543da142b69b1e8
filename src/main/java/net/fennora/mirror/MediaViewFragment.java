/*
 * Plays one audio or video URI in a SurfaceView with a tap-to-toggle controller bar, seek bar and
 * time labels, and reports position and play state to syncClient. setSource records the URI and
 * makes the surface visible; surfaceCreated then runs createPlayer, which sets the data source and
 * prepares asynchronously. onPrepared sizes the surface, starts playback, applies any pendingSeek
 * and starts progressTask. All UI timing runs on one Handler that owns showControllerTask,
 * hideControllerTask and progressTask, so every stop, error or completion path removes
 * progressTask. loadingDialog is shared by seeking, loading and error paths and is set to null
 * whenever dismissed, so the next path can create a fresh one.
 */
package net.fennora.mirror;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import custom.impl.mirror.MediaViewFragmentImpl;
import custom.impl.util.CustomImplProxy;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.fennora.R;
import net.fennora.AppConfig;
import net.fennora.util.Logger;

public class MediaViewFragment extends VideoViewFragment implements SurfaceHolder.Callback {
    Logger log = new Logger("MediaViewFragment");
    /**
     * Obtained once per instance; it is used only by applyFullScreen.
     */
    MediaViewFragmentImpl impl = (MediaViewFragmentImpl) CustomImplProxy.Instance(MediaViewFragment.class).getImpl();

    MediaPlayer mediaPlayer;

    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    LinearLayout controllerLayout;
    ImageButton playButton;
    SeekBar seekBar;
    ImageView returnView;
    TextView nowTimeView, lengthView;
    ImageView thumbnailView;

    /**
     * Set by setSource from the URI suffix; when true, showController never schedules the
     * auto-hide.
     */
    boolean isAudio = false;
    /**
     * True only from onPrepared until stop, error or completion; startPlayback does nothing and
     * buffering updates are ignored while it is false.
     */
    boolean isPrepared = false;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 0x58 cancels any pending hide before showing, so the controller stays
            // visible until the next showController or hideController call.
            if (msg.what == 0x58) {
                handler.removeCallbacks(hideControllerTask);
                handler.post(showControllerTask);
            }
            return true;
        }
    });

    boolean controllerVisible = false;
    boolean isSeeking = false;

    Runnable showControllerTask = new Runnable() {
        @Override
        public void run() {
            controllerLayout.setVisibility(View.VISIBLE);
            // isPlaying throws IllegalStateException on a released or errored player; the icon is
            // then left unchanged, but the controller still counts as visible.
            try {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    playButton.setImageResource(R.drawable.ios_video_pause_bt);
                } else {
                    playButton.setImageResource(R.drawable.ios_video_play_bt);
                }
            } catch (IllegalStateException e) {
            }
            controllerVisible = true;
        }
    };
    /**
     * Milliseconds a video controller stays up after showController before hideControllerTask
     * runs.
     */
    long hideDelay = 3000;
    Runnable hideControllerTask = new Runnable() {
        @Override
        public void run() {
            controllerLayout.setVisibility(View.GONE);
            controllerVisible = false;
        }
    };

    /**
     * Polls every 500 ms, feeding the seek bar, the time label and syncClient; it stops
     * rescheduling itself once the player is null or wasPlayingOnPause is set.
     */
    Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && !wasPlayingOnPause) {
                try {
                    int currPosition = mediaPlayer.getCurrentPosition();
                    seekBar.setProgress(currPosition);
                    seekBar.setSecondaryProgress(secondaryProgress);
                    nowTimeView.setText(formatTime(currPosition));

                    // syncClient
                    syncClient.syncMediaPosition(formatTime(currPosition));

                } catch (IllegalStateException e) {
                }
                // Rescheduled even after an IllegalStateException, so a transient bad state only
                // skips one update.
                handler.postDelayed(progressTask, 500);
            }
        }
    };

    Uri videoUri;

    /**
     * Set by onPause in mode 0 while playing; it also halts progressTask until onResume clears it.
     */
    boolean wasPlayingOnPause = false;
    /**
     * Position in ms to apply after prepare; 0 means none, which also keeps the division in
     * onPrepared from dividing by zero.
     */
    int pendingSeek = 0;
    ProgressDialog loadingDialog;
    /**
     * Both in ms; secondaryProgress is the buffered position derived in the buffering listener.
     */
    int duration = 0, secondaryProgress;
    LinearLayout tipsLayout;
    View rootView;

    /**
     * A seek while not playing is only recorded in pendingSeek for onPrepared to use; while
     * playing, or while an earlier seek is still running, the player is paused, seeked and
     * restarted on seek completion behind a loading dialog.
     */
    private void seekVideo(int progress) {
        if (mediaPlayer != null) {
            try {
                if (!isSeeking && !mediaPlayer.isPlaying()) {
                    pendingSeek = progress;
                    return;
                }
            } catch (IllegalStateException e) {
                return;
            }

            mediaPlayer.pause();
            isSeeking = true;
            mediaPlayer.seekTo(progress);

            // Reuses an already showing loading dialog instead of stacking a second one.
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(getActivity());
                loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setTitle(R.string.label_video_loading);
                loadingDialog.show();
                applyFullScreen();
            }

            // Replaced on every seek, so only the latest listener restarts playback.
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    log.info("seek complete");
                    isSeeking = false;
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                        applyFullScreen();
                    }

                    mediaPlayer.start();
                }
            });
        }
    }

    @Override
    public void startPlayback() {
        // Ignored before onPrepared has run; onPrepared itself calls this once the player is
        // ready.
        if (isPrepared) {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
            showController();
            startProgressUpdates();
        }
    }

    @Override
    public void seek(int progress) {
        seekVideo(progress);
    }

    @Override
    public void setSource(Uri uri) {
        isSeeking = false;
        isPrepared = false;

        // Only a URI ending in "mp3" counts as audio; any other suffix is treated as video.
        if (uri.toString().endsWith("mp3")) {
            this.isAudio = true;
        } else {
            this.isAudio = false;
        }
        log.d(uri.toString());
        videoUri = uri;

        // Showing the surface is what leads to surfaceCreated and so createPlayer, which reads
        // videoUri, so videoUri must be assigned first.
        surfaceView.setVisibility(View.VISIBLE);

        // Local m3u8 sources show a tips panel and block taps instead of a loading dialog;
        // createPlayer sets no data source for them.
        if (isLocalM3u8(videoUri)) {
            tipsLayout.setVisibility(View.VISIBLE);

            // 过滤用户交互
            rootView.setClickable(false);
            returnView.setClickable(false);
            seekBar.setClickable(false);
            playButton.setClickable(false);
        } else if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setTitle(R.string.label_video_loading);
            loadingDialog.show();
            applyFullScreen();
        }
    }

    @Override
    public void setThumbnail(byte[] content) {
        // content must be non-null; decodeByteArray returns null for undecodable bytes, which
        // leaves the image view empty.
        Bitmap bitmap = BitmapFactory.decodeByteArray(content, 0, content.length);
        thumbnailView.setImageBitmap(bitmap);
        thumbnailView.setVisibility(View.VISIBLE);
    }

    /**
     * Renders ms as HH:MM:SS with two-digit padding, e.g. 3725000 ms gives 3725 s, hour 1, minute
     * 2, second 5, so "01:02:05"; hours above 99 print three digits.
     */
    String formatTime(int totalMilliSeconds) {
        int seconds = totalMilliSeconds / 1000;
        int hour = seconds / 3600;
        int minute = (seconds % 3600) / 60;
        int second = (seconds % 60);

        String retString = "";
        if (hour >= 10) {
            retString += "" + hour;
        } else {
            retString += "0" + hour;
        }
        if (minute >= 10) {
            retString += ":" + minute;
        } else {
            retString += ":0" + minute;
        }
        if (second >= 10) {
            retString += ":" + second;
        } else {
            retString += ":0" + second;
        }
        return retString;
    }

    @Override
    public void pausePlayback() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (IllegalStateException e) {
        }
        showController();
    }

    /**
     * Both substrings may appear anywhere in the URI string, not only as the extension or host.
     */
    boolean isLocalM3u8(Uri uri) {
        return uri.toString().contains(".m3u8") && uri.toString().contains("localhost");
    }

    @Override
    public void stopPlayback() {
        // Resets all playback state so the fragment can take a new source; it also clears the m3u8
        // tips and re-enables taps on the root.
        isPrepared = false;
        ProxyServer.get(handler).stop();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        isAudio = false;

        surfaceView.setVisibility(View.INVISIBLE);
        thumbnailView.setVisibility(View.GONE);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
            applyFullScreen();
        }

        if (tipsLayout.getVisibility() == View.VISIBLE) {
            tipsLayout.setVisibility(View.GONE);
            rootView.setClickable(true);
            returnView.setClickable(true);
            seekBar.setClickable(true);
            playButton.setClickable(true);
        }

        wasPlayingOnPause = false;
        pendingSeek = 0;

        handler.removeCallbacks(progressTask);
    }

    /**
     * Cancels any earlier auto-hide so each call restarts the full hideDelay countdown; audio
     * keeps the controller up.
     */
    void showController() {
        handler.post(showControllerTask);
        handler.removeCallbacks(hideControllerTask);
        if (!isAudio) {
            handler.postDelayed(hideControllerTask, hideDelay);
        }
    }

    void hideController() {
        handler.removeCallbacks(hideControllerTask);
        handler.post(hideControllerTask);
    }

    /**
     * Removing first ensures only one progressTask chain runs even if called repeatedly.
     */
    void startProgressUpdates() {
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    void createPlayer() {
        mediaPlayer = new MediaPlayer();
        // Runs on asynchronous prepare completion; sets isPrepared before startPlayback, which
        // would otherwise do nothing.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isPrepared = true;

                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();
                // Videos that report no size, such as audio, keep the surface's default size.
                if (videoWidth != 0 && videoHeight != 0) {
                    Point realScreen = new Point();
                    Display d = getActivity().getWindowManager().getDefaultDisplay();
                    // getRealSize needs API 17 and getSize API 13; older devices fall back to the
                    // deprecated width and height getters.
                    if (android.os.Build.VERSION.SDK_INT >= 17) {
                        d.getRealSize(realScreen);
                    } else if (android.os.Build.VERSION.SDK_INT >= 13) {
                        d.getSize(realScreen);
                    } else {
                        realScreen.x = d.getWidth();
                        realScreen.y = d.getHeight();
                    }

                    // Letterbox fit: for a 1920x1080 screen and 640x480 video, 1.78 > 1.33, so the
                    // surface becomes 1440x1080; a wider video fills the width and gets a reduced
                    // height.
                    if ((float) realScreen.x / realScreen.y > (float) videoWidth / videoHeight) {
                        surfaceHolder.setFixedSize((int) ((float) videoWidth / videoHeight * realScreen.y), realScreen.y);
                    } else {
                        surfaceHolder.setFixedSize(realScreen.x, (int) ((float) videoHeight / videoWidth * realScreen.x));
                    }
                }

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                startPlayback();

                // prepare done
                duration = mediaPlayer.getDuration();
                if (pendingSeek != 0) {
                    // Integer ratio test, so the saved position is used only when it lies past
                    // roughly a third of the clip: with duration 90000, pendingSeek 40000 gives 2
                    // and seeks, while 20000 gives 4 and is dropped.
                    if (duration / pendingSeek < 3) {
                        mediaPlayer.seekTo(pendingSeek);
                    }
                    pendingSeek = 0;
                }
                // The seek bar works directly in ms, so progress values passed to seekVideo are
                // positions.
                seekBar.setMax(duration);
                lengthView.setText(formatTime(duration));

                // syncClient
                syncClient.start(formatTime(duration));
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (isPrepared) {
                    // Converts percent buffered to ms, e.g. duration 200000 at 25 percent gives
                    // 50000 for the secondary progress.
                    secondaryProgress = duration * percent / 100;
                }
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Returning false leaves every info event unhandled.
                return false;
            }
        });
        // Returning false makes MediaPlayer also call the completion listener after an error.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                log.d("video error, " + what + ", " + extra);
                isPrepared = false;
                mediaPlayer.reset();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                    applyFullScreen();
                }

                handler.removeCallbacks(progressTask);
                return false;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                log.d("video onComplete");
                isPrepared = false;
                mediaPlayer.reset();

                handler.removeCallbacks(progressTask);
            }
        });

        try {
            // For a local m3u8 URI no data source is set and prepareAsync is never called, so the
            // player stays idle.
            if (!isLocalM3u8(videoUri)) {
                Map<String, String> headers = new HashMap<>();
                // Asks the server for the whole resource starting at byte 0.
                headers.put("Range", "bytes=0-");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    // useLocalProxy always returns true here, so this path goes through
                    // ProxyServer and the headers map is not used.
                    if (useLocalProxy()) {
                        mediaPlayer.setDataSource(getActivity(), ProxyServer.get(handler).toLocalUrl(videoUri));
                    } else {
                        mediaPlayer.setDataSource(getActivity(), videoUri, headers);
                    }
                } else {
                    mediaPlayer.setDataSource(getActivity(), ProxyServer.get(handler).toLocalUrl(videoUri));
                }
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                mediaPlayer.prepareAsync();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void applyFullScreen() {
        impl.setFullScreen(getActivity());
    }

    boolean useLocalProxy() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        log.d("onCreateView");
        rootView = inflater.inflate(R.layout.media_view_fragment, container, false);

        surfaceView = (SurfaceView) rootView.findViewById(R.id.video_view);
        tipsLayout = (LinearLayout) rootView.findViewById(R.id.video_tips);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);

        rootView.setClickable(true);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the background toggles the controller using controllerVisible, which
                // the show and hide tasks keep in step.
                if (!controllerVisible) {
                    showController();
                } else {
                    hideController();
                }
            }
        });
        thumbnailView = (ImageView) rootView.findViewById(R.id.video_thumbnail);

        controllerLayout = (LinearLayout) rootView.findViewById(R.id.video_controller);

        playButton = (ImageButton) rootView.findViewById(R.id.play_button);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles play and pause, mirrors the new state to syncClient, then shows the
                // controller so the icon refreshes and the hide timer restarts.
                if (mediaPlayer != null) {
                    try {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();

                            // syncClient
                            syncClient.pause();
                        } else {
                            mediaPlayer.start();

                            // syncClient
                            syncClient.resume();
                        }
                    } catch (IllegalStateException e) {
                    }
                    showController();
                }
            }
        });
        seekBar = (SeekBar) rootView.findViewById(R.id.seekBar_play_video);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; programmatic setProgress from progressTask also
                // triggers this callback and must not cause a seek.
                if (fromUser) {
                    seekVideo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        returnView = (ImageView) rootView.findViewById(R.id.imgReturn);
        returnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        nowTimeView = (TextView) rootView.findViewById(R.id.video_process_now);
        lengthView = (TextView) rootView.findViewById(R.id.video_process_length);
        return rootView;
    }

    @Override
    public void onDestroy() {
        log.info("onDestroy");
        super.onDestroy();
        // stopPlayback runs after super.onDestroy and releases the player; the later release call
        // runs on the same object.
        stopPlayback();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public void onPause() {
        log.info("onPause");
        super.onPause();

        // In mode 0 the position is kept in pendingSeek and progress updates stop, but the player
        // is released without stopPlayback; other modes stop playback completely.
        if (AppConfig.mode == 0) {
            try {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    wasPlayingOnPause = true;
                    pendingSeek = mediaPlayer.getCurrentPosition();
                }
            } catch (IllegalStateException e) {
            }
            isPrepared = false;
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        } else {
            stopPlayback();
        }

        // When the airplay layout is on screen, the video surface is removed so it does not cover
        // it; onResume restores it under the same check.
        FrameLayout airplayLayout = (FrameLayout) getActivity().findViewById(R.id.airplay_video_layout);
        if (airplayLayout != null && airplayLayout.getVisibility() == View.VISIBLE) {
            surfaceView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        log.info("onResume");
        super.onResume();

        if (AppConfig.mode == 0) {
            // Clearing the flag does not reschedule progressTask; that happens only through
            // startPlayback or startProgressUpdates.
            if (wasPlayingOnPause && mediaPlayer != null) {
                wasPlayingOnPause = false;
            }
        }

        FrameLayout airplayLayout = (FrameLayout) getActivity().findViewById(R.id.airplay_video_layout);
        if (airplayLayout != null && airplayLayout.getVisibility() == View.VISIBLE) {
            surfaceView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        log.info("VideoView surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        log.info("VideoView surfaceCreate");

        // A new player is built each time the surface is created, using whatever videoUri
        // setSource last stored.
        createPlayer();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        log.info("VideoView surfaceDestroyed");
    }
}
