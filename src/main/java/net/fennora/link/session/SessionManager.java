/*
 * The session with the phone-side app: one per phone kind (0 Android, 1 iPhone). start opens the
 * phone's control socket (AppConfig.phoneIp:controlPort; the iPhone's at AppConfig.serverIp, which
 * the iPhone connect manager sets) and asks for a session (request
 * REQ_SESSION with the head unit's mDNS name); the phone answers with auth codes (0 waiting for
 * the user to allow the head unit on the phone, -1 refused) until it accepts (1), followed by its
 * info as JSON (pubkey, encryptedHUID, phoneOsVersion, haveSysScreenInSetting). The socket then
 * stays open: commands go out as REQ_COMMAND with their text, and a closed link ends the session
 * (onServiceStop).
 */
package net.fennora.link.session;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import net.fennora.AppConfig;
import net.fennora.util.Logger;
import net.fennora.util.StreamWriter;

public class SessionManager {
    public static final int REQ_SESSION = 4096;
    public static final int REQ_COMMAND = 4097;
    /** From the phone: its app went to the background (followed by the mode) or came back. */
    public static final int APP_BACKGROUND = 4099;
    public static final int APP_FOREGROUND = 4100;
    public static final int AUTH_WAIT = 0;
    public static final int AUTH_OK = 1;
    public static final int AUTH_REFUSED = -1;

    /** The session the Android screens use (0) or the iPhone ones (1). */
    public static int currentSessionType = 0;
    public static int mirrorMode = 0;
    /** The name the head unit announces itself under, shown in the QR guides. */
    public static String mdnsName = "FennoRa-" + android.os.Build.MODEL;

    private static final SessionManager[] sessions = {new SessionManager(0), new SessionManager(1)};
    static Logger log = new Logger("SessionManager");

    final int type;
    private volatile SessionAuthListener listener;
    private volatile OnConnectedListener onConnectedListener;
    private volatile AppStatusListener appStatusListener;
    private volatile Socket socket;
    private volatile OutputStream os;
    private volatile boolean connected;
    /** The phone's info from the open session, handed to a listener set while it stays open. */
    private volatile String info;
    private Thread thread;

    SessionManager(int type) {
        this.type = type;
    }

    public static SessionManager getInstance(int type) {
        return sessions[type];
    }

    public void setListener(SessionAuthListener listener) {
        this.listener = listener;
    }

    /** Told each time the phone accepts a session (after the auth listener). */
    public void setOnConnectedListener(OnConnectedListener listener) {
        this.onConnectedListener = listener;
    }

    /** Told when the phone-side app goes to the background or comes back (the phone screen). */
    public void setAppStatusListener(AppStatusListener listener) {
        this.appStatusListener = listener;
    }

    public void clearListeners() {
        listener = null;
        onConnectedListener = null;
        appStatusListener = null;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Opens the session on a thread of its own; retry tries the socket for 10 s before it gives up.
     * While a session is open, its listener is told of the success at once, as the first one was.
     */
    public synchronized void start(final boolean retry) {
        if (thread != null && thread.isAlive()) {
            SessionAuthListener l = listener;
            if (connected && l != null) l.onSuccess(info);
            return;
        }
        thread = new Thread("session-" + type) {
            @Override
            public void run() {
                runSession(retry ? 10 : 3);
            }
        };
        thread.start();
    }

    void runSession(int tries) {
        Socket s = null;
        for (int i = 0; i < tries && s == null && !Thread.currentThread().isInterrupted(); i++) {
            try {
                s = new Socket();
                s.connect(new InetSocketAddress(host(), AppConfig.controlPort), 3000);
            } catch (IOException e) {
                s = null;
                sleep(1000);
            }
        }
        SessionAuthListener l = listener;
        if (s == null) {
            log.info("session " + type + ": no phone at " + host() + ":" + AppConfig.controlPort);
            if (l != null) l.onConnectFail();
            return;
        }
        socket = s;
        try {
            os = new BufferedOutputStream(s.getOutputStream());
            InputStream is = new BufferedInputStream(s.getInputStream());
            StreamWriter.writeInt(os, REQ_SESSION);
            StreamWriter.writeString(os, mdnsName);
            while (true) {
                int code = StreamWriter.readInt(is);
                if (listener != null) listener.onAuth(code);
                if (code == AUTH_OK) {
                    info = StreamWriter.readString(is);
                    connected = true;
                    if (listener != null) listener.onSuccess(info);
                    OnConnectedListener c = onConnectedListener;
                    if (c != null) c.onConnected();
                    break;
                } else if (code != AUTH_WAIT) {
                    if (listener != null) listener.onFailed(code);
                    close();
                    return;
                }
            }
            // The session stays open until the phone closes it.
            for (int msg; (msg = StreamWriter.readInt(is)) >= 0; ) {
                AppStatusListener a = appStatusListener;
                if (msg == APP_BACKGROUND) {
                    int mode = StreamWriter.readInt(is);
                    if (a != null) a.onAppToBackground(mode);
                } else if (msg == APP_FOREGROUND && a != null) {
                    a.onAppToForeground();
                }
            }
        } catch (IOException e) {
            log.info("session " + type + " ended: " + e);
        }
        boolean was = connected;
        close();
        if (was && listener != null) {
            listener.onServiceStop();
        }
    }

    String host() {
        return type == 1 ? AppConfig.serverIp : AppConfig.phoneIp;
    }

    /** Sends a command to the phone-side app; false without a session. */
    public boolean sendCommand(String command) {
        OutputStream out = os;
        if (!connected || out == null) {
            return false;
        }
        try {
            synchronized (out) {
                StreamWriter.writeInt(out, REQ_COMMAND);
                StreamWriter.writeString(out, command);
            }
            return true;
        } catch (IOException e) {
            SessionAuthListener l = listener;
            if (l != null) l.onCmdError();
            return false;
        }
    }

    /** Sends a start request for the phone-side app, as JSON {"osType":..,"appType":".."}. */
    public boolean sendCommand(AppCommand command) {
        try {
            return sendCommand(new org.json.JSONObject().put("osType", command.osType).put("appType", command.appType).toString());
        } catch (org.json.JSONException e) {
            return false;
        }
    }

    /** Asks the phone to stop sending its screen. */
    public boolean stopMirror() {
        return sendCommand(net.fennora.link.session.command.KeyValueCommand.create("mirror", 0));
    }

    /** The screen's stream broke: the session ends with it, without telling the listener of a stop. */
    public void handleBreak() {
        stop();
    }

    public void stop() {
        Thread t = thread;
        if (t != null) t.interrupt();
        close();
    }

    /** Drops the session so that the next start opens a new one. */
    public void reset() {
        stop();
        thread = null;
    }

    void close() {
        connected = false;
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

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public interface OnConnectedListener {
        void onConnected();
    }

    public interface AppStatusListener {
        void onAppToBackground(int mode);

        void onAppToForeground();
    }

    public interface SessionAuthListener {
        void onSuccess(String jsonData);

        void onAuth(int code);

        void onFailed(int code);

        void onConnectFail();

        void onCmdError();

        void onServiceStop();
    }
}
