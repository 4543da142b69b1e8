/*
 * The LC01 head unit's message receiver, which the phone screen keeps a field of but never
 * creates or registers; it logs what it is given.
 */
package net.fennora.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.fennora.util.Logger;

public class LC01MsgReceiver extends BroadcastReceiver {
    static Logger log = new Logger("LC01MsgReceiver");

    @Override
    public void onReceive(Context context, Intent intent) {
        log.info("LC01 message: " + intent.getAction());
    }
}
