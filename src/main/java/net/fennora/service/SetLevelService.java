/*
 * Runs as a foreground service with a maximum-priority notification. Each start command promotes
 * it to the foreground and returns START_STICKY so the system restarts it if killed. Destroying
 * the service removes the notification. The notification id is the process id, so it stays the
 * same for the life of the process.
 */
package net.fennora.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import androidx.core.app.NotificationCompat;

import net.fennora.util.Logger;

public class SetLevelService  extends Service {

    static Logger log = new Logger("SetLevelService");
    /**
     * The process id is never zero, and startForeground rejects a zero id.
     */
    private static final int notificationId = android.os.Process.myPid();


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void promoteToForeground() {
        log.debug("setForeground");
        // Build the actual notification
        startForeground(notificationId, buildNotification());
    }

    private Notification buildNotification(){
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,0,
                new Intent(this, SetLevelService.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(this)
                .setContentTitle("SetLevelService")
                .setContentText("SetLevelService...")
                .setTicker("SetLevelService...")
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingIntent)
                .build();
        // Plain assignment replaces every flag the builder set, leaving only FLAG_AUTO_CANCEL.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log.debug("setlevel service onStartCommand");
        // Promote to foreground
        promoteToForeground();
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log.debug("setlevel service onDestroy");
        // Passing true also removes the foreground notification.
        stopForeground(true);
    }
}
