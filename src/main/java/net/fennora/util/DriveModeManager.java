/*
 * The head unit's drive mode for the phone screen: between start and release it listens for the
 * head unit's drive-mode broadcast (ACTION, boolean extra "opened") and tells its listener when
 * drive mode opens or closes; when it opens while the phone's session is down, the listener hears
 * onConnPhoneFailed instead (the screen then shows its QR guide and polls isDriveModeSupported).
 */
package net.fennora.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import net.fennora.link.session.SessionManager;

public class DriveModeManager {
    public static final String ACTION = "net.fennora.drivemode.changed";

    public interface DriveModeListener {
        void onDriveModeOpened();

        void onDriveModeClosed();

        void onConnPhoneFailed();
    }

    static DriveModeListener listener;
    static BroadcastReceiver receiver;
    static Logger log = new Logger("DriveModeManager");

    public static void setListener(DriveModeListener l) {
        listener = l;
    }

    public static void clearListener() {
        listener = null;
    }

    public static void init(Context context) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                DriveModeListener l = listener;
                if (l == null) return;
                if (!intent.getBooleanExtra("opened", false)) {
                    l.onDriveModeClosed();
                } else if (isDriveModeSupported()) {
                    l.onDriveModeOpened();
                } else {
                    l.onConnPhoneFailed();
                }
            }
        };
    }

    public static void start(Context context) {
        if (receiver != null) {
            context.registerReceiver(receiver, new IntentFilter(ACTION));
        }
    }

    public static void release(Context context) {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                log.info("drive mode receiver was not registered");
            }
            receiver = null;
        }
    }

    /** Drive mode reaches the phone only over its session. */
    public static boolean isDriveModeSupported() {
        return SessionManager.getInstance(0).isConnected();
    }
}
