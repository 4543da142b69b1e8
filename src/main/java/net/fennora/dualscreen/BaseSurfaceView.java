/*
 * The surface the Android phone screen views draw on (ImageSurfaceView, StreamSurfaceView,
 * mirror.HardwareDecodeInnerView): the shared stream (StreamController, also under the name
 * frameBuffer that StreamSurfaceView uses), the StateListener the screen listens with, the
 * counters the screen's stats line reads, and the keys and touches the views pass to the phone.
 */
package net.fennora.dualscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class BaseSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /** What the screen hears of the stream: ready, first frame shown, reconnecting, broken, capture refused. */
    public interface StateListener {
        void onPrepare();

        void onFirstFrame();

        void onReconnect();

        void onBreak();

        void onConfigFail(int result);
    }

    protected StreamController streamController = StreamController.getInstance();
    protected StreamController frameBuffer = streamController;
    protected StateListener listener;
    /** The same listener, under the name HardwareDecodeInnerView reads (its reader thread has a field listener of its own). */
    protected StateListener streamListener;
    protected long dataSpeed;
    protected long fps;
    protected long fpsInfo;
    protected boolean isIOSPhone;
    /** 0 normal, 2 dimmed (the screen's light button). */
    protected int lightMode;

    public BaseSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnStateChangeListener(StateListener listener) {
        this.listener = streamListener = listener;
    }

    public void setLightMode(int mode) {
        lightMode = mode;
        setAlpha(mode == 2 ? 0.5f : 1.0f);
    }

    /** A key of the float menu (back, menu) for the phone. */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        streamController.sendKeyEvent(keyCode, event);
        return true;
    }

    public void dispatchTouch(MotionEvent event) {
        streamController.sendTouchEvent(event);
    }

    public void handleTouch(MotionEvent event) {
        dispatchTouch(event);
    }

    /** Starts receiving again, as the screen asks after the phone came back. */
    public void reconnect() {
        startReceive();
    }

    public void startReceive() {
    }

    public void startStream() {
    }

    public void stopDrawing() {
    }

    public void destroyCache() {
    }

    public void release() {
    }

    public long getDataSpeed() {
        return dataSpeed;
    }

    public long getFPSInfo() {
        return fps;
    }

    public long getDelay() {
        return streamController.getDelay();
    }

    public long getAllDelay() {
        return getDelay();
    }

    public long getNetworkDelay() {
        return getDelay();
    }

    public long getDecodeDelay() {
        return 0;
    }

    public long getRenderDelay() {
        return 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
