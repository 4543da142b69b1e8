/*
 * A local HTTP relay for the media player: toLocalUrl gives a 127.0.0.1 address that streams the
 * phone's URL (passing the player's Range request on), so the player reads from this machine; one
 * relay per fragment handler, stopped with the fragment's playback.
 */
package net.fennora.mirror;

import android.net.Uri;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class ProxyServer {
    private static final Map<Handler, ProxyServer> servers = new WeakHashMap<>();
    private ServerSocket server;

    public static synchronized ProxyServer get(Handler handler) {
        ProxyServer proxy = servers.get(handler);
        if (proxy == null) {
            proxy = new ProxyServer();
            servers.put(handler, proxy);
        }
        return proxy;
    }

    public synchronized Uri toLocalUrl(Uri remote) throws IOException {
        if (server == null || server.isClosed()) {
            server = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
            final ServerSocket s = server;
            Thread t = new Thread(() -> {
                while (!s.isClosed()) {
                    try {
                        final Socket client = s.accept();
                        new Thread(() -> relay(client), "media-proxy-relay").start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "media-proxy");
            t.setDaemon(true);
            t.start();
        }
        return Uri.parse("http://127.0.0.1:" + server.getLocalPort() + "/?url=" + Uri.encode(remote.toString()));
    }

    public synchronized void stop() {
        try {
            if (server != null) server.close();
        } catch (IOException ignored) {
        }
        server = null;
    }

    private static void relay(Socket client) {
        try (Socket c = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "ISO-8859-1"));
            String requestLine = in.readLine();
            if (requestLine == null) return;
            String range = null;
            for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
                if (line.toLowerCase().startsWith("range:")) range = line.substring(6).trim();
            }
            String target = Uri.parse("http://localhost" + requestLine.split(" ")[1]).getQueryParameter("url");
            HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
            if (range != null) conn.setRequestProperty("Range", range);
            int code = conn.getResponseCode();
            OutputStream out = c.getOutputStream();
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(code).append(' ').append(conn.getResponseMessage()).append("\r\n");
            for (String h : new String[]{"Content-Type", "Content-Length", "Content-Range", "Accept-Ranges"}) {
                if (conn.getHeaderField(h) != null) head.append(h).append(": ").append(conn.getHeaderField(h)).append("\r\n");
            }
            out.write(head.append("Connection: close\r\n\r\n").toString().getBytes("ISO-8859-1"));
            try (InputStream body = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                byte[] buf = new byte[8192];
                for (int n; body != null && (n = body.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            out.flush();
        } catch (IOException ignored) {
        }
    }
}
