/*
 * Plays a media URI in a SurfaceView with an IjkMediaPlayer and drives an overlay of play/pause
 * button, seek bar and time labels. setMediaUri records the URI and shows either a loading dialog
 * or, for a localhost .m3u8 URI, a tips panel. When the surface is created, prepareMedia builds
 * the player and prepares it asynchronously, and the prepared callback restores a saved position,
 * starts playback and sizes the seek bar. All overlay changes go through uiHandler runnables that
 * show, auto-hide and refresh progress. onPause records the position and releases the player,
 * while surface destruction and onDestroy run stopPlayback to reset state.
 */
package net.fennora.mirror;

import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

import custom.impl.mirror.IjkMediaViewFragmentImpl;
import custom.impl.util.CustomImplProxy;

import java.io.IOException;

import net.fennora.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkMediaViewFragment extends VideoViewFragment implements
        SurfaceHolder.Callback {
    final String tag = IjkMediaViewFragment.class.getName();
    SurfaceView videoSurface;
    SurfaceHolder surfaceHolder;    
    /**
     * Obtained through CustomImplProxy keyed by this class; in this class it is used only by
     * applyFullScreen.
     */
    IjkMediaViewFragmentImpl impl = (IjkMediaViewFragmentImpl) CustomImplProxy.Instance(IjkMediaViewFragment.class).getImpl();
    IjkMediaPlayer mediaPlayer;
    /**
     * Set to this in onCreateView; prepareMedia takes its activity as the context for
     * setDataSource.
     */
    IjkMediaViewFragment hostFragment;
    View rootView;
    LinearLayout tipsLayout;
    Uri mediaUri;
    ImageView thumbnailView;
    /**
     * Playback position in milliseconds recorded by onPause; zero means nothing is saved, and the
     * prepared callback resets it to zero after use.
     */
    int savedPosition = 0;
    /**
     * Set by prepareMedia and cleared by setMediaUri and stopPlayback; startPlayback does nothing
     * while it is false.
     */
    boolean playbackRequested = false;
    boolean mediaLoaded = false;
    ImageButton playButton;
    SeekBar seekBar;
    TextView nowTimeView;
    TextView lengthTimeView;
    int duration = 0;
    /**
     * True when the URI string ends with "mp3"; showControls then skips the auto-hide, so the
     * overlay stays up.
     */
    boolean isAudio = false;
    /**
     * Milliseconds the overlay stays visible after showControls before hideControlsRunnable runs.
     */
    long hideDelayMs = 3000;
    ProgressDialog loadingDialog;
    /**
     * Set by onPause only when the player was playing at that moment.
     */
    boolean resumeAfterPause = false;
    /**
     * Drawn as the seek bar's secondary progress on every progressUpdater tick.
     */
    int bufferedPosition;
    LinearLayout controllerLayout;
    /**
     * Mirrors the overlay visibility; the root view's click handler reads it to decide whether to
     * show or hide.
     */
    boolean controlsVisible = false;
    ImageView returnButton;
    /**
     * A Handler built with no Looper binds to the thread that constructs the fragment, so every
     * runnable below runs there. A message with what 88 cancels any pending hide and shows the
     * overlay without scheduling a new hide.
     */
    final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 88){
                uiHandler.removeCallbacks(hideControlsRunnable);
                uiHandler.post(showControlsRunnable);
            }
            super.handleMessage(msg);
        }
    };
    final Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            controllerLayout.setVisibility(View.GONE);
            controlsVisible = false;
        }
    };

    /**
     * Picks the pause icon while playing and the play icon otherwise; isPlaying on a player in a
     * bad state throws IllegalStateException, which is ignored, and the overlay is still marked
     * visible.
     */
    final Runnable showControlsRunnable = new Runnable() {
        @Override
        public void run() {
            controllerLayout.setVisibility(View.VISIBLE);
            try{
                if (mediaPlayer!=null&&mediaPlayer.isPlaying()) {
                    playButton.setImageResource(R.drawable.ios_video_pause_bt);
                } else {
                    playButton.setImageResource(R.drawable.ios_video_play_bt);
                }
            }catch (IllegalStateException e){
            }
            controlsVisible = true;
        }
    };
    /**
     * Reposts itself every 500 ms as long as mediaPlayer is non-null, even when reading the
     * position throws; once onPause nulls the player, the next tick stops the chain.
     */
    final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if(mediaPlayer != null){
                try{
                    int currentPosition = (int)mediaPlayer.getCurrentPosition();
                    seekBar.setProgress(currentPosition);
                    seekBar.setSecondaryProgress(bufferedPosition);
                    nowTimeView.setText(formatTime(currentPosition));
                    streamPlayer.syncMediaPosition(formatTime(currentPosition));
                }catch (IllegalStateException e){
                }
                uiHandler.postDelayed(progressUpdater, 500);
            }
        }
    };

    /**
     * A null player is ignored, and any exception from seekTo is printed rather than propagated to
     * the seek bar listener.
     */
    private void seekToMillis(long position) {
        try{
            if (mediaPlayer!=null){
                mediaPlayer.seekTo(position);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Has effect only after prepareMedia has set playbackRequested; it starts the player, shows
     * the overlay and restarts the progress loop.
     */
    @Override
    public void startPlayback() {
        if (playbackRequested) {
            try {
                if (mediaPlayer!=null){
                    mediaPlayer.start();
                }
            } catch (Exception e) {
            }
            showControls();
            startProgressUpdates();
        }
    }

    @Override
    public void seekToPosition(int position){
        seekToMillis(position);
    }
    @Override
    public void setMediaUri(Uri mediaUri) {
        mediaLoaded = false;
        playbackRequested = false;
        if (mediaUri.toString().endsWith("mp3")){
            isAudio = true;
        }
        else {
            isAudio = false;
        }
        Log.e(tag, mediaUri.toString());
        this.mediaUri = mediaUri;
        videoSurface.setVisibility(View.VISIBLE);
        if (isLocalHls(this.mediaUri)){
            tipsLayout.setVisibility(View.VISIBLE);
            rootView.setClickable(false);
            returnButton.setClickable(false);
            seekBar.setClickable(false);
            playButton.setClickable(false);
        }
        else{
            if (loadingDialog == null){
                loadingDialog = new ProgressDialog(getActivity());
                // From API 11 the dialog is an indeterminate horizontal bar with its number and
                // percent text removed; older versions get a spinner.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    loadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    loadingDialog.setProgressNumberFormat(null);
                    loadingDialog.setProgressPercentFormat(null);
                    loadingDialog.setIndeterminate(true);
                } else {
                    loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                }
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setTitle(R.string.label_video_loading);
                loadingDialog.show();
                // Reapplies the full-screen setting through impl once the dialog is showing.
                applyFullScreen();
            }
        }
    }

    @Override
    public void showThumbnail(byte[] data){
        thumbnailView.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
        thumbnailView.setVisibility(View.VISIBLE);
    }

    /**
     * Formats as hh:mm:ss with each field padded to two digits; for example 3725000 ms gives 3725
     * s, so 1 hour, 2 minutes and 5 seconds, producing "01:02:05". Hours of 100 or more print all
     * their digits.
     */
    String formatTime(int msec) {
        int seconds = msec / 1000;
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int _seconds = seconds % 60;
        String now = hours<10?"0"+hours:""+hours;
        now += minutes<10?":0"+minutes:":"+minutes;
        now += _seconds<10?":0"+_seconds:":"+_seconds;
        return now;
    }

    @Override
    public void pausePlayback(){
        Log.e(tag, "do mp pause");
        try {
            if (mediaPlayer!=null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }catch (IllegalStateException e){}
        showControls();
    }

    /**
     * Both substrings may appear anywhere in the URI string, not only in the host or at the end of
     * the path.
     */
    boolean isLocalHls(Uri mediaUri){
        return mediaUri.toString().contains(".m3u8") &&
                mediaUri.toString().contains("localhost");
    }

    @Override
    public void stopPlayback() {
        Log.e(tag, "mMediaPlayer stop release");
        playbackRequested = false;
        PlaybackSession.forHandler(uiHandler).stop();
        try {
            if (mediaPlayer!=null) {
                try {
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
            isAudio = false;
            videoSurface.setVisibility(View.INVISIBLE);
            thumbnailView.setVisibility(View.GONE);
            if (loadingDialog!=null){
                loadingDialog.dismiss();
                loadingDialog = null;
                applyFullScreen();
            }
            // Hides the tips panel that setMediaUri shows for local HLS and re-enables clicks on
            // the root view and the controls.
            if (tipsLayout.getVisibility()==View.VISIBLE){
                tipsLayout.setVisibility(View.GONE);
                rootView.setClickable(true);
                returnButton.setClickable(true);
                seekBar.setClickable(true);
                playButton.setClickable(true);
            }
            resumeAfterPause = false;
            savedPosition = 0;
            this.uiHandler.removeCallbacks(progressUpdater);
        } catch (Exception e) {
        }
    }

    /**
     * Each call cancels the pending hide and, unless the media is audio, schedules a new one
     * hideDelayMs later, so repeated calls keep the overlay up.
     */
    void showControls() {
        uiHandler.post(showControlsRunnable);
        uiHandler.removeCallbacks(hideControlsRunnable);
        if (!isAudio){
            uiHandler.postDelayed(hideControlsRunnable, hideDelayMs);
        }
    }

    /**
     * The pending hide is removed before posting so that the hide runs once, right away.
     */
    void hideControls(){
        uiHandler.removeCallbacks(hideControlsRunnable);
        uiHandler.post(hideControlsRunnable);
    }

    /**
     * Removing before posting keeps repeated calls from starting several parallel 500 ms loops.
     */
    void startProgressUpdates() {
        uiHandler.removeCallbacks(progressUpdater);
        uiHandler.post(progressUpdater);
    }

    /**
     * Runs from surfaceCreated, so surfaceHolder is ready for setDisplay. A null URI does nothing;
     * a local HLS URI sets playbackRequested but builds no player. An IOException from
     * setDataSource is printed and playback is stopped.
     */
    public void prepareMedia() {
        if (mediaUri != null) {
            Log.d(tag, "prepareMedia start");
            playbackRequested = true;
            if (!isLocalHls(mediaUri)){
                IjkMediaPlayer player = new IjkMediaPlayer();
                // The log level is set through a static native call, so it applies to the library
                // as a whole, not just this player.
                IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);
                this.mediaPlayer = player;
                try {
                    this.mediaPlayer.setDataSource(hostFragment.getActivity(), mediaUri);

                } catch (IOException e) {
                    e.printStackTrace();
                    stopPlayback();
                    return;
                }
                this.mediaPlayer.setDisplay(surfaceHolder);
                this.mediaPlayer.prepareAsync();
                this.mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer iMediaPlayer) {
                        Log.e(tag, "onPrepared callback");
                        if (loadingDialog!=null){
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        // Duration in milliseconds, used below as the seek bar maximum and the
                        // length label.
                        duration = (int)mediaPlayer.getDuration();
                        if (savedPosition!=0){
                            //only restore the saved position when it lies beyond the first third of the media
                            if (duration/savedPosition<3){
                                // With integer division and a duration of 90000 ms, a saved 40000
                                // gives 2 and is restored, while a saved 30000 gives 3 and
                                // playback starts from the beginning.
                                mediaPlayer.seekTo(savedPosition);
                            }
                            savedPosition = 0;
                        }
                        startPlayback();
                        seekBar.setMax(duration);
                        lengthTimeView.setText(formatTime(duration));
                        streamPlayer.start(formatTime(duration));
                    }
                });
                // Returns false after logging, so the error is reported as not handled by this
                // listener.
                this.mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                        Log.e(tag, "error1:" + i + "|error2:" + i1);
                        return false;
                    }
                });

            }


        }
    }


    void applyFullScreen() {
    	impl.setFullScreen(getActivity());
    }

    /**
     * Finds the views and wires their listeners; registering this fragment as the surface callback
     * is what makes surfaceCreated start prepareMedia.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.e(tag, "ijkplayer onCreateView");

        rootView = inflater.inflate(R.layout.media_view_fragment, container, false);

        tipsLayout = (LinearLayout)rootView.findViewById(R.id.video_tips);
        videoSurface = (SurfaceView) rootView.findViewById(R.id.video_view);
        surfaceHolder = videoSurface.getHolder();
        surfaceHolder.addCallback(this);
        hostFragment = this;
        rootView.setClickable(true);
        // Toggles the overlay according to controlsVisible.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!controlsVisible){
                    showControls();
                }
                else{
                    hideControls();
                }
            }
        });
        thumbnailView = (ImageView)rootView.findViewById(R.id.video_thumbnail);
        controllerLayout = (LinearLayout)rootView.findViewById(R.id.video_controller);
        playButton = (ImageButton)rootView.findViewById(R.id.play_button);
        // Toggles the player and streamPlayer together, then calls showControls so the hide timer
        // restarts after each tap.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer!=null){
                    try{
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            streamPlayer.pause();
                        } else {
                            mediaPlayer.start();
                            streamPlayer.resume();
                        }
                    }catch (IllegalStateException e){
                    }
                    showControls();
                }
            }
        });
        seekBar = (SeekBar)rootView.findViewById(R.id.seekBar_play_video);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags seek; progress set by progressUpdater reports fromUser false, so
                // those updates never feed back into a seek.
                if(b){
                    seekToMillis(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        returnButton = (ImageView)rootView.findViewById(R.id.imgReturn);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The return button finishes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });

        nowTimeView = (TextView)rootView.findViewById(R.id.video_process_now);
        lengthTimeView = (TextView)rootView.findViewById(R.id.video_process_length);
        return rootView;
    }


    @Override
    public void onDestroy() {
        Log.d(tag, "onDestroy");
        super.onDestroy();
        stopPlayback();
    }

    @Override
    public void onPause() {
        super.onPause();
        try{
            if (mediaPlayer!=null&&mediaPlayer.isPlaying()) {
                resumeAfterPause = true;
                savedPosition = (int)mediaPlayer.getCurrentPosition();
            }
        }catch (IllegalStateException e){
        }
        if (mediaPlayer!=null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumeAfterPause&&mediaPlayer!=null){
            resumeAfterPause = false;
        }
        // onPause released the player; a surface that stayed valid gets no surfaceCreated to rebuild it.
        if (mediaPlayer == null && surfaceHolder != null && surfaceHolder.getSurface().isValid()) {
            prepareMedia();
        }
        FrameLayout layout = (FrameLayout)getActivity().findViewById(R.id.airplay_video_layout_ijk);
        if (layout!=null&&layout.getVisibility()==View.VISIBLE){
            videoSurface.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2)  {
        Log.d(tag, "surfaceChanged start");
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.d(tag, "surfaceCreated start");
        prepareMedia();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.d(tag, "surfaceDestroyed start");
        int position = savedPosition;
        stopPlayback();
        savedPosition = position;
    }
}
