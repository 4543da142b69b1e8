/*
 * Keeps a background thread polling USB authorization every two seconds while the service runs.
 * Each failed poll refreshes USB, and repeated failures stop the service. onCreate publishes the
 * instance in a static field so the thread can call stopSelf on it. onStartCommand starts at most
 * one thread, and onDestroy interrupts and clears it.
 */
package net.fennora.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import androidx.annotation.Nullable;

import net.fennora.util.DeviceUtils;
import net.fennora.util.Logger;
import net.fennora.jni.UsbConfig;

public class MonitorService extends Service {
    /**
     * Set in onCreate and not cleared here; the monitor thread reaches the service through it to
     * stop it.
     */
    public static MonitorService instance = null;
    Logger log = new Logger("MonitorService");

    private MonitorThread monitorThread = null;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        log.debug("onCreate start");
        instance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log.debug("onDestroy start");
        if(monitorThread != null){
            monitorThread.interrupt();
            monitorThread = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        log.debug("service start");
        // Repeated start commands reuse the running thread, so only one poller exists per service
        // instance.
        if(null == monitorThread){
            monitorThread = new MonitorThread();
            monitorThread.start();
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    private class MonitorThread extends Thread {
        boolean running = true;
        @Override
        public void interrupt() {
            // Clearing the flag ends the loop even when the interrupt lands outside sleep, or
            // inside it, where the InterruptedException is only printed.
            running = false;
            super.interrupt();
        }

        @Override
        public void run() {
            log.debug("thread start");
            DeviceUtils.refreshUsb();
            // Starting at true means the first failed poll cannot trigger a stop on its own.
            boolean usbIsRunningLast = true;
            int count = 0;

            while (running) {
                boolean usbIsRunning = UsbConfig.sendAuth();
                log.debug("usbIsRunning = " + usbIsRunning + "\nusbIsRunningLast = " + usbIsRunningLast);
                if(!usbIsRunning) {
                    DeviceUtils.refreshUsb();
                    count ++;
                    log.debug("count = " + count);
                }else{
                    count = 0;
                }
                try {
                    sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Stop the service once USB has been down for several consecutive checks
                if(!usbIsRunning && !usbIsRunningLast && count > 2){
                    // Example: polls fail, fail, fail give count 1, 2, 3, and the stop fires on
                    // the third, since count exceeds 2 and the previous poll also failed; any
                    // successful poll resets count to 0.
                    log.debug("stop Monitorservices");
                    MonitorService.instance.stopSelf();
                }

                usbIsRunningLast = usbIsRunning;
            }
        }

    }

}
