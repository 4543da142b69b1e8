/*
 * The mirror app's update manager, one for the process; the update remind screens take it when
 * they open. download asks the update server (UpdateChecker) for its offer and fetches the offered
 * APK into the download folder, telling the listener the KB received and then the result
 * (0 done, -1 no offer or no server, -2 the transfer failed). The mirror screens add themselves as
 * UpdateListener while they are open.
 */
package net.fennora.update;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class UpdateManager {
    private static UpdateManager instance;
    private final List<UpdateListener> listeners = new CopyOnWriteArrayList<>();

    /** Told of an offer (its JSON, with its type) and what to do with it: 2 install, 1 download, 0 later, -1 none. */
    public interface UpdateListener {
        void onUpdateInfoReceived(JSONObject info, int action);
    }

    /** Told how a check ended (SoUpdatePresenter). */
    public interface ResultListener {
        void resultSuccess();

        void resultFailure(int code);
    }

    public void addListener(UpdateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(UpdateListener listener) {
        listeners.remove(listener);
    }

    public void release() {
        listeners.clear();
    }

    /** The offer of a native-library update is fetched as the app's is. */
    public void downloadSo(DownloadListener listener) {
        download(listener);
    }

    public interface DownloadListener {
        void onDownloadUpdate(int process);

        void onDownloadResult(int result);
    }

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public void download(final DownloadListener listener) {
        new UpdateChecker().check(new UpdateChecker.UpdateCallback() {
            @Override
            public void onUpdateResult(boolean updated, JSONObject result) {
                String url = result == null ? "" : result.optString("file_url");
                if (url.isEmpty()) {
                    listener.onDownloadResult(-1);
                    return;
                }
                File apk = new File(Environment.getExternalStorageDirectory() + "/Download/net.fennora/Easyconnected.apk");
                listener.onDownloadResult(fetch(url, apk, listener) ? 0 : -2);
            }
        });
    }

    private static boolean fetch(String url, File file, DownloadListener listener) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != 200) {
                return false;
            }
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                long total = 0;
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    total += n;
                    listener.onDownloadUpdate((int) (total / 1024));
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
