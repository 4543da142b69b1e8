/*
 * Broadcast receiver that reacts to three actions. A Wi-Fi network-state change to CONNECTED
 * starts PreConnectService with key_check 995. A mirror status query is answered with a broadcast
 * saying whether Android or iOS mirroring is active. A start request either launches the app or
 * sends a command over the current session. When the send fails, the receiver starts a shell
 * command on a background thread and stores the command in CommandHelper.pendingCommand; if
 * AppConfig.waitForReconnect is set, it also registers a listener that resends the command on the
 * next connection.
 */
package net.fennora;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import net.fennora.link.session.AppCommand;
import net.fennora.link.session.SessionManager;
import net.fennora.link.session.command.CommandHelper;
import net.fennora.link.mirror.MirrorState;
import net.fennora.util.Logger;
import net.fennora.util.ShellCommands;
import net.fennora.service.PreConnectService;

public class AutoLaunchReceiver extends BroadcastReceiver {

    public static boolean launchPending = false;

    Logger log = new Logger("AutoLaunchReceiver");


    @Override
    public void onReceive(Context context, Intent intent) {
        log.info("Auto Launch onReceive = " + intent.getAction());

        if (intent.getAction().equalsIgnoreCase("BTPHONE_TO_SPEECH")) {
        }

        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) { //wifi change
            NetworkInfo ni = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            log.debug("wifi state = " + (ni == null ? "NetworkInfo == null" : ni.getState()));
            // Other states, and a missing NetworkInfo extra, are ignored.
            if ((ni != null) && (ni.getState() == NetworkInfo.State.CONNECTED)) {
                Intent service = new Intent(context, PreConnectService.class);
                service.putExtra("key_check", 995);
                context.startService(service);
            }

        } else if ("net.fennora.mirror.checkstatus".equals(intent.getAction())) {
            // Any other mirroring type, including null, sends no reply.
            if ("Android".equals(MirrorState.getMirroringType())) {//Android MirroringType
                if (MirrorState.isMirroring()) {
                    Intent mirrorIn = new Intent("net.fennora.android.mirror.in");
                    context.sendBroadcast(mirrorIn);
                    log.info("==> Send broadcast: net.fennora.android.mirror.in");
                } else {
                    Intent mirrorOut = new Intent("net.fennora.android.mirror.out");
                    context.sendBroadcast(mirrorOut);
                    log.info("==> Send broadcast: net.fennora.android.mirror.out");
                }
            } else if ("iOS".equals(MirrorState.getMirroringType())) {//iOS MirroringType
                if (MirrorState.isMirroring()) {
                    Intent iphoneInnerMirrorIn = new Intent("net.fennora.iphone.inner.mirror.in");
                    context.sendBroadcast(iphoneInnerMirrorIn);
                    log.info("==> Send broadcast: net.fennora.iphone.inner.mirror.in");
                } else {
                    Intent iphoneInnerMirrorOut = new Intent("net.fennora.iphone.inner.mirror.out");
                    context.sendBroadcast(iphoneInnerMirrorOut);
                    log.info("==> Send broadcast: net.fennora.iphone.inner.mirror.out");
                }
            }
        } else if ("net.fennora.start.ec".equals(intent.getAction()) ) {
            // Both extras default to -1, so an intent missing either one is dropped.
            int ece = intent.getIntExtra("ec_os_type",-1);
            int ecType = intent.getIntExtra("ec_app_type",-1);
            log.info("ec_os_type="+ece+",ec_app_type="+ecType);
            if(ece == -1 || ecType == -1){
                return;
            }
            // The OS type is stored globally before the command is built from the app type.
            CommandHelper.osType = ece;
            AppCommand aCmd = CommandHelper.createCommand(ecType);
            log.debug("GlobalValues.mAppStart=" + AppConfig.appStarted);
            log.debug("GlobalValues.mAppOnFront=" + AppConfig.isForeground);
            // App not started: launch it with the raw values; the built command is not sent in
            // this branch.
            if (!AppConfig.appStarted) {
                MirrorState.launchApp(ece,ecType);
            } else {
                // A false return from sendCommand means the message did not go out.
                if(!SessionManager.getInstance(SessionManager.currentSessionType).sendCommand(aCmd)) {//cmd message send failed
                    log.debug("sendCmd failed");
                    // The shell command runs on its own thread, so onReceive returns without
                    // waiting for it.
                    new Thread("start carman") {
                        public void run() {
                            ShellUtils.execNoOutput(ShellCommands.CMD_START_CARMAN);
                        }
                    }.start();
                    // Stays set even when no listener is registered below.
                    CommandHelper.pendingCommand = aCmd;
                    if(AppConfig.waitForReconnect){
                        SessionManager.getInstance(SessionManager.currentSessionType).setOnConnectedListener(new SessionManager.OnConnectedListener() {
                            @Override
                            public void onConnected() {
                                log.debug("onConnected");
                                // Checked because a later successful send may already have cleared
                                // the pending command.
                                if(CommandHelper.pendingCommand != null){
                                    log.debug("sendCmd");
                                    SessionManager.getInstance(SessionManager.currentSessionType).sendCommand(CommandHelper.pendingCommand);
                                    // Cleared after the resend so that a later connect does not
                                    // send the same command again.
                                    CommandHelper.clearPendingCommand();
                                }
                            }
                        });
                    }
                } else {
                    // A successful send discards any command left pending by an earlier failure.
                    CommandHelper.clearPendingCommand();
                }

                // Runs whether or not the send succeeded.
                if(!AppConfig.isForeground){
                    MirrorState.bringToFront();
                }
            }
        }
    }
}
