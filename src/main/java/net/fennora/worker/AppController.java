/*
 * Runs the app's background jobs on the WorkerThread; release drops the jobs not yet run.
 */
package net.fennora.worker;

import android.os.Handler;

public class AppController {
    private static AppController instance;
    private Handler handler;

    public static synchronized AppController getInstance() {
        if (instance == null) {
            instance = new AppController();
        }
        return instance;
    }

    public synchronized void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
