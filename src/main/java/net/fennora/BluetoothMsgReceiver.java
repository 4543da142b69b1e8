/*
 * Receives the Bluetooth state broadcasts BaseActivityImpl registers it for (bt.connected,
 * bt.notconnected, bt.opened, a2dp.acquire.fail and the vendor report) and shows a waiting toast
 * while the phone is not connected over Bluetooth; dismissWaitingDialog takes it away.
 */
package net.fennora;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import net.fennora.util.Logger;

public class BluetoothMsgReceiver extends BroadcastReceiver {
    Logger log = new Logger("BluetoothMsgReceiver");
    private Toast waiting;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        log.info("<== Receive broadcast: " + action);
        if ("net.fennora.bt.connected".equals(action)) {
            dismissWaitingDialog();
        } else if ("net.fennora.bt.notconnected".equals(action) || "net.fennora.a2dp.acquire.fail".equals(action)) {
            dismissWaitingDialog();
            waiting = Toast.makeText(context, action, Toast.LENGTH_LONG);
            waiting.show();
        }
    }

    public void dismissWaitingDialog() {
        if (waiting != null) {
            waiting.cancel();
            waiting = null;
        }
    }
}
