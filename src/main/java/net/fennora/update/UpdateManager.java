/*
 * The mirror app's update manager, one for the process; the update remind screens take it when
 * they open. download (downloadSo) asks the update server (UpdateChecker) for its offer and fetches
 * the offered APK (the native-library package of the offer's "so") into the download folder,
 * telling the listener the KB received and then the result (0 done, -1 no offer or no server,
 * -2 the transfer failed). The mirror screens add themselves as UpdateListener while they are open;
 * a listener added asks the server and is told each offer, 2 when its file is already downloaded
 * and else 1.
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

    public void addListener(final UpdateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            new UpdateChecker().check(new UpdateChecker.UpdateCallback() {
                @Override
                public void onUpdateResult(boolean downloaded, JSONObject result) {
                    if (result != null && listeners.contains(listener)) {
                        listener.onUpdateInfoReceived(result, downloaded ? 2 : 1);
                        JSONObject so = result.optJSONObject("so");
                        if (so != null) {
                            listener.onUpdateInfoReceived(so, file(so, true).exists() ? 2 : 1);
                        }
                    }
                }
            });
        }
    }

    public void removeListener(UpdateListener listener) {
        listeners.remove(listener);
    }

    public void release() {
        listeners.clear();
    }

    public void downloadSo(DownloadListener listener) {
        download(listener, true);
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

    public void download(DownloadListener listener) {
        download(listener, false);
    }

    private void download(final DownloadListener listener, final boolean so) {
        new UpdateChecker().check(new UpdateChecker.UpdateCallback() {
            @Override
            public void onUpdateResult(boolean updated, JSONObject result) {
                JSONObject offer = so && result != null ? result.optJSONObject("so") : result;
                String url = offer == null ? "" : offer.optString("file_url");
                if (url.isEmpty()) {
                    listener.onDownloadResult(-1);
                    return;
                }
                listener.onDownloadResult(fetch(url, file(offer, so), listener) ? 0 : -2);
            }
        });
    }

    /** Where an offer's file goes: the APK path the app names, a .so package under its URL's name. */
    private static File file(JSONObject offer, boolean so) {
        String url = offer.optString("file_url");
        return new File(Environment.getExternalStorageDirectory() + "/Download/net.fennora/"
                + (so ? url.substring(url.lastIndexOf('/') + 1) : "Easyconnected.apk"));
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
