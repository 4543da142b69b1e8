/*
 * Shows a video stream that a StreamController receives over the network. A ReceiveThread sets up
 * the connection and reads frames into a shared queue. The GL render thread's FrameRenderer polls
 * that queue and passes each frame to GL2JNILib.decord. Touch and key input go back through the
 * same controller. The StateListener is told about prepare, first frame, reconnect, break and
 * config failure. reconnect() is the only place that starts the receive thread; surfaceCreated
 * resumes drawing, and surfaceDestroyed calls stopStream, which tears everything down.
 */
package net.fennora.dualscreen;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import custom.impl.ScreenSize;

import java.io.IOException;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

import net.fennora.AppConfig;
import net.fennora.GL2JNILib;
import net.fennora.ShellUtils;
import net.fennora.buffer.FrameBuffer;
import net.fennora.buffer.FrameBuffer.Frame;
import net.fennora.util.DeviceUtils;
import net.fennora.util.DeviceUtils3;
import net.fennora.util.Logger;
import net.fennora.util.ShellCommands;

public class StreamSoftSurfaceView extends GLSurfaceView {
    static Logger logger = new Logger("StreamSoftView");
    /**
     * Producer/consumer hand-off between ReceiveThread (offer) and the GL thread (poll); every
     * frame taken out without being drawn must be released, which is why each drain loop in this
     * class calls release().
     */
    LinkedBlockingDeque<Frame> frameQueue = new LinkedBlockingDeque<Frame>();
    /**
     * Created only by reconnect(); stopStream and pauseStream interrupt it and wait only briefly,
     * so the old thread may still be running after this reference is cleared.
     */
    private ReceiveThread receiveThread = null;
    long fpsInfo = 0;
    int pendingCount = 0;
    long lastFrameTime = 0;
    long lastReceiveTime = 0;
    int errorCount = 0;
    long lastStatTime = 0;
    /**
     * Set to 0 when a receive error starts the reconnect path; getDataSpeed reports it.
     */
    long dataSpeed = 0;
    long receivedBytes = 0;
    int receivedFrames = 0;
    protected StreamController streamController;
    /**
     * Set from streamCallback.onDisconnect and cleared by FrameRenderer.start; while it is true
     * each draw call first clears the surface to opaque black.
     */
    boolean disconnected = false;
    BaseSurfaceView.StateListener stateListener;
    /**
     * Read by ReceiveThread both when configuring the controller and to decide whether a failed
     * configure should probe the device state.
     */
    boolean softDecode;

    public StreamSoftSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        streamController = StreamController.getInstance();
        // With flag false the surface stays opaque and the chooser asks for exactly 5-6-5 color
        // with no alpha; depth and stencil minimums of 0 accept any config.
        setupRenderer(false, 0, 0);
    }

    private void setupRenderer(boolean flag, int depth, int stencil) {
        // The translucent format goes with the 8-8-8-8 config below, so the surface can carry
        // alpha.
        if (flag)
            getHolder().setFormat(PixelFormat.TRANSLUCENT);

        // Context factory and config chooser must be set before setRenderer, because GLSurfaceView
        // does not accept them once a renderer is attached.
        setEGLContextFactory(new ContextFactory());
        setEGLConfigChooser(flag ? new ConfigChooser(8, 8, 8, 8, depth, stencil) : new ConfigChooser(5, 6, 5, 0,
                depth, stencil));

        renderer = new FrameRenderer();
        setRenderer(renderer);
    }

    /**
     * start() clears the stopped and disconnected flags, and setQueue attaches the shared
     * frameQueue. It is called from surfaceCreated and at the end of reconnect.
     */
    public void startPlayback() {
        renderer.start();
        renderer.setQueue(frameQueue);
    }

    public void setSoftDecode(boolean soft, boolean stream) {
        softDecode = soft;
        streamController.setStreamMode(stream);
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // On API 24 and above the event is always reported as handled; older versions return
        // whatever the compat call reports.
        if (Build.VERSION.SDK_INT >= 24) {
            streamController.sendKeyEvent(keyCode, event);
            return true;
        } else {
            return streamController.sendKeyEventCompat(keyCode, event);
        }
    }

    public boolean handleTouchEvent(MotionEvent event) {
        // Any exception from the controller is printed and reported as not handled, so a touch
        // never throws out of the view.
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                streamController.sendTouchEvent(event);
                return true;
            } else {
                return streamController.sendTouchEventCompat(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Stops the producer first (waiting up to 100 ms) so it cannot offer frames while the queue is
     * drained, then stops the renderer and finally disconnects the controller.
     */
    public void stopStream() {
        if (receiveThread != null) {
            receiveThread.interrupt();
            try {
                receiveThread.join(100);
            } catch (InterruptedException e) {
            }
            receiveThread = null;
        }
        if (frameQueue != null) {
            while (true) {
                Frame frame = frameQueue.poll();
                if (frame == null) {
                    break;
                }
                frame.release();
            }
        }
        renderer.stop();
        streamController.disconnect();
    }

    public void reconnect() {
        logger.info("reconnect start");
        // When reconnecting is disabled the whole call does nothing, so no receive thread is
        // started.
        if (!AppConfig.reconnectEnabled) {
            logger.info("reconnect do nothing and return");
            return;
        }
        if (receiveThread != null) {
            receiveThread.interrupt();
            try {
                // Waits up to 1 s for the old thread before a new one starts, so two receivers
                // don't share frameQueue for long.
                receiveThread.join(1000);
            } catch (InterruptedException e) {
            }
        }
        if (renderer != null) {
            // Re-arms the first-frame flag so the new stream reports onFirstFrame again.
            renderer.resetFirstFrame();
        }
        Frame frame;
        // Drops frames left from the old stream so the renderer doesn't draw stale data after the
        // restart.
        while (true) {
            frame = frameQueue.poll();
            if (frame == null)
                break;
            frame.release();
        }
        receiveThread = new ReceiveThread();
        receiveThread.setName("StreamSoftThread");
        receiveThread.start();
        startPlayback();
    }

    /**
     * Unlike stopStream, this keeps the thread reference and leaves the renderer running; it stops
     * and releases the controller and then empties the renderer's queue.
     */
    public void pauseStream() {
        if (receiveThread != null) {
            receiveThread.interrupt();
            try {
                receiveThread.join(100);
            } catch (InterruptedException e) {
            }
        }
        streamController.stop();
        streamController.release();
        if (renderer != null)
            renderer.clearQueue();
    }

    public void clearDrawingCache() {
        destroyDrawingCache();
    }

    public long getDataSpeed() {
        return dataSpeed;
    }

    public long getDelay() {
        return streamController.getDelay();
    }

    public long getFPSInfo() {
        return fpsInfo;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaches the shared controller singleton when the view leaves the window.
        StreamController.getInstance().detach();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        logger.debug("StreamSurfaceView onTouchEvent ...");
        logger.info("onTouchEvent->action=" + event.getAction());

        // The result is ignored; the view consumes every touch because the next line always
        // returns true.
        handleTouchEvent(event);

        return true;
    }

    public void setOnStateChangeListener(BaseSurfaceView.StateListener callBackListener) {
        stateListener = callBackListener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        // Resumes the renderer once the GL surface exists, so onDrawFrame waits for frames instead
        // of giving up.
        startPlayback();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Receiver and queue are cleared before super tears down the GL thread.
        stopStream();
        super.surfaceDestroyed(holder);
    }

    private class ContextFactory implements GLSurfaceView.EGLContextFactory {
        /**
         * Used as the attribute key that createContext pairs with the value 2.
         */
        private int contextClientVersion = 0x3098;

        /**
         * Reads errors until EGL_SUCCESS, logging each one. Clearing before creation keeps stale
         * errors from being blamed on eglCreateContext.
         */
        private void checkEglError(String prompt, EGL10 egl) {
            while (true) {
                int error = egl.eglGetError();
                if (error == EGL10.EGL_SUCCESS) {
                    break;
                }
                logger.debug(String.format("%s: EGL error: 0x%x", prompt, error));
            }
        }

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
            logger.verbose("creating OpenGL ES 2.0 context");

            checkEglError("Before eglCreateContext", egl);

            // EGL attribute lists are key/value pairs ended by EGL_NONE.
            int[] attrib_list = {contextClientVersion, 2, EGL10.EGL_NONE};
            EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attrib_list);
            checkEglError("After eglCreateContext", egl);
            return context;
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }

    /**
     * Chooses a config in two steps: EGL narrows the list with configSpec, then findConfig applies
     * the sizes passed to the constructor.
     */
    private class ConfigChooser implements GLSurfaceView.EGLConfigChooser {

        public ConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
            redSize = r;
            greenSize = g;
            blueSize = b;
            alphaSize = a;
            depthSize = depth;
            stencilSize = stencil;
        }

        /**
         * This EGL config specification is used to specify 2.0 rendering. We
         * use a minimum size of 4 bits for red, green and blue.
         */
        private final int EGL_OPENGL_ES2_BIT = 4;
        /**
         * A loose filter of at least 4 bits per color channel and ES2-renderable; the exact
         * channel sizes are checked afterwards in findConfig.
         */
        private int[] configSpec = {EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE};

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int[] num_config = new int[1];
            // With a null array this call only counts the matches into num_config, which sizes the
            // array for the second call.
            egl.eglChooseConfig(display, configSpec, null, 0, num_config);

            int numConfigs = num_config[0];

            if (numConfigs <= 0) {
                throw new IllegalArgumentException("No configs match configSpec");
            }

            EGLConfig[] configs = new EGLConfig[numConfigs];
            egl.eglChooseConfig(display, configSpec, configs, numConfigs, num_config);
            return findConfig(egl, display, configs);
        }

        /**
         * Returns the first config whose depth and stencil are at least the requested values and
         * whose RGBA sizes match exactly. For example, with 5,6,5,0 an 8-8-8-8 config is skipped.
         * Returns null when nothing matches.
         */
        public EGLConfig findConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
            for (EGLConfig config : configs) {
                int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
                int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
                if ((d >= depthSize) && (s >= stencilSize)) {
                    int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                    int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                    int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                    int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
                    if ((r == redSize) && (g == greenSize) && (b == blueSize) && (a == alphaSize)) {
                        return config;
                    }
                }
            }
            return null;
        }

        /**
         * mValue is a one-element buffer reused for every query; the default is returned when the
         * query fails, and with a default of 0 a depth or stencil minimum of 0 still passes.
         */
        private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {

            if (egl.eglGetConfigAttrib(display, config, attribute, mValue)) {
                return mValue[0];
            }
            return defaultValue;
        }

        protected int redSize;
        protected int greenSize;
        protected int blueSize;
        protected int alphaSize;
        protected int depthSize;
        protected int stencilSize;
        private int[] mValue = new int[1];
    }

    /**
     * Runs on the GL thread, while start, stop and setQueue are called from other threads.
     */
    private class FrameRenderer implements GLSurfaceView.Renderer {
        Queue<Frame> queue;
        private boolean stopped;
        private boolean surfaceInitialized = false;
        public boolean decodeFlag = true;
        private AtomicBoolean firstFrame = new AtomicBoolean(true);

        /**
         * Empties the queue before re-arming, so the first frame reported belongs to the new
         * stream.
         */
        public void resetFirstFrame() {
            logger.info("clearFirstFrameFlag firstFrameFlag set true");
            clearQueue();
            firstFrame.set(true);
        }

        /**
         * Attaching a queue also clears the stopped flag.
         */
        public void setQueue(Queue<Frame> q) {
            queue = q;
            stopped = false;
            logger.info("m_stop=" + stopped);
        }

        public void clearQueue() {
            logger.info("clearQueue");
            if (queue != null) {
                while (true) {
                    Frame frame = queue.poll();
                    if (frame == null) {
                        break;
                    } else {
                        frame.release();
                    }
                }
            }
        }

        /**
         * Clearing surfaceInitialized makes the next onSurfaceChanged run the native init again.
         */
        public void stop() {
            logger.info("stop==========>");
            stopped = true;
            logger.info("m_stop=" + stopped);
            surfaceInitialized = false;
            clearQueue();
        }

        public void start() {
            logger.info("start ==========>");
            stopped = false;
            logger.info("m_stop=" + stopped);
            disconnected = false;
        }

        @Override
        public void onDrawFrame(GL10 gl10) {
            // The black clear does not return early; a frame found below is still decoded this
            // pass.
            if (disconnected) {
                gl10.glClearColor(0f / 255.0f, 0f / 255.0f, 0f / 255.0f, 1f);
                gl10.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            }
            if (queue != null) {

                Frame frame;
                // Once stopped, give up waiting for a frame after a limited number of polls
                int timeOutCount = 100;
                // While running, the loop polls every 10 ms with no limit, so the GL thread blocks
                // until a frame arrives; once stopped it gives up after 100 polls (about 1 s)
                // without decoding.
                while (true) {
                    if (stopped) {
                        if (timeOutCount <= 0)
                            return;
                        timeOutCount--;
                    }
                    try {
                        frame = queue.poll();
                    } catch (Exception e) {
                        logger.debug("onDrawFrame: Exception " + e.getMessage());
                        return;
                    }

                    if (frame != null) {
                        break;
                    }
                    try {
                        Thread.sleep(10);

                    } catch (InterruptedException e) {
                    }
                }

                // decodeFlag is passed to native code as 1 or 0; the frame is released right after
                // decoding.
                GL2JNILib.decord(frame.getData(), frame.getSize(), decodeFlag ? 1 : 0);
                frame.release();

                // Report the first frame only once while running
                if (firstFrame.get()) {
                    // While running, stopped is false, so this is compareAndSet(true, false): the
                    // first frame flips the flag and fires onFirstFrame once. While stopped it
                    // becomes compareAndSet(false, true), which fails while the flag is true, so
                    // nothing is reported.
                    if (firstFrame.compareAndSet(!stopped, stopped)) {
                        if (stateListener != null) {
                            logger.info("onDrawFrame send firstframe");
                            stateListener.onFirstFrame();
                        }
                    }
                }
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl10, int width, int height) {
            // Native init runs once per start cycle, with the surface width and height passed for
            // all three size pairs; later size changes are ignored until stop() clears the flag.
            if (!surfaceInitialized) {
                surfaceInitialized = true;
                stopped = false;
                logger.info("m_stop=" + stopped);
                GL2JNILib.init(width, height, width, height, width, height);
            }
        }

        @Override
        public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        }
    }

    private FrameRenderer renderer;

    /**
     * First retries configure until it succeeds, then loops reading frames into frameQueue, with a
     * reconnect attempt on each read error.
     */
    class ReceiveThread extends Thread {
        boolean interruptRequested = false;

        @Override
        public void interrupt() {
            interruptRequested = true;
            super.interrupt();
        }

        @Override
        public void run() {
            streamController.setConnectionMode(2);
            // The iPhone screens (soft decode) stream from the phone-side app at serverIp:innerMirrorPort
            // as they set them, the Android phone screen from phoneIp:serverPort as its manager sets them.
            String host = softDecode ? AppConfig.serverIp : AppConfig.phoneIp;
            boolean multiDisplay = !"127.0.0.1".equals(host);
            int timeoutCount = 0;
            // Each failed configure sleeps 1 s before the next try.
            while (!interruptRequested) {
                if (!streamController.configure(softDecode, host, softDecode ? AppConfig.innerMirrorPort : AppConfig.serverPort, AppConfig.controlPort, 1,
                        ScreenSize.getReqWidth(), ScreenSize.getReqHeight(), multiDisplay, streamCallback)) {
                    logger.debug("config StreamSoftSurfaceView fail:" + timeoutCount);
                    timeoutCount++;
                    // For hardware decode without multiDisplay, a failure probes the device,
                    // sending the init command only in connect mode 0. "device" also resets the
                    // controller connection, "device[aoa]" only marks detection, and any other
                    // answer reports onBreak and ends the thread.
                    if (!softDecode && !multiDisplay) {
                        StringBuilder resultSb = new StringBuilder();
                        StringBuilder errSb = new StringBuilder();
                        if (AppConfig.connectMode == 0) {
                            ShellUtils.exec(ShellCommands.INIT_COMMAND);
                        }
                        DeviceUtils3.getAdbDevice(resultSb, errSb);
                        boolean check = false;
                        if (resultSb.length() > 0 && "device".equals(errSb.toString())) {
                            DeviceUtils.prepareDevice();
                            streamController.resetConnection();
                            check = true;
                        } else if (resultSb.length() > 0 && "device[aoa]".equals(errSb.toString())) {
                            DeviceUtils.prepareDevice();
                            check = true;
                        }

                        if (!check) {
                            if (stateListener != null) {
                                stateListener.onBreak();
                            }
                            return;
                        }
                    }

                    // Reports onBreak on every second failure and restarts the count, so failures
                    // 2, 4, 6 each report.
                    if (timeoutCount >= 2) {
                        if (stateListener != null) {
                            stateListener.onBreak();
                        }
                        timeoutCount = 0;
                    }

                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                    }
                } else {
                    if (renderer != null) {
                        // Re-arms the first-frame report before any frame of the new connection is
                        // queued.
                        renderer.resetFirstFrame();
                    }
                    logger.info("config StreamSoftSurfaceView successfully");
                    break;
                }
            }

            // Decided once after configure; when true, checkConnection runs before every read.
            boolean needCallReconnect = (streamController.connectionType == 0);
            logger.info("begin receive frame data");
            boolean isPrepard = false;
            FrameBuffer frameBuffer = null;
            while (!interruptRequested) {
                try {

                    if (needCallReconnect)
                        streamController.checkConnection();

                    int size = streamController.readFrame(5000);
                    // Runs on the first read after each (re)configuration, even when size is 0: it
                    // drops old frames and allocates a buffer from the controller's current width
                    // times height, since the dimensions may differ after a reconnect.
                    if (!isPrepard) {
                        logger.info("isPrepard = " + isPrepard);
                        while (true) {
                            Frame frame = frameQueue.poll();
                            if (frame == null) {
                                break;
                            }

                            frame.release();
                        }

                        // creating frameBuffer
                        frameBuffer = new FrameBuffer(streamController.getWidth()
                                * streamController.getHeight());
                    }

                    if (size == 0) {
                        continue;
                    }

                    // A negative size, or one above three times the buffer's maximum, is turned
                    // into an IOException so the catch block below takes the reconnect path.
                    if (size < 0 || size > frameBuffer.getMaxSize() * 3) {
                        logger.debug("receive data size error! size=" + size + " maxBufferSize=" + frameBuffer.getMaxSize());
                        throw new IOException("receive data size error!");
                    }

                    Frame frame = frameBuffer.createFrame(streamController.getBuffer(), size, 0);
                    if (frame == null) {
                        logger.debug("size is not valid");
                        throw new IOException("size is not valid");
                    }

                    // Back-pressure: waits up to 100 × 10 ms while more than 2 frames are queued,
                    // then offers anyway, so the queue can still grow past 3.
                    int maxWaitCount = 100;
                    while (frameQueue.size() > 2) {
                        if (maxWaitCount <= 0) {
                            break;
                        }
                        maxWaitCount--;
                        try {
                            sleep(10);
                        } catch (Exception e) {
                        }
                    }

                    frameQueue.offer(frame);
                    // The FPS line's figures: the frames and bytes received each second.
                    long now = System.currentTimeMillis();
                    receivedFrames++;
                    receivedBytes += size;
                    if (now - lastStatTime >= 1000) {
                        fpsInfo = lastStatTime == 0 ? 0 : receivedFrames * 1000L / (now - lastStatTime);
                        dataSpeed = lastStatTime == 0 ? 0 : receivedBytes * 1000 / (now - lastStatTime);
                        receivedFrames = 0;
                        receivedBytes = 0;
                        lastStatTime = now;
                    }

                    // onPrepare fires after the first frame is queued following each
                    // (re)configuration.
                    if (!isPrepard) {
                        logger.info("change isPrepared=" + isPrepard);
                        if (stateListener != null) {
                            stateListener.onPrepare();
                        }
                        isPrepard = true;
                    }
                } catch (Exception e) {
                    if (stateListener != null) {
                        stateListener.onReconnect();
                    }
                    logger.debug("receive data error! " + e.getMessage());
                    // Reports onReconnect, zeroes dataSpeed, then tries to reconnect up to TRYS
                    // times, 50 ms apart. Success re-arms the first frame and clears isPrepard so
                    // the buffer is rebuilt; failure reports onBreak and ends the thread; an
                    // interrupt ends it silently.
                    int trys = 0;
                    boolean connectOk = false;
                    dataSpeed = 0;
                    while (true) {
                        if (trys >= TRYS || interruptRequested) {
                            break;
                        }

                        if (null != streamController && streamController.tryReconnect()) {
                            if (renderer != null) {
                                renderer.resetFirstFrame();
                            }
                            connectOk = true;
                            break;
                        }
                        try {
                            sleep(50);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        trys++;

                    }

                    if (interruptRequested) {
                        break;
                    }

                    if (!connectOk) {
                        if (stateListener != null) {
                            stateListener.onBreak();
                        }
                        break;
                    }

                    isPrepard = false;
                }
            }
        }
    }

    /**
     * With a value of 1, each read error gets exactly one reconnect attempt.
     */
    private final static int TRYS = 1;

    /**
     * Passed to configure, so the controller reports disconnects, frame size changes and config
     * failures here.
     */
    private StreamController.StreamCallback streamCallback = new StreamController.StreamCallback() {

        @Override
        public void onDisconnect() {
            logger.debug("onDisconnect ...");
            disconnected = true;
        }

        @Override
        public void onFrameSizeChanged(int frameWidth, int frameHeight) {
            // A frame size equal to the controller's size needs no layout change.
            if (frameWidth == streamController.getWidth() && frameHeight == streamController.getHeight()) {
                return;
            }

            // Layout changes are posted because this callback can arrive off the UI thread, and
            // layout params must be changed on it.
            post(new Runnable() {

                @Override
                public void run() {
                    ViewGroup.LayoutParams params = getLayoutParams();
                    Rect rect = new Rect();
                    boolean flag = DeviceUtils3.computeRect(streamController.getWidth(),
                            streamController.getHeight(), frameWidth, frameHeight, rect);
                    logger.debug("rect:" + rect + ",isLeftAndRightMargin=" + flag);
                    // When computeFitRect returns true the controller height is kept and the width
                    // comes from the fitted rect; otherwise the controller width is kept and the
                    // height comes from the rect.
                    if (flag) {
                        params.height = streamController.getHeight();
                        params.width = rect.width();
                    } else {
                        params.width = streamController.getWidth();
                        params.height = rect.height();
                    }

                    setLayoutParams(params);
                }
            });

        }

        @Override
        public void onConfigFail(int code) {
            // Forwards the controller's failure code unchanged; with no listener set it is
            // dropped.
            if (stateListener != null) {
                stateListener.onConfigFail(code);
            }
        }
    };

}
