/*
 * Plays a video, or an mp3 URI as audio, with ExoPlayer on a SurfaceView inside a fragment, with a
 * controller bar that hides itself, a seek bar and time labels. loadMedia records the URI and
 * shows either a loading spinner or a tips panel, and surfaceCreated then calls initPlayer to
 * build the player, prepare the media source and attach the surface. When the player first reports
 * STATE_READY, onPlayerStateChanged marks it prepared, dismisses the spinner, sets the duration,
 * seeks to any saved resume position and notifies playbackListener. All controller and progress UI
 * work is done by runnables posted to one Handler, so those updates run in order on that handler's
 * thread. onPause releases the player and remembers the position, and stopPlayback tears down the
 * player and resets all playback state.
 */
package net.fennora.mirror;

import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import custom.impl.mirror.ExoMediaViewFragmentImpl;
import custom.impl.util.CustomImplProxy;

import net.fennora.R;
import net.fennora.log.Logger;

public class ExoMediaViewFragment extends VideoViewFragment implements SurfaceHolder.Callback, Player.EventListener {
    Logger logger = new Logger("ExoMediaViewFragment");
    /**
     * Used only by applyFullScreen, which runs after the loading dialog is shown or dismissed.
     */
    ExoMediaViewFragmentImpl impl = (ExoMediaViewFragmentImpl) CustomImplProxy.Instance(ExoMediaViewFragment.class).getImpl();
    SimpleExoPlayer player;
    ImageView thumbnail;
    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    LinearLayout controller;
    ImageButton playButton;
    ImageView returnButton;
    SeekBar seekBar;
    TextView positionText;
    TextView durationText;
    View rootView;
    ProgressDialog loadingDialog;
    LinearLayout tipsLayout;
    /**
     * Set in onTimelineChanged to the current position as a percentage of durationMs, and drawn as
     * the seek bar's secondary progress.
     */
    int bufferedPercent;
    boolean isAudio = false;
    /**
     * Becomes true on STATE_READY and false again in loadMedia and stopPlayback; resumePlayback
     * does nothing while it is false.
     */
    boolean prepared = false;
    /**
     * Bound to the looper of the thread that constructs the fragment; the show, hide and progress
     * runnables are all posted here.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Cancels any pending hide and shows the controller without scheduling a new hide,
                // so the bar stays up until something else hides it.
                case 0x58:
                    handler.removeCallbacks(hideControllerTask);
                    handler.post(showControllerTask);
                    break;

            }
            return true;
        }
    });
    /**
     * Static, so every instance of this fragment feeds the same bandwidth estimate into its data
     * sources.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

    /**
     * Passing false gives a null meter, which turns off bandwidth measurement for that factory.
     */
    private DataSource.Factory createDataSourceFactory(boolean useBandwidthMeter) {
        return buildDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
    }

    private MediaSource createMediaSource(Uri uri, String overrideExtension) {
        // An empty override infers the type from the URI path; otherwise it is inferred from a
        // made-up name, so "mp4" is looked up as ".mp4".
        int type = TextUtils.isEmpty(overrideExtension) ? getContentType(uri)
                : Util.inferContentType("." + overrideExtension);
        DataSource.Factory mediaDataSourceFactory = createDataSourceFactory(true);
        // Any other inferred type throws here; initPlayer catches it, which leaves a created
        // player that is never prepared.
        switch (type) {
            default:
                throw new IllegalStateException("Unsupported type: " + type);
            // 3: plain media files (not DASH, SmoothStreaming or HLS)
            case 3:
                // Source events go to sourceHandler with no listener attached.
                return new ExtractorMediaSource(uri, mediaDataSourceFactory, new DefaultExtractorsFactory(),
                        sourceHandler, null);
        }
    }

    /**
     * Infers the content type from the path of the given URI.
     */
    public static int getContentType(Uri uri) {
        // Holds the whole URI path, not only its last segment; a URI with no path falls back to
        // type 3.
        @Nullable String lastPathSegment = uri.getPath();
        return lastPathSegment == null ? 3 : Util.inferContentType(lastPathSegment);
    }

    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // Local, asset and content URIs are served by DefaultDataSourceFactory itself, and network
        // URIs go through the HTTP factory passed in.
        return new DefaultDataSourceFactory(getActivity(), bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter));
    }

    /**
     * Returns a new HttpDataSource factory.
     *
     * @param bandwidthMeter Provides an estimate of the currently available bandwidth. May be null.
     * @return A new HttpDataSource factory.
     */
    public DataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // The user agent string is built from the application context plus the given label.
        String userAgent = Util.getUserAgent(getActivity(), "ExoPlayerDemo");
        return new DefaultHttpDataSourceFactoryWithRange(userAgent, bandwidthMeter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        logger.d("onCreateView");
        rootView = inflater.inflate(R.layout.media_view_fragment, container, false);
        tipsLayout = (LinearLayout) rootView.findViewById(R.id.video_tips);
        surfaceView = (SurfaceView) rootView.findViewById(R.id.video_view);
        surfaceHolder = surfaceView.getHolder();
        // Surface callbacks drive player creation: surfaceCreated is the only caller of
        // initPlayer.
        surfaceHolder.addCallback(this);
        rootView.setClickable(true);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps toggle the controller only for video; in audio mode the controller is never
                // auto-hidden, so taps are ignored.
                if (!isAudio) {
                    if (!controllerVisible) {
                        showControllerTemporarily();
                    } else {
                        hideControllerNow();
                    }
                }
            }
        });
        thumbnail = (ImageView) rootView.findViewById(R.id.video_thumbnail);
        controller = (LinearLayout) rootView.findViewById(R.id.video_controller);
        playButton = (ImageButton) rootView.findViewById(R.id.play_button);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    try {
                        // The play/pause intent decides the toggle, and playbackListener is told
                        // about each change.
                        if (player.getPlayWhenReady()) {
                            player.setPlayWhenReady(false);
                            playbackListener.pause();
                        } else {
                            player.setPlayWhenReady(true);
                            // resumePlayback only acts once the player has been prepared; before
                            // then only playWhenReady is changed.
                            resumePlayback();
                            playbackListener.resume();
                        }
                    } catch (IllegalStateException e) {

                    }
                    // Reposting the show task also refreshes the play/pause icon and restarts the
                    // hide timer.
                    showControllerTemporarily();
                }
            }
        });
        seekBar = (SeekBar) rootView.findViewById(R.id.seekBar_play_video);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; progressUpdateTask sets progress with fromUser false, so
                // its updates do not cause seeks. Progress is in milliseconds because the max is
                // set to durationMs.
                if (fromUser) {
                    seekPosition(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        returnButton = (ImageView) rootView.findViewById(R.id.imgReturn);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        positionText = (TextView) rootView.findViewById(R.id.video_process_now);
        durationText = (TextView) rootView.findViewById(R.id.video_process_length);
        return rootView;

    }

    @Override
    public void resumePlayback() {
        // Calls before the first STATE_READY are ignored.
        if (prepared) {
            try {
                if (player != null)
                    player.setPlayWhenReady(true);
            } catch (Exception e) {

            }
            showControllerTemporarily();
            // The progress loop is restarted here so that position and time labels follow playback
            // again.
            startProgressUpdates();
        }
    }

    @Override
    public void seekTo(int position) {
        seekPosition(position);
    }

    /**
     * Needs a non-null player; both the seek bar and seekTo pass positions in milliseconds.
     */
    private void seekPosition(int position) {
        player.seekTo(position);
    }

    @Override
    public void pausePlayback() {
        logger.d("do mp pause");
        try {
            if (player != null)
                player.setPlayWhenReady(false);
        } catch (IllegalStateException e) {

        }
        showControllerTemporarily();
    }

    @Override
    public void stopPlayback() {
        logger.warn("do mp stop");
        prepared = false;
        HandlerHelper.with(handler).clear();
        if (player != null) {
            player.release();
            player = null;
        }
        isAudio = false;
        surfaceView.setVisibility(View.INVISIBLE);
        thumbnail.setVisibility(View.GONE);
        // Full screen is reapplied only when a dialog was actually dismissed, as in onPlayerError.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
            applyFullScreen();
        }
        // Restores the tap handling that loadMedia turns off for local HLS.
        if (tipsLayout.getVisibility() == View.VISIBLE) {
            tipsLayout.setVisibility(View.GONE);
            rootView.setClickable(true);
            returnButton.setClickable(true);
            seekBar.setClickable(true);
            playButton.setClickable(true);
        }
        // Clears saved resume state so that the next load starts from the beginning.
        wasPlaying = false;
        resumePosition = 0;
        handler.removeCallbacks(progressUpdateTask);
    }

    Uri mediaUri;

    @Override
    public void onDestroy() {
        logger.info("onDestroy");
        super.onDestroy();
        // stopPlayback already releases the player and sets it to null.
        stopPlayback();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onPause() {
        logger.info("onPause");
        super.onPause();
        try {
            // The position is saved only if playback was requested; onPlayerStateChanged seeks to
            // it on the next STATE_READY and then clears it.
            if (player != null && player.getPlayWhenReady()) {
                wasPlaying = true;
                resumePosition = (int) player.getCurrentPosition();
            }
        } catch (IllegalStateException e) {

        }
        // The player is released on every pause; a new one is built when initPlayer runs
        // again from surfaceCreated or onResume.
        if (player != null) {
            player.release();
            player = null;
        }

    }

    @Override
    public void onResume() {
        logger.info("onResume");
        super.onResume();
        if (wasPlaying && player != null) {
            wasPlaying = false;
        }
        if (surfaceHolder != null && surfaceHolder.getSurface().isValid()) {
            initPlayer();
        }
    }

    /**
     * Passed to ExtractorMediaSource as the thread for source event callbacks.
     */
    private Handler sourceHandler = new Handler();

    // HLS playlists served from the device itself are not played here
    boolean isLocalHls(Uri mediaUri) {
        // Both substrings may appear anywhere in the URI string, and the match is case-sensitive.
        return mediaUri.toString().contains(".m3u8") && mediaUri.toString().contains("localhost");
    }

    boolean controllerVisible = false;

    /**
     * Each call cancels the pending hide and schedules a new one, so repeated taps keep the bar
     * up; in audio mode no hide is scheduled at all.
     */
    void showControllerTemporarily() {
        handler.post(showControllerTask);
        handler.removeCallbacks(hideControllerTask);
        if (!isAudio)
            handler.postDelayed(hideControllerTask, hideDelayMs);
    }

    /**
     * Removing the delayed hide first ensures that only this immediate hide runs.
     */
    void hideControllerNow() {
        handler.removeCallbacks(hideControllerTask);
        handler.post(hideControllerTask);
    }

    void startProgressUpdates() {
        handler.removeCallbacks(progressUpdateTask);
        handler.post(progressUpdateTask);
    }

    boolean sourceSet = false;
    Runnable showControllerTask = new Runnable() {
        @Override
        public void run() {
            controller.setVisibility(View.VISIBLE);
            try {
                // The pause icon is shown only when playback is requested and the player is ready;
                // while buffering the play icon is shown.
                if (player != null && player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY) {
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
     * In milliseconds: the controller hides 3 seconds after the last showControllerTemporarily
     * call.
     */
    long hideDelayMs = 3000;
    Runnable hideControllerTask = new Runnable() {
        @Override
        public void run() {
            controller.setVisibility(View.GONE);
            controllerVisible = false;
        }
    };
    /**
     * Reposts itself every 500 ms while a player exists; the loop ends once player is null or when
     * stopPlayback or onPlayerError removes it.
     */
    Runnable progressUpdateTask = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                try {
                    // The long position is cast to int milliseconds to match the seek bar range.
                    int pos = (int) player.getCurrentPosition();
                    seekBar.setProgress(pos);
                    seekBar.setSecondaryProgress((int) ((long) bufferedPercent * durationMs / 100));
                    positionText.setText(formatTime(pos));
                    playbackListener.syncMediaPosition(formatTime(pos));
                } catch (IllegalStateException e) {

                }
                handler.postDelayed(progressUpdateTask, 500);
            }
        }
    };

    @Override
    public void loadMedia(Uri uri) {
        sourceSet = false;
        prepared = false;
        // Audio mode is chosen from the "mp3" suffix alone, matched case-sensitively.
        if (uri.toString().endsWith("mp3")) {
            isAudio = true;
        } else {
            isAudio = false;
        }
        logger.d(uri.toString());
        mediaUri = uri;
        // Making the surface visible is what leads to surfaceCreated, and that in turn calls
        // initPlayer.
        surfaceView.setVisibility(View.VISIBLE);
        // For a local HLS URI, a tips panel replaces the spinner and all controls are made
        // unclickable; initPlayer also skips preparing such a source.
        if (isLocalHls(mediaUri)) {
            tipsLayout.setVisibility(View.VISIBLE);
            rootView.setClickable(false);
            returnButton.setClickable(false);
            seekBar.setClickable(false);
            playButton.setClickable(false);
        } else {
            // The null check keeps a second load from stacking another dialog on top of one that
            // is still showing.
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(getActivity());
                loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                loadingDialog.setTitle(R.string.label_video_loading);
                loadingDialog.show();
                applyFullScreen();
            }
        }

    }

    @Override
    public void showThumbnail(byte[] data) {
        // Decodes the whole byte array; the thumbnail stays visible until stopPlayback hides it.
        thumbnail.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
        thumbnail.setVisibility(View.VISIBLE);
    }

    void initPlayer() {
        // Does nothing until loadMedia has set a URI, and never replaces an existing player.
        if (mediaUri != null && player == null) {
            DefaultTrackSelector trackSelector = new DefaultTrackSelector();
            player = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector, new DefaultLoadControl());
            try {
                if (!isLocalHls(mediaUri)) {
                    MediaSource source = createMediaSource(mediaUri, "");
                    // playWhenReady is set before prepare so that playback starts as soon as
                    // STATE_READY arrives, which then calls resumePlayback.
                    player.setPlayWhenReady(true);
                    player.prepare(source);
                    player.setVideoSurfaceHolder(surfaceHolder);
                    player.addListener(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                    applyFullScreen();
                }
            }
        }
    }

    void applyFullScreen() {
        impl.setFullScreen(getActivity());
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        logger.info("onTimelineChanged:" + timeline);
        // For example, a position of 30000 ms with durationMs at 120000 gives 25.
        bufferedPercent = durationMs > 0 ? (int) (player.getCurrentPosition() * 100.0 / durationMs) : 0;
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        logger.info("playbackState:" + playbackState);
        // Runs on every change into STATE_READY, such as after a seek or rebuffer, not only the
        // first one, so the duration and listener start are set again each time.
        if (playbackState == Player.STATE_READY) {
            prepared = true;
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;

            }
            if (playWhenReady)
                resumePlayback();
            durationMs = (int) player.getDuration();
            // The saved position from onPause is used once and then reset.
            if (resumePosition != 0) {
                player.seekTo(resumePosition);
                resumePosition = 0;
            }
            seekBar.setMax(durationMs);
            durationText.setText(formatTime(durationMs));
            playbackListener.start(formatTime(durationMs));
        }
    }

    /**
     * Truncates to whole seconds; for example, 3725000 ms is 3725 s, shown as "01:02:05". Hours
     * above 99 are printed in full.
     */
    String formatTime(int millis) {
        String text = "";
        int seconds = millis / 1000;
        int hour = seconds / 3600;
        int min = seconds % 3600 / 60;
        int sec = seconds % 60;
        text = (hour < 10 ? ("0" + hour) : ("" + hour)) + (min < 10 ? (":0" + min) : (":" + min)) + (sec < 10 ? (":0" + sec) : (":" + sec));
        return text;
    }

    int durationMs = 0;

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
            applyFullScreen();

        }
        handler.removeCallbacks(progressUpdateTask);
    }

    @Override
    public void onPositionDiscontinuity() {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new player is created each time the surface is created, provided a URI is loaded and
        // no player exists yet.
        initPlayer();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    int resumePosition = 0;
    boolean wasPlaying = false;
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
