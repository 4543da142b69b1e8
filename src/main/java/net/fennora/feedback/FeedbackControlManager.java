/*
 * The control link to the phone-side app on the iPhone (the "ID"): create connects to the phone at
 * the given address (the USB link's 127.0.0.1 when none is known yet) on AppConfig.innerMirrorCtrlPort in the
 * framing of util.StreamWriter, and tells its callback: onIDIsReady once connected, then
 * onIDForeground / onBackground as the phone reports its app in front (4100) or behind (4099),
 * onIDDisconnected when the link drops, onIDConnectFailed when it can't be opened. Touches on the
 * mirror view go back to the phone as request 4101 with action, x, y (per mille of the view).
 */
package net.fennora.feedback;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import net.fennora.AppConfig;
import net.fennora.util.Logger;
import net.fennora.util.StreamWriter;

public class FeedbackControlManager {
    public static final int APP_BACKGROUND = 4099;
    public static final int APP_FOREGROUND = 4100;
    public static final int REQ_TOUCH = 4101;
    static Logger log = new Logger("FeedbackControl");
    private static final List<FeedbackControlManager> all = new ArrayList<>();

    public enum FeedbackState {IDLE, FOREGROUND, BACKGROUND}

    public volatile FeedbackState state = FeedbackState.IDLE;
    private final String ip;
    private final FeedbackCallback callback;
    private volatile Socket socket;
    private volatile OutputStream os;
    private volatile boolean started;
    private Thread thread;

    FeedbackControlManager(String ip, FeedbackCallback callback) {
        this.ip = ip == null || ip.isEmpty() ? "127.0.0.1" : ip;
        this.callback = callback;
    }

    public static FeedbackControlManager create(String ip, FeedbackCallback callback) {
        FeedbackControlManager manager = new FeedbackControlManager(ip, callback);
        synchronized (all) {
            all.add(manager);
        }
        manager.start();
        return manager;
    }

    public static boolean isSupported() {
        return true;
    }

    public static boolean isServiceRunning() {
        synchronized (all) {
            for (FeedbackControlManager m : all) {
                if (m.isRunning()) return true;
            }
        }
        return false;
    }

    public static void releaseAll() {
        List<FeedbackControlManager> copy;
        synchronized (all) {
            copy = new ArrayList<>(all);
        }
        for (FeedbackControlManager m : copy) m.release();
    }

    public static void shutdown() {
        releaseAll();
    }

    synchronized void start() {
        if (thread != null && thread.isAlive()) return;
        started = true;
        thread = new Thread("feedback-" + ip) {
            @Override
            public void run() {
                runLink();
            }
        };
        thread.start();
    }

    void runLink() {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(ip, AppConfig.innerMirrorCtrlPort), 3000);
        } catch (IOException e) {
            log.info("no phone app at " + ip + ":" + AppConfig.innerMirrorCtrlPort);
            started = false;
            callback.onIDConnectFailed();
            return;
        }
        socket = s;
        try {
            os = s.getOutputStream();
            InputStream is = new BufferedInputStream(s.getInputStream());
            callback.onIDIsReady();
            for (int msg; (msg = StreamWriter.readInt(is)) >= 0; ) {
                if (msg == APP_FOREGROUND) {
                    state = FeedbackState.FOREGROUND;
                    callback.onIDForeground();
                } else if (msg == APP_BACKGROUND) {
                    state = FeedbackState.BACKGROUND;
                    callback.onBackground();
                }
            }
        } catch (IOException e) {
            log.info("feedback link ended: " + e);
        }
        boolean wasOpen = socket != null;
        close();
        if (wasOpen) callback.onIDDisconnected();
    }

    public boolean isConnected() {
        return socket != null;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isRunning() {
        return started && socket != null;
    }

    public boolean isReady() {
        return isConnected();
    }

    public boolean isActive() {
        return state == FeedbackState.FOREGROUND;
    }

    public boolean isTouchReady() {
        return isConnected();
    }

    public boolean isTouchEnabled() {
        return isConnected();
    }

    /** Sends the touch to the phone; false without a link. */
    public boolean sendTouch(TouchEventWrapper event) {
        OutputStream out = os;
        if (out == null || event == null) return false;
        try {
            synchronized (out) {
                StreamWriter.writeInt(out, REQ_TOUCH);
                StreamWriter.writeInt(out, event.action);
                StreamWriter.writeInt(out, event.x);
                StreamWriter.writeInt(out, event.y);
            }
            return true;
        } catch (IOException e) {
            callback.onCmdError();
            return false;
        }
    }

    public boolean sendTouchEvent(TouchEventWrapper event) {
        return sendTouch(event);
    }

    /** Drops the link without telling the callback. */
    public void stop() {
        started = false;
        Thread t = thread;
        if (t != null) t.interrupt();
        close();
    }

    public void reset() {
        stop();
        state = FeedbackState.IDLE;
    }

    public void release() {
        reset();
        synchronized (all) {
            all.remove(this);
        }
    }

    void close() {
        Socket s = socket;
        socket = null;
        os = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
            }
        }
    }

    public interface FeedbackCallback {
        void onCheckLicense(int result, int reason, String message);

        void onIDDisconnected();

        void onIDIsReady();

        void onIDForeground();

        void onBackground();

        void onCmdError();

        void onIDConnectFailed();

        void onAuthFailed();

        void onServiceStop();

        void onSkipCheckID();

        void onFailed();
    }
}
