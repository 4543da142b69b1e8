/*
 * The mirror app's background worker, started once by FennoRaApplication and interrupted by
 * killMyProcess: a looper thread that AppController posts its jobs to.
 */
package net.fennora.worker;

import android.os.HandlerThread;

public class WorkerThread extends HandlerThread {
    private static WorkerThread instance;

    private WorkerThread() {
        super("fennora_worker");
    }

    public static synchronized WorkerThread getInstance() {
        if (instance == null || !instance.isAlive() && instance.getState() != State.NEW) {
            instance = new WorkerThread();
        }
        return instance;
    }

    @Override
    public synchronized void start() {
        if (getState() == State.NEW) {
            super.start();
        }
    }
}
