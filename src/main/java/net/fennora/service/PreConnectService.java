/*
 * Runs license checking on request: each start command posts the intent's key_check code (998 when
 * absent) with a two-second delay to a handler on a dedicated HandlerThread. Code 995 launches a
 * worker thread that retries the license check once a second for up to 30 seconds and reports the
 * outcome to a main-thread handler, which logs it, drops the worker and clears the static
 * licenseChecking flag. Each check first probes license servers in parallel and takes the first
 * one that answers as the server URL. It then validates the local license file or falls back to
 * certificate status and download.
 */
package net.fennora.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import net.fennora.RuntimeTestActivity;
import net.fennora.utils.ServerAddress;
import net.fennora.util.ShellCommands;
import net.fennora.util.Logger;
import net.fennora.license.DeviceIdUtil;
import net.fennora.license.SN;

public class PreConnectService extends Service {
    Logger log = new Logger("PreConnectService");

    /**
     * Created once, on the first start command; its looper backs licenseHandler.
     */
    DeviceDetectThread deviceThread;
    LicenseHandler licenseHandler;

    private Thread licenseThread = null;
    /**
     * True from the moment a worker thread starts until the main handler receives its 994 result;
     * other classes can read it as a busy flag.
     */
    public static boolean licenseChecking = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        log.debug("service is created");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // LicenseHandler acts only on 995, so the default 998 posts a message that does
            // nothing.
            int msg = intent.getIntExtra("key_check", 998);
            if(deviceThread == null){
                deviceThread = new DeviceDetectThread(this,"DeviceDetectThread");
                deviceThread.start();
            }
            if(licenseHandler == null){
                // Built after the thread is started because HandlerThread.getLooper waits until
                // the thread's looper exists.
                licenseHandler = new LicenseHandler(deviceThread.getLooper());
            }
            licenseHandler.sendEmptyMessageDelayed(msg, 2000);
        }
        // The system does not restart the service on its own after it is killed.
        return Service.START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        log.debug("service is destroyed");
        licenseHandler = null;
        super.onDestroy();
    }

    class LicenseHandler extends Handler{

        public LicenseHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 995: {
                    // 开启独立线程进行license检测
                    log.debug("MSG_CHECK_LICENSE_CONDITION");
                    // A worker that is still alive means a check is in progress, so a repeated 995
                    // is dropped instead of starting a second worker.
                    if (licenseThread != null && licenseThread.isAlive()) {
                        break;
                    }
                    // Posts 1005 before the worker starts; the mainHandler callback has no branch
                    // for 1005 and returns false.
                    mainHandler.sendMessage(Message.obtain(mainHandler, 1005));
                    licenseThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean bl = false;
                            boolean isNeedDownLicense = false;
                            LicenseChecker lc = new LicenseChecker(PreConnectService.this);
                            final long time = System.currentTimeMillis();
                            // Deadline loop that stops early on success. Each pass can block up to
                            // 15 seconds waiting on server probes, plus a one-second pause, so the
                            // 30-second budget allows only a few attempts.
                            while ((System.currentTimeMillis() - time) < 30000) {
                                log.info("license check start");
                                bl = lc.checkLicense();
                                isNeedDownLicense = lc.needDownLicense;
                                log.debug("licenseThread=====bl:" + bl + "IsNeedDownLicense:" + isNeedDownLicense);
                                if (bl) {
                                    break;
                                }
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            // arg1 is 1 when the license was confirmed; arg2 is 1 when the last
                            // attempt decided a download was needed.
                            mainHandler.sendMessage(Message.obtain(mainHandler, 994, (bl ? 1 : 0), (isNeedDownLicense ? 1 : 0)));
                        }
                    });
                    licenseChecking = true;
                    licenseThread.start();
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    class DeviceDetectThread extends HandlerThread{

        Context context;
        DeviceDetectThread(Context context,String name) {
            super(name);
            this.context  = context;
        }

        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();
        }
    }

    /**
     * Built during field initialization without a looper argument, so it binds to the thread that
     * constructs the service (the main thread) and its callback runs there. The callback reads and
     * clears licenseThread, which the detect-thread handler also reads and sets.
     */
    Handler mainHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 994) {
                final int cert = message.arg1;
                final int needDown = message.arg2;
                log.info("==> MSG_CHECK_LICENSE_DOWNLOAD_IS_SUCCESS:" + message.arg1);
                log.info("==> MSG_CHECK_LICENSE_DOWNLOAD_IS_SUCCESS:" + message.arg2);
                // The download outcome is logged only when the worker flagged a download; cert
                // then tells whether the check succeeded.
                if (needDown == 1) {
                    if (cert == 1) {
                        log.notice("cert download ok");
                    } else {
                        log.notice("cert download ng");
                    }
                }
                // The worker has already sent this result; nulling the field lets the next 995
                // start a new worker.
                if (licenseThread != null) {
                    licenseThread.interrupt();
                    licenseThread = null;
                }
                licenseChecking = false;
            } else if(message.what == 1006){
            }
            // Returning false lets the Handler also run its own handleMessage.
            return false;
        }
    });

    class LicenseChecker {
        private Context context = null;
        /**
         * Written by the first probe thread that passes its checks, and read by checkLicense after
         * its wait; null means no server qualified.
         */
        private String reachableSite = null;
        /**
         * Monitor shared by the probe threads and checkLicense; a probe notifies it after
         * recording reachableSite.
         */
        private Object lock = new Object();
        /**
         * Set whenever the local file is absent or its local check fails; the worker reads it
         * after each attempt.
         */
        public boolean needDownLicense = false;

        public LicenseChecker(Context context) {
            this.context = context;
        }

        private boolean verifyLicense(String data) {
            boolean isLicenseValid = false;

            // Only the result "1" counts as valid; any other result reports status -6 and defers
            // to checkCertStatus.
            String jsonStr = DeviceIdUtil.LicenseCrypto.verify(data.toString(), "");
            if (jsonStr.equals("1")) {
                isLicenseValid = true;
            } else {
                DeviceIdUtil.reportCertStatus(-6);
                isLicenseValid = checkCertStatus();
            }
            return isLicenseValid;
        }

        private boolean checkCertStatus() {
            boolean retVal = false;
            // Branches are tested in order: "-99", then "1", then any status containing 2 or 3,
            // then any containing 0. Only "1" can succeed, and only if downloadCert returns 0; a
            // null status also yields false. Example: "20" takes the 2-or-3 branch before the 0
            // branch is tried.
            String cerStatus = DeviceIdUtil.getCertStatus(context, true);
            log.debug("cerStatus = " + cerStatus);
            if (cerStatus != null) {
                if (cerStatus.equals("-99")) {
                    log.debug("CERT_STATUS_UNABLE_TO_GET_SN ");
                } else if (cerStatus.equals("1")) {
                    log.debug("CERT_STATUS_VALID will downloadCert ... ");
                    StringBuilder local_response = new StringBuilder();
                    if (DeviceIdUtil.downloadCert(context, "", local_response, true) == 0) {
                        retVal = true;
                    }
                } else if (cerStatus.contains("2") || cerStatus.contains("3")) {
                    log.debug("CERT_STATUS_NEED_REACTIVATE :" + cerStatus);
                } else if (cerStatus.contains("0")) {
                    log.debug("CERT_STATUS_NOT_VALID ");
                } else {
                    log.debug("QUIT_CAUSE_LICENSE_CERTERROR ");
                }
            }
            return retVal;
        }

        /**
         * License check
         *
         * @return true if license OK
         */
        public boolean checkLicense() {
            boolean isLicenseOk = false;
            // Check which license server is reachable
            String[] licenseServers = { ServerAddress.resolve(""),
                    ServerAddress.resolve(""), ServerAddress.resolve("") };
            // One probe thread per server address, all racing to record reachableSite.
            for (String server : licenseServers) {
                new Thread(new SiteReachableChecker(server)).start();
            }

            synchronized (lock) {
                try {
                    // Waits until the first probe notifies or 15 seconds pass; after a timeout
                    // reachableSite may still be null.
                    lock.wait(15000);
                } catch (InterruptedException e) {
                    log.debug("check error : " + e.getMessage());
                }
            }

            log.debug("Send: " + reachableSite);
            RuntimeTestActivity.runAllChecks();
            // Hands the chosen server, possibly null, to the crypto layer before any check runs.
            DeviceIdUtil.LicenseCrypto.setServerUrl(reachableSite);

            String licensePath = context.getDir("license", Context.MODE_PRIVATE).getAbsolutePath()
                    + "/" + ShellCommands.licenseFileName;
            File licenseFile = new File(licensePath);
            // The file is created when missing, and existence is tested again below, so the branch
            // taken depends on whether initLicenseFile produced it.
            if (!licenseFile.exists()) {
                DeviceIdUtil.initLicenseFile();
            }
            String cert = DeviceIdUtil.getSerial(context);
            // Without a serial the check fails at once and leaves needDownLicense unchanged.
            if (cert == null || cert.trim().length() == 0) {
                return false;
            }

            if (licenseFile.exists()) {
                StringBuilder content = new StringBuilder();
                int res = DeviceIdUtil.checkLocalCert(context, content);
                log.debug("localCertStatus = " + res);
                // Local status 1 accepts the license without the network. Any other status is
                // reported, and the content is verified remotely only when a server was reached.
                if (res == 1) {
                    mainHandler.sendMessage(Message.obtain(mainHandler, 1007));
                    isLicenseOk = true;
                } else {
                    boolean bl = false;
                    if (reachableSite != null && reachableSite.length() > 0) {
                        bl = true;
                    }
                    DeviceIdUtil.reportCertStatus(res);
                    needDownLicense = true;
                    if (bl) {
                        isLicenseOk = verifyLicense(content.toString());
                    }
                }
            } else {
                // With no local file: if a server was reached, the certificate status decides.
                // Otherwise the offline certificate is checked unless SN contains the serial, and
                // the result stays false either way.
                boolean isServerOk = (reachableSite != null && reachableSite.length() > 0);
                // Download license if network ok
                log.debug("License Server OK? " + isServerOk);
                needDownLicense = true;
                if (isServerOk) {
                    isLicenseOk = checkCertStatus();
                } else {
                    boolean bl = false;
                    if (SN.contains(cert)) {
                        bl = true;
                    }
                    if (false == bl) {
                        StringBuilder content = new StringBuilder();
                        if (DeviceIdUtil.checkOfflineCert(context, true, content) == 1) {
                        }
                    }
                }
            }

            return isLicenseOk;
        }

        /**
         * Raw HTTP connection, reads the test page of the site and marks the site reachable
         *
         */
        public class SiteReachableChecker implements Runnable {
            String baseUrl = null;

            public SiteReachableChecker(String url) {
                baseUrl = url;
            }

            @Override
            public void run() {
                // Fetches a fixed page under the server base URL, with a 15-second connect timeout
                // and a 10-second read timeout.
                String serviceUrl = baseUrl + "/1.html";

                HttpURLConnection connection = null;

                try {
                    URL url = new URL(serviceUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setReadTimeout(10000);
                    connection.setConnectTimeout(15000);
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    connection.setDoOutput(false);

                    connection.connect();

                    BufferedReader in = null;
                    in = new BufferedReader(new InputStreamReader(
                            connection.getInputStream()));

                    StringBuilder response = new StringBuilder();

                    String inputLine;
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    // A site already recorded wins; later probes return without notifying.
                    if (reachableSite != null) {
                        return;
                    }
                    // Only a response body that passes this comparison marks the site; any other
                    // body returns without notifying.
                    if (!"".equalsIgnoreCase(response.toString())) {
                        return;
                    }
                    reachableSite = baseUrl;
                    synchronized (lock) {
                        lock.notify();
                    }
                } catch (Exception e) {
                    // Connection and read failures are only logged; that probe never notifies, so
                    // checkLicense falls back on its timeout.
                    log.debug("CheckSiteReachableThread : " + e.getMessage());
                }
            }
        }
    }
}
