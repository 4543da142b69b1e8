/*
 * The licence check of the Android connection (AndroidConnectManager.checkLicense) and the
 * queries of its error path. check asks the licence server (utils.ServerAddress) on a thread of
 * its own and answers: onCheckOK when the stored certificate or one the server hands out is
 * valid, else onCheckFail(280, type, text) with the type the screens' licence dialogs show:
 * 1 expired (the server asks for reactivation), 2 not valid, 3 no connection to the server,
 * 6 no serial number. queryLicenseNum asks how many licences the server can still grant to this
 * head unit: the count, 0 none, -16 no connection, -15 a reply that is no number.
 */
package net.fennora.license;

import android.content.Context;

import net.fennora.util.Logger;
import net.fennora.utils.ServerAddress;

public class LicenseChecker {
    public static final int CHECK_FAIL = 280;
    static Logger log = new Logger("LicenseChecker");
    private final Context context;

    public LicenseChecker(Context context) {
        this.context = context;
    }

    public void check(final LicenseCheckListener listener) {
        new Thread("license check") {
            @Override
            public void run() {
                int type = checkType();
                log.info("license check: " + type);
                if (type == 0) {
                    listener.onCheckOK();
                } else {
                    listener.onCheckFail(CHECK_FAIL, type, "license " + type);
                }
            }
        }.start();
    }

    /** The iPhone screens' check: the same licence of this head unit. */
    public void checkIosLicense(LicenseCheckListener listener) {
        check(listener);
    }

    public void checkLicense(LicenseCheckListener listener) {
        check(listener);
    }

    /** Nothing is held between checks. */
    public void release() {
    }

    /** 0 when valid, else the failure type. */
    int checkType() {
        if (DeviceIdUtil.getSerial(context).trim().isEmpty()) {
            return 6;
        }
        StringBuilder local = new StringBuilder();
        boolean hasLocal = DeviceIdUtil.checkLocalCert(context, local) == 0;
        if (checkNetwork() == 0) {
            return 3;
        }
        if (hasLocal && "1".equals(DeviceIdUtil.LicenseCrypto.verify(local.toString(), ""))) {
            return 0;
        }
        String status = DeviceIdUtil.getCertStatus(context, true);
        if (status == null) {
            return 3;
        } else if (status.equals("-99")) {
            return 6;
        } else if (status.equals("1")) {
            StringBuilder cert = new StringBuilder();
            if (DeviceIdUtil.downloadCert(context, "", cert, true) == 0
                    && "1".equals(DeviceIdUtil.LicenseCrypto.verify(cert.toString(), ""))) {
                return 0;
            }
            return 2;
        } else if (status.equals("2") || status.equals("3")) {
            return 1;
        }
        return 2;
    }

    /** 1 when the licence server answers (and is then the one asked), else 0. */
    public int checkNetwork() {
        if (DeviceIdUtil.isServerReachable()) {
            DeviceIdUtil.LicenseCrypto.setServerUrl(ServerAddress.resolve(""));
            return 1;
        }
        return 0;
    }

    public int getNetworkType() {
        return checkNetwork();
    }

    public int queryLicenseCount(StringBuilder response, String imei) {
        return queryLicenseNum(response, imei);
    }

    public int checkLicense(StringBuilder response, String imei) {
        return queryLicenseNum(response, imei);
    }

    public int queryLicenseNum(StringBuilder response, String imei) {
        if (checkNetwork() == 0) {
            return -16;
        }
        String answer = DeviceIdUtil.LicenseCrypto.request("GET", "/cert/count?sn="
                + DeviceIdUtil.encode(DeviceIdUtil.getSerial(context))
                + "&imei=" + DeviceIdUtil.encode(imei == null ? "" : imei), null);
        if (answer == null) {
            return 0;
        }
        response.append(answer);
        try {
            return Integer.parseInt(answer.trim());
        } catch (NumberFormatException e) {
            return -15;
        }
    }

    public interface LicenseCheckListener {
        void onDownloadFail();

        void onCheckOK();

        void onCheckFail(int errorCode, int traceID, String message);
    }
}
