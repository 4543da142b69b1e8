/*
 * Application object that, at process start, sets up logging, analytics, service management,
 * fonts, Bugly crash reporting and patching, mirror state and a worker thread. It offers two ways
 * to shut the process down. killMyProcess broadcasts quit, shows a managed navigation bar again,
 * releases the controller, stops the worker, runs a quit shell command and kills the process by
 * PID. exit finishes the tracked activities and calls System.exit. The static instance is set in
 * onCreate, and both shutdown paths use it.
 */
package net.fennora;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;

import java.util.Timer;
import java.util.TimerTask;

import net.fennora.link.mirror.MirrorState;
import net.fennora.analytics.EventTracker;
import net.fennora.util.DeviceUtils2;
import net.fennora.util.Logger;
import net.fennora.util.ServiceManager;
import net.fennora.util.ShellCommands;
import net.fennora.util.ToastUtils;
import net.fennora.worker.AppController;
import net.fennora.worker.WorkerThread;

public class FennoRaApplication extends Application {
    @Override
    public void onCreate() {
        log.debug("FennoRaApplication->onCreate");
        super.onCreate();
        // Set before the rest of the setup, so getInstance already returns this object during it.
        instance = this;
        sesToastUtils = new ToastUtils(getApplicationContext());
        EventTracker.init(getApplicationContext());
        Logger.setLevel(3);
        Logger.start();

        ServiceManager.getInstance().init(this);
        font = new FontConfig();
        initBugly();
        MirrorState.init(this);
        // Started once here; killMyProcess interrupts it.
        WorkerThread.getInstance().start();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so Tinker is installed before initBugly
        // registers the patch listener.
        Beta.installTinker();
    }

    /**
     * Static so that killMyProcess can log without an instance.
     */
    static Logger log = new Logger("FennoRaApplication");

    private Timer mTimer = new Timer();
    private volatile boolean mMirrorMonitorStarted = false;
    private MirrorMonitorTask mMirrorStateMonitor = new MirrorMonitorTask();

    /**
     * Null until onCreate runs; killMyProcess and exit both dereference it.
     */
    static FennoRaApplication instance;
    public static ToastUtils sesToastUtils;
    public static FontConfig font;

    public static FennoRaApplication getInstance() {
        return instance;
    }

    /**
     * The quit broadcast goes out first, so receivers hear it while this process is still alive.
     * Logger.stop comes just before killProcess, so the log lines above are still written.
     */
    public static void killMyProcess(Context context) {
        context.sendBroadcast(new Intent("net.fennora.app.quit"));
        instance.stopMirrorStateMonitor();
        if (DeviceUtils2.isNavBarManaged()) {
            log.info("==> Send broadcast: net.fennora.navbar:SHOW");
            context.sendBroadcast(new Intent().setAction("net.fennora.navbar").putExtra("COMMAND", "SHOW"));
        }

        AppController.getInstance().release();
        WorkerThread.getInstance().interrupt();
        // Passes a timeout of 50, so a hanging quit command cannot hold up the kill for long.
        ShellUtils.execWithOutputTimeout(ShellCommands.CMD_QUIT, null, 50);
        log.info("==> Send broadcast: net.fennora.app.quit");
        AppConfig.appStarted = false;
        Logger.stop();
        // Kills this process by PID; nothing after this call runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Finishes each activity in AppConfig.activities that is non-null and not already finishing.
     * Any exception in the loop is swallowed, and System.exit(0) runs in finally either way.
     */
    public void exit() {
        Logger.stop();
        AppConfig.appStarted = false;
        instance.stopMirrorStateMonitor();
        try {
            for (Activity activity : AppConfig.activities) {
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        } catch (Exception e) {

        } finally {
            System.exit(0);
        }
    }

    protected void initBugly() {
        // The listener only logs each patch event, with download progress shown as saved/total.
        Beta.betaPatchListener = new BetaPatchListener() {
            @Override
            public void onApplySuccess(String msg) {
                log.info("onApplySuccess==>" + msg);
            }

            @Override
            public void onApplyFailure(String msg) {
                log.info("onApplyFailure==>" + msg);
            }

            @Override
            public void onDownloadReceived(long savedLength, long totalLength) {
                log.info("onDownloadReceived==>" + savedLength + "/" + totalLength);
            }

            @Override
            public void onDownloadSuccess(String msg) {
                log.info("onDownloadSuccess==>" + msg);
            }

            @Override
            public void onDownloadFailure(String msg) {
                log.info("onDownloadFailure==>" + msg);
            }

            @Override
            public void onPatchReceived(String patchFileUrl) {
                log.info("onPatchReceived==>" + patchFileUrl);
            }

            @Override
            public void onPatchRollback() {
                log.info("onPatchRollback");
            }
        };
        String app_id = "YOUR_BUGLY_APP_ID";
        // The last argument, false, is Bugly's debug flag.
        Bugly.init(this, app_id, false);
    }

    public void startMirrorStateMonitor() {
        log.debug("startMirrorStateMonitor");
    }

    public void stopMirrorStateMonitor() {
        log.debug("stopMirrorStateMonitor");
    }

    /**
     * An inner class, so sendBroadcast goes through the enclosing application context.
     */
    private class MirrorMonitorTask extends TimerTask {
        @Override
        public void run() {
            // Any other mirroring type, including null, sends nothing.
            if ("Android".equals(MirrorState.getMirroringType())) {  // Android MirroringType
                if (MirrorState.isMirroring()) {
                    Intent mirrorIn = new Intent("net.fennora.android.mirror.in");
                    sendBroadcast(mirrorIn);
                    log.info("==> Send broadcast: net.fennora.android.mirror.in");
                } else {
                    Intent mirrorOut = new Intent("net.fennora.android.mirror.out");
                    sendBroadcast(mirrorOut);
                    log.info("==> Send broadcast: net.fennora.android.mirror.out");
                }
            } else if ("iOS".equals(MirrorState.getMirroringType())) { // iOS MirroringType
                // iphoneConnectType 0 selects the plain iPhone broadcasts; any other value selects
                // the inner ones.
                if (AppConfig.iphoneConnectType == 0) {
                    if (MirrorState.isMirroring()) {
                        Intent mirrorIn = new Intent("net.fennora.iphone.mirror.in");
                        sendBroadcast(mirrorIn);
                        log.info("==> Send broadcast: net.fennora.iphone.mirror.in");
                    } else {
                        Intent mirrorOut = new Intent("net.fennora.iphone.mirror.out");
                        sendBroadcast(mirrorOut);
                        log.info("==> Send broadcast: net.fennora.iphone.mirror.out");
                    }
                } else {
                    if (MirrorState.isMirroring()) {
                        Intent iphoneInnerMirrorIn = new Intent("net.fennora.iphone.inner.mirror.in");
                        sendBroadcast(iphoneInnerMirrorIn);
                        log.info("==> Send broadcast: net.fennora.iphone.inner.mirror.in");
                    } else {
                        Intent iphoneInnerMirrorOut = new Intent("net.fennora.iphone.inner.mirror.out");
                        sendBroadcast(iphoneInnerMirrorOut);
                        log.info("==> Send broadcast: net.fennora.iphone.inner.mirror.out");
                    }
                }
            }
        }
    }
}
