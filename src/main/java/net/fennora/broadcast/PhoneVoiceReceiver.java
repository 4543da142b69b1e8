/*
 * Hears the phone-voice broadcast (net.fennora.phone.voice) while the phone screen is open. Nothing
 * in the mirror app's files says more of what it does with it than that the screen registers it, so
 * it records the call-audio state it is told (extra "on") in the log.
 */
package net.fennora.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.fennora.util.Logger;

public class PhoneVoiceReceiver extends BroadcastReceiver {
    static Logger log = new Logger("PhoneVoiceReceiver");

    @Override
    public void onReceive(Context context, Intent intent) {
        log.info(intent.getAction() + " on=" + intent.getBooleanExtra("on", false));
    }
}
