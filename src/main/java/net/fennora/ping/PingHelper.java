/*
 * Measures the link to the phone over Wi-Fi for the phone screen: once a second between start and
 * stop it times a connection to the phone's control port (AppConfig.phoneIp:controlPort) and posts
 * message 4353 to the screen's handler with the milliseconds as an Integer (a failed try counts as
 * the 3 s timeout).
 */
package net.fennora.ping;

import android.os.Handler;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import net.fennora.AppConfig;

public class PingHelper {
    public static final int MSG_PING = 4353;

    private final Handler handler;
    private volatile Thread thread;

    public PingHelper(Handler handler) {
        this.handler = handler;
    }

    public synchronized void start() {
        if (thread != null) {
            return;
        }
        thread = new Thread("ping") {
            @Override
            public void run() {
                while (thread == this) {
                    long t0 = System.currentTimeMillis();
                    int ms;
                    try (Socket s = new Socket()) {
                        s.connect(new InetSocketAddress(AppConfig.phoneIp, AppConfig.controlPort), 3000);
                        ms = (int) (System.currentTimeMillis() - t0);
                    } catch (IOException e) {
                        ms = 3000;
                    }
                    if (thread != this) break;
                    handler.obtainMessage(MSG_PING, Integer.valueOf(ms)).sendToTarget();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        };
        thread.start();
    }

    public synchronized void stop() {
        Thread t = thread;
        thread = null;
        if (t != null) t.interrupt();
    }
}
