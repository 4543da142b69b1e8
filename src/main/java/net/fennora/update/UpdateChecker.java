/*
 * Asks the update server whether a newer version of the mirror app exists. The server answers a
 * GET of <url>?version_code=..&version_name=..&so_cpu=.. with JSON: {"update":false} or {"update":true,
 * "type", "file_url", "file_sum", "change_log", "version_name", ...} with the native-library package
 * for that CPU under "so". The callback gets (true, null) for no
 * update, (false, null) when the server could not be asked, and (downloaded, info) for an update,
 * downloaded telling whether that APK is already in the download folder. The URL is the system
 * property net.fennora.update.url when set.
 */
package net.fennora.update;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;

import net.fennora.AppConfig;
import net.fennora.util.Logger;

import org.json.JSONObject;

public class UpdateChecker {
    static Logger log = new Logger("UpdateChecker");
    static final String DEFAULT_URL = "https://update.vendor.example/fennora/check";

    public interface UpdateCallback {
        void onUpdateResult(boolean updated, JSONObject result);
    }

    public void checkUpdate(Context context, UpdateCallback callback) {
        check(callback);
    }

    public void check(final UpdateCallback callback) {
        new Thread("UpdateChecker") {
            @Override
            public void run() {
                JSONObject answer = query();
                if (answer == null) {
                    callback.onUpdateResult(false, null);
                } else if (!answer.optBoolean("update")) {
                    callback.onUpdateResult(true, null);
                } else {
                    File apk = new File(Environment.getExternalStorageDirectory() + "/Download/net.fennora/Easyconnected.apk");
                    callback.onUpdateResult(apk.exists(), answer);
                }
            }
        }.start();
    }

    /** Whether the file's MD5, in hex, is the offer's file_sum. */
    static boolean sumMatches(File file, String fileSum) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                digest.update(buf, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equalsIgnoreCase(fileSum);
        } catch (Exception e) {
            log.warn("file sum failed: " + e);
            return false;
        }
    }

    private JSONObject query() {
        HttpURLConnection connection = null;
        try {
            String url = System.getProperty("net.fennora.update.url", DEFAULT_URL) + "?version_code=1053269&version_name="
                    + URLEncoder.encode(AppConfig.versionName, "UTF-8") + "&so_cpu=" + Build.CPU_ABI;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != 200) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            log.warn("update check failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
