/*
 * The head unit's serial and its licence certificate. The certificate lives in the app's
 * licence folder (getDir("license")/ShellCommands.licenseFileName); it comes from the licence
 * server (downloadCert) or from a copy the device configuration names (AppConfig.licensePath,
 * restoreLicense). The server is asked over HTTP at the base URL set by LicenseCrypto.setServerUrl:
 * GET /cert/status?sn= (answers a status: 1 valid, 0 not valid, 2/3 reactivate), GET
 * /cert/download?sn= (the certificate, on 200 only), POST /cert/verify (answers "1" for a valid
 * certificate). The key that checks a certificate on the device is not in this build, so a
 * certificate counts as valid only when the server says so.
 */
package net.fennora.license;

import android.content.Context;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import net.fennora.AppConfig;
import net.fennora.FennoRaApplication;
import net.fennora.util.Logger;
import net.fennora.util.ShellCommands;
import net.fennora.utils.ServerAddress;

public class DeviceIdUtil {
    static Logger log = new Logger("DeviceIdUtil");
    static int lastCertStatus = 0;

    public static String getSerialNo(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id.toUpperCase() : android.os.Build.SERIAL;
    }

    public static String getSerial(Context context) {
        return getSerialNo(context);
    }

    public static String getDeviceId(Context context) {
        return getSerialNo(context);
    }

    /** Whether the licence server answers its test page (/1.html). */
    public static boolean isServerReachable() {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(ServerAddress.resolve("") + "/1.html").openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            return c.getResponseCode() == 200;
        } catch (IOException e) {
            return false;
        } finally {
            if (c != null) c.disconnect();
        }
    }

    static File licenseFile(Context context) {
        return new File(context.getDir("license", Context.MODE_PRIVATE), ShellCommands.licenseFileName);
    }

    /** Copies the certificate the device configuration names into the licence folder, if there is one. */
    public static void restoreLicense() {
        FennoRaApplication app = FennoRaApplication.getInstance();
        if (app == null || AppConfig.licensePath == null || !new File(AppConfig.licensePath).isFile()) {
            return;
        }
        String content = readFile(AppConfig.licensePath);
        try (OutputStream out = new FileOutputStream(licenseFile(app))) {
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            log.warn("restoreLicense: " + e);
        }
    }

    public static void initLicenseFile() {
        restoreLicense();
    }

    public static String readFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return new String(readAll(in), "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /** Decrypts a licence log entry; its key is not in this build, so there is no plain text. */
    public static String decrypt(String content, boolean isBase64) {
        return null;
    }

    public static void reportCertStatus(int status) {
        lastCertStatus = status;
        log.info("cert status " + status);
    }

    /** The server's status for this serial, "-99" without a serial, null when the server does not answer. */
    public static String getCertStatus(Context context, boolean online) {
        String sn = getSerial(context);
        if (sn.isEmpty()) {
            return "-99";
        }
        return LicenseCrypto.request("GET", "/cert/status?sn=" + encode(sn), null);
    }

    /** Stores the certificate the server hands out for this serial: 0 when stored, -1 otherwise. */
    public static int downloadCert(Context context, String url, StringBuilder response, boolean save) {
        String cert = LicenseCrypto.request("GET", "/cert/download?sn=" + encode(getSerial(context)), null);
        if (cert == null || cert.isEmpty()) {
            return -1;
        }
        response.append(cert);
        if (save) {
            try (OutputStream out = new FileOutputStream(licenseFile(context))) {
                out.write(cert.getBytes("UTF-8"));
            } catch (IOException e) {
                return -1;
            }
        }
        return 0;
    }

    /** Reads the stored certificate into content: -1 when there is none, 0 as it can't be checked here. */
    public static int checkLocalCert(Context context, StringBuilder content) {
        File f = licenseFile(context);
        if (!f.isFile()) {
            return -1;
        }
        content.append(readFile(f.getPath()));
        return 0;
    }

    public static int checkOfflineCert(Context context, boolean save, StringBuilder content) {
        return checkLocalCert(context, content);
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static class LicenseCrypto {
        static String serverUrl;

        public static void setServerUrl(String url) {
            serverUrl = url;
        }

        /** The server's verdict on a certificate ("1" valid), "" when it can't be asked. */
        public static String verify(String cert, String key) {
            String answer = request("POST", "/cert/verify", cert);
            return answer == null ? "" : answer;
        }

        static String request(String method, String path, String body) {
            if (serverUrl == null || serverUrl.isEmpty()) {
                return null;
            }
            HttpURLConnection c = null;
            try {
                c = (HttpURLConnection) new URL(serverUrl + path).openConnection();
                c.setConnectTimeout(5000);
                c.setReadTimeout(5000);
                c.setRequestMethod(method);
                if (body != null) {
                    c.setDoOutput(true);
                    c.getOutputStream().write(body.getBytes("UTF-8"));
                }
                if (c.getResponseCode() != 200) {
                    return null;
                }
                return new String(readAll(c.getInputStream()), "UTF-8").trim();
            } catch (IOException e) {
                log.warn("licence server: " + e);
                return null;
            } finally {
                if (c != null) c.disconnect();
            }
        }
    }
}
