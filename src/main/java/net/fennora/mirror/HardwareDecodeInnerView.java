/*
 * Shows a remote H.264 video stream on a SurfaceView by decoding it with the platform MediaCodec
 * straight onto the view's own surface. A StreamGetThread sets up the StreamController connection,
 * builds the codec and starts a StreamDecodeThread. It then reads frames into pooled Frame objects
 * and puts them on a two-slot blocking queue. The decode thread copies queued frames into codec
 * input buffers, while an inner thread drains output buffers to the surface. The codec, queue and
 * thread fields are shared by these threads; surfaceCreated must build the frame pool before
 * frames are read, and surfaceDestroyed tears everything down through releaseCodec.
 */
package net.fennora.mirror;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import custom.impl.ScreenSize;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.fennora.AppConfig;
import net.fennora.buffer.FrameBuffer;
import net.fennora.buffer.FrameBuffer.Frame;
import net.fennora.dualscreen.BaseSurfaceView;
import net.fennora.dualscreen.DecoderUtils;
import net.fennora.dualscreen.StreamController;
import net.fennora.util.DeviceUtils3;
import net.fennora.util.Logger;

public class HardwareDecodeInnerView extends BaseSurfaceView {
    Logger log = new Logger("HardwareDecodeInnerView");
    /**
     * Set by StreamGetThread.recreateCodec and used by both decode threads; null whenever no codec
     * is running, including after releaseCodec.
     */
    private MediaCodec codec = null;
    /**
     * Capacity 2, so the reader blocks in put once the decoder falls two frames behind; every
     * frame taken off without being decoded must be recycled back to framePool.
     */
    private LinkedBlockingQueue<FrameBuffer.Frame> frameQueue;
    /**
     * Built lazily in surfaceCreated with room for the requested width times height; destroyCache
     * drops it so the next surfaceCreated builds a fresh one.
     */
    private FrameBuffer framePool = null;
    private SurfaceHolder surfaceHolder;
    private StreamGetThread streamGetThread;
    private StreamDecodeThread streamDecodeThread;
    /**
     * Passed to streamController.config on every connect attempt, so configureMirror must run
     * before the reader thread starts for it to take effect.
     */
    boolean mirrored;

    /**
     * All three constructors do the same setup; registering this view as the holder callback is
     * what makes surfaceCreated and surfaceDestroyed run.
     */
    public HardwareDecodeInnerView(Context context, AttributeSet paramAttributeSet, int paramInt) {
        super(context, paramAttributeSet, paramInt);
        frameQueue = new LinkedBlockingQueue<>(2);
        surfaceHolder = getHolder();
        surfaceHolder.setKeepScreenOn(true);
        surfaceHolder.addCallback(this);
    }

    public HardwareDecodeInnerView(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet, 0);
        frameQueue = new LinkedBlockingQueue<>(2);
        surfaceHolder = getHolder();
        surfaceHolder.setKeepScreenOn(true);
        surfaceHolder.addCallback(this);
    }

    public HardwareDecodeInnerView(Context paramContext) {
        super(paramContext, (AttributeSet) null, 0);
        frameQueue = new LinkedBlockingQueue<>(2);
        surfaceHolder = getHolder();
        surfaceHolder.setKeepScreenOn(true);
        surfaceHolder.addCallback(this);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private MediaCodec createCodec(ByteBuffer... outBuffers) {
        MediaCodec codec = null;
        if(!AppConfig.androidDecodeName.equals("NULL")) {
            try {
                codec = MediaCodec.createByCodecName(AppConfig.androidDecodeName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                codec = MediaCodec.createDecoderByType("video/avc");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The format uses the controller's display size rather than the stream's; the real video
        // size arrives later through INFO_OUTPUT_FORMAT_CHANGED.
        MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", streamController.getDisplayWidth(), streamController.getDisplayHeight());
        if (outBuffers != null) {
            for (int i = 0; i < outBuffers.length; i++) {
                mediaFormat.setByteBuffer("csd-" + i, outBuffers[i]);
            }
        }
        // The input size limit is one byte per display pixel, for example 1280 by 720 gives 921600
        // bytes per compressed frame.
        mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, streamController.getDisplayWidth() * streamController.getDisplayHeight());
        int OMX_COLOR_FormatAndroidOpaque = 2130708361;//COLOR_FormatSurface
        // the device type is fixed for this build
        switch (11203) {
            case 6:
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, 2130708361);//COLOR_FormatSurface
                break;
            case 41:
            case 4110:
            case 4113:
                OMX_COLOR_FormatAndroidOpaque = 2141391873;
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, 2141391873);
                break;
            case 2015:
            case 2018:
            case 2020:
            case 11202:
            case 12401:
                break;
            case 8605:
            case 19103:
                OMX_COLOR_FormatAndroidOpaque = 20;
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, 20);//COLOR_FormatYUV420PackedPlanar
                break;
            // The switch value is the constant 11203, which matches no case label, so this branch
            // is the one that runs: a positive format from ColorFormat is used, otherwise the
            // surface format.
            default:
                int colorFormat = DecoderUtils.getColorFormat();
                log.info("colorFormat=" + colorFormat);
                if (colorFormat > 0) {
                    mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
                } else {
                    mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, 2130708361);//COLOR_FormatSurface
                }
                break;
        }
        log.info("OMX_COLOR_FormatAndroidOpaque =" + OMX_COLOR_FormatAndroidOpaque);

        // wait until the surface is valid before configuring the codec
        while (!surfaceHolder.getSurface().isValid()) {
            try {
                // An interrupt during this sleep releases the codec and ends the setup; otherwise
                // the loop keeps polling every 50 ms until the surface becomes valid.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
                if (codec != null) {
                    codec.release();
                }
                throw new IllegalStateException(e);
            }
        }
        // Configure must come after the surface is valid because the surface becomes the codec's
        // output target; scale-to-fit then stretches each frame to the surface size.
        try {
            codec.configure(mediaFormat, surfaceHolder.getSurface(), null, 0);
            codec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            codec.start();
        } catch (RuntimeException e) {
            if (codec != null) {
                codec.release();
            }
            throw e;
        }
        return codec;
    }

    /**
     * Polls until the queue is empty and recycles each frame, so pooled buffers go back to
     * framePool instead of being lost; does nothing when the queue is null.
     */
    private void drainFrameQueue() {
        if (frameQueue != null) {
            Frame f;
            do {
                f = frameQueue.poll();
                if (f == null) {
                    break;
                }
                f.recycle();
            } while (true);
        }
    }

    /**
     * The reader is stopped first so it queues no new frames, then the decoder; each join waits at
     * most one second and the field is cleared even if the thread is still running.
     */
    private void stopThreads() {
        if (streamGetThread != null) {
            streamGetThread.interrupt();
            try {
                streamGetThread.join(1000);
            } catch (InterruptedException localInterruptedException1) {
                localInterruptedException1.printStackTrace();
            }
            streamGetThread = null;
        }
        if (streamDecodeThread != null) {
            streamDecodeThread.interrupt();
            try {
                streamDecodeThread.join(1000);
            } catch (InterruptedException localInterruptedException2) {
                localInterruptedException2.printStackTrace();
            }
            streamDecodeThread = null;
        }
    }

    @Override
    public void reconnect() {
        log.info("reconnect");
        if (!AppConfig.reconnectEnabled) {
            log.info("reconnect do nothing and return");
            return;
        }
        startStreaming();
    }

    /** Starts reading the stream anew (the first start, and reconnect when it is enabled). */
    public void startStreaming() {
        if (streamGetThread != null) {
            streamGetThread.interrupt();
            try {
                streamGetThread.join(1000);
            } catch (InterruptedException localInterruptedException) {
            }
        }
        drainFrameQueue();
        streamGetThread = new StreamGetThread(frameQueue);
        streamGetThread.setName("StreamGetThread");
        streamGetThread.start();
    }

    /**
     * The flip flag is only stored for the next config call, while the rotation goes straight to
     * the controller.
     */
    public void configureMirror(boolean flipHorizontal, boolean rotate180) {
        mirrored = flipHorizontal;
        streamController.setRotate180(rotate180);
    }

    @Override
    public synchronized void destroyCache() {
        framePool = null;
        destroyDrawingCache();
    }

    /**
     * Interrupts both threads, stops the stream, closes the connection and recycles queued frames,
     * but keeps the codec; releaseCodec is the full teardown.
     */
    public void pauseStreaming() {
        if (streamDecodeThread != null) {
            streamDecodeThread.interrupt();
            try {
                streamDecodeThread.join(100);
            } catch (InterruptedException localInterruptedException1) {
            }
        }
        if (streamGetThread != null) {
            streamGetThread.interrupt();
        }
        streamController.stopStream();
        streamController.closeConnection();
        drainFrameQueue();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void releaseCodec() {
        stopThreads();
        drainFrameQueue();
        stopAndReleaseCodec();
        if (streamController != null) {
            streamController.release();
        }
    }

    /** Stops and releases the codec; one that fails to stop is still released. */
    private void stopAndReleaseCodec() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            codec.release();
            codec = null;
        }
    }

    @Override
    public long getDataSpeed() {
        // The reader thread resets dataSpeed to zero whenever a read fails.
        return dataSpeed;
    }

    @Override
    public long getFPSInfo() {
        return fps;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true consumes every event, so the view keeps receiving the rest of a gesture
        // after ACTION_DOWN.
        handleTouch(ev);
        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Pool size is the requested width times height; the loop below recycles stale frames the
        // same way drainFrameQueue does. No threads are started here.
        if (framePool == null) {
            framePool = new FrameBuffer(ScreenSize.getReqWidth() * ScreenSize.getReqHeight());
        }
        Frame _t;
        do {
            _t = frameQueue.poll();
            if (_t == null)
                break;
            _t.recycle();
        } while (true);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The codec is bound to this surface, so all streaming and decoding stops when it goes
        // away.
        releaseCodec();
    }

    /**
     * Runs the connection side: repeats config until it succeeds and a codec is built, starts the
     * decode thread, then reads frames and queues them, reconnecting on read errors.
     */
    private class StreamGetThread extends Thread {
        BufferedOutputStream outputStream = null;
        boolean stopped = false;
        /**
         * Forwards config failures to streamListener and resizes the view when the stream size
         * differs from the display size.
         */
        StreamController.StreamCallback listener = new StreamController.StreamCallback() {
            @Override
            public void onConfigFail(int linetype) {
                if (streamListener != null) {
                    streamListener.onConfigFail(linetype);
                }
            }

            @Override
            public void onDisconnect() {
                log.debug("onDisconnect ...");
            }

            @Override
            public void onSizeChanged(final int width, final int height) {
                // The resize is posted so it runs on the view's UI thread, where layout params may
                // be changed.
                if (width != streamController.getDisplayWidth() || height != streamController.getDisplayHeight()) {
                    // resize the view so the stream keeps its aspect ratio
                    post(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup.LayoutParams orig_params = getLayoutParams();
                            Rect rect = new Rect();
                            boolean isLeftAndRightMargin = DeviceUtils3.calcDisplayRect(streamController.getDisplayWidth(), streamController.getDisplayHeight(), width, height, rect);
                            log.debug("rect:" + rect + ",isLeftAndRightMargin=" + isLeftAndRightMargin);
                            // When true, the view keeps the full display height and takes its
                            // width from rect; otherwise it keeps the full width and takes rect's
                            // height.
                            if (isLeftAndRightMargin) {
                                orig_params.height = streamController.getDisplayHeight();
                                orig_params.width = rect.width();
                            } else {
                                orig_params.width = streamController.getDisplayWidth();
                                orig_params.height = rect.height();
                            }
                            setLayoutParams(orig_params);
                        }
                    });
                }
            }
        };
        private LinkedBlockingQueue<Frame> queue;

        public StreamGetThread(LinkedBlockingQueue<Frame> param) {
            queue = param;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        private boolean recreateCodec() {
            boolean createResult = true;
            stopAndReleaseCodec();
            try {
                codec = createCodec();
            } catch (Exception e) {
                e.printStackTrace();
                createResult = false;
                log.debug("create MediaCodec failed!");
            }
            return createResult;
        }

        public void interrupt() {
            // The flag lets loops end even when the interrupt status is cleared by a caught
            // InterruptedException, as in the sleep calls in run.
            this.stopped = true;
            super.interrupt();
        }

        /**
         * localBoolean is true whenever serverIp is anything but the loopback address, and is
         * passed to config on each attempt.
         */
        public void run() {
            int reqCount = 0;
            streamController.setMode(2);
            boolean localBoolean = !"127.0.0.1".equals(AppConfig.serverIp);
            while (!stopped) {
                if (!streamController.config(mirrored, AppConfig.serverIp, AppConfig.innerMirrorPort, AppConfig.controlPort, 1, ScreenSize.getReqWidth(), ScreenSize.getReqHeight(), localBoolean, listener)) {
                    reqCount++;
                    log.debug("config StreamSurfaceView fail." + reqCount);
                    // Every second consecutive failure reports onBreak and resets the count, so
                    // failures 1 and 2 give one onBreak and 3 and 4 another, with a one-second
                    // sleep between tries.
                    if (reqCount >= 2) {
                        if (streamListener != null) {
                            streamListener.onBreak();
                        }
                        reqCount = 0;
                    }
                    try {
                        sleep(1000);
                    } catch (InterruptedException ignored) {
                    }
                    continue;
                }
                // A failed codec build sleeps one second, like a failed config, before going back
                // to config.
                if (!recreateCodec()) {
                    log.debug("init MediaDecoder fail...continue while loop");
                    try {
                        sleep(1000);
                    } catch (InterruptedException ignored) {
                    }
                    continue;
                }
                log.debug("init MediaDecoder success..");
                if (streamListener != null) {
                    streamListener.onFirstFrame();
                }
                log.info("config HardwareDecodeInnerView successfully");
                break;
            }
            // If the thread was stopped during setup, no decode thread is started and no data is
            // read.
            if (!this.stopped) {
                if (streamDecodeThread != null) {
                    streamDecodeThread.interrupt();
                }
                // frameQueue is the same queue object held here as queue, so both threads share
                // it.
                streamDecodeThread = new HardwareDecodeInnerView.StreamDecodeThread(frameQueue);
                streamDecodeThread.setName("StreamDecodeThread");
                streamDecodeThread.start();
                log.debug("start receive data");
                // With linkType 0 the controller is asked for data once before the loop and again
                // before every readFrame.
                boolean pollMode = streamController.connectionType == 0 ? true : false;
                int size;
                boolean isPrepared = false; // onPrepare is called once the first data arrives
                if (pollMode) {
                    try {
                        streamController.requestData();
                    } catch (IOException localIOException2) {
                        localIOException2.printStackTrace();
                    }
                }
                while (!stopped) {
                    try {
                        long timestamp = System.currentTimeMillis();
                        if (pollMode) {
                            streamController.requestData();
                        }
                        // A size of 0 skips the frame; an IOException from any step below leads to
                        // the reconnect path.
                        size = streamController.readFrame(5000);
                        if (size != 0) {
                            log.info("isPrepared=" + isPrepared);
                            if (!isPrepared) {
                                if (streamListener != null) {
                                    streamListener.onPrepare();
                                }
                                isPrepared = true;
                            }
                            // The frame bytes are copied into a pooled frame; a null result is
                            // turned into an IOException so it takes the reconnect path too.
                            Frame stream = framePool.createFrame(streamController.getFrameData(), size, 0);
                            if (stream == null) {
                                log.debug("size is not valid");
                                throw new IOException("size is not valid");
                            }
                            long l1 = System.currentTimeMillis();
                            try {
                                // put blocks while the queue holds two frames; if interrupted, the
                                // frame is recycled and the stopped flag ends the loop.
                                queue.put(stream);
                            } catch (InterruptedException localInterruptedException1) {
                                localInterruptedException1.printStackTrace();
                                stream.recycle();
                            }
                        }
                    } catch (IOException localIOException1) {
                        localIOException1.printStackTrace();
                        if (streamListener != null) {
                            streamListener.onReconnect();
                        }
                        dataSpeed = 0L;
                        boolean bool = false;
                        // Up to three retries with a three-second sleep after each failure, so
                        // about nine seconds pass before onBreak is sent and the thread returns;
                        // on success onFirstFrame is sent and, in poll mode, data is requested
                        // again.
                        for (int iRestartCount = 0; iRestartCount < 3; iRestartCount++) {
                            if (!streamController.retryConnect()) {
                                try {
                                    sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                bool = true;
                                if (streamListener != null) {
                                    streamListener.onFirstFrame();
                                }
                                if (pollMode) {
                                    try {
                                        streamController.requestData();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            }
                        }
                        if (!bool) {
                            if (streamListener != null) {
                                streamListener.onBreak();
                            }
                            return;
                        }
                        // Resetting the flag makes the next non-empty read report onPrepare again.
                        isPrepared = false; // call onPrepare again after reconnecting
                    }
                }
                log.debug("Quit StreamView");
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private class StreamDecodeThread extends Thread {
        boolean stopped = false;
        LinkedBlockingQueue<FrameBuffer.Frame> frameQueue;

        StreamDecodeThread(LinkedBlockingQueue<FrameBuffer.Frame> param) {
            frameQueue = param;
        }

        @Override
        public void interrupt() {
            stopped = true;
            super.interrupt();
        }

        public void run() {
            if (codec == null) {
                log.debug("initMediaCodec failed,stop the decode thread.");
            } else {
                try {
                    Frame frame = null;
                    // The input buffer array is fetched once and indexed by each dequeued input
                    // index.
                    ByteBuffer[] inBuffers = codec.getInputBuffers();
                    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                    // Shares the decode thread's stopped flag; the 10000 microsecond dequeue
                    // timeout means the flag is checked at least every 10 ms. Passing true to
                    // releaseOutputBuffer renders the frame onto the surface.
                    Thread mediaCodecGetThread = new Thread() {
                        public void run() {
                            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                            long startTime = System.currentTimeMillis();
                            int firstFrameCount = 0;
                            int outputBufIndex;
                            do {
                                if (stopped) {
                                    break;
                                }
                                try {
                                    long l1 = System.currentTimeMillis();
                                    outputBufIndex = codec.dequeueOutputBuffer(bufferInfo, 10000);
                                    if (outputBufIndex >= 0) {
                                        codec.releaseOutputBuffer(outputBufIndex, true);
                                        long duration = System.currentTimeMillis() - startTime;
                                        // With a listener set, a frame at 0.2 s has duration/1000
                                        // of 0, which is at least a count of 0, so it calls and
                                        // the count becomes 1; the next call needs 1 s or more,
                                        // giving at most five calls, in seconds 0 to 4.
                                        if (duration < 5000 && (duration / 1000) >= firstFrameCount) { // notify onFirstFrame about once a second during the first 5 seconds
                                            if (streamListener != null) {
                                                firstFrameCount += 1;
                                                log.info("call onFirstFrame, duration = " + duration + ", firstFrameCount = " + firstFrameCount);
                                                streamListener.onFirstFrame();
                                            }
                                        }
                                        System.currentTimeMillis();
                                    } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                                        log.info(" INFO_OUTPUT_BUFFERS_CHANGED ... ");
                                    } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) { // 格式变化
                                        // The scale is the smaller of the two display-to-video
                                        // ratios. For a 1920x1080 display and 1280x720 video, both
                                        // are 1.5, so dw is 640, dh is 360 and the offsets are 320
                                        // and 180; a 720x1280 video gives a scale of 0.84375 and
                                        // negative offsets.
                                        MediaFormat format = codec.getOutputFormat();
                                        int width = format.getInteger(MediaFormat.KEY_WIDTH);
                                        int height = format.getInteger(MediaFormat.KEY_HEIGHT);
                                        float scale = (float) streamController.getDisplayWidth() / width;
                                        if (scale > (float) streamController.getDisplayHeight() / height) {
                                            scale = (float) streamController.getDisplayHeight() / height;
                                        }
                                        int dw = (int) (width * scale) - width;
                                        int dh = (int) (height * scale) - height;
                                        streamController.setScale(scale, dw / 2f, dh / 2f); // adjust scale and offset to the new video size
                                        log.info(" INFO_OUTPUT_FORMAT_CHANGED ...  width = "+ width + " height = "+ height);
                                    }
                                } catch (Exception ex) {
                                    // Exceptions are printed and the loop goes on; only the
                                    // stopped flag ends it.
                                    ex.printStackTrace();
                                }
                            } while (true);
                        }
                    };
                    mediaCodecGetThread.setName("StreamDrawThread");
                    mediaCodecGetThread.start();

                    while (!stopped) {
                        long timestamp = System.currentTimeMillis();
                        // Waits up to 10 ms for an input buffer, then polls the queue in 10 ms
                        // steps until a frame arrives or the thread is stopped.
                        int inputBufIndex = codec.dequeueInputBuffer(10000);
                        if (inputBufIndex >= 0) {
                            inBuffers[inputBufIndex].clear();
                            while (!stopped) {
                                frame = frameQueue.poll(10, TimeUnit.MILLISECONDS);
                                if (frame != null)
                                    break;
                            }
                            if (frame != null) {
                                int iSize = frame.getSize();
                                inBuffers[inputBufIndex].put(frame.getData(), 0, iSize);
                                // Presentation time and flags are both 0; the frame is recycled
                                // right after its bytes are copied so the pool can reuse it.
                                codec.queueInputBuffer(inputBufIndex, 0, iSize, 0, 0);
                                frame.recycle();
                                long curTimestamp = System.currentTimeMillis();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
