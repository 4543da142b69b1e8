/*
 * Stand-in for the mirror app's two servers, on one HTTP port of 127.0.0.1:
 * - the update server (net.fennora.update.UpdateChecker, system property net.fennora.update.url):
 *   GET /fennora/check?version_code=N answers {"update":false} when N is at least the version
 *   it offers, else the offer with file_url (its own /fennora/apk), file_sum (MD5 of that file),
 *   change_log and version_name, at the top and again under context.client_version (the two
 *   places the app's readers take it from); GET /fennora/apk serves the file;
 * - the licence server (net.fennora.license.DeviceIdUtil, utils.ServerAddress, system property
 *   net.fennora.license.server): /1.html answers an empty page (the server is reachable), and it
 *   refuses every licence: /cert/status answers "0" (not valid) for any serial, /cert/verify "0",
 *   /cert/download 403.
 */
package net.fennora.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;

public class MirrorServersStandIn implements AutoCloseable {
    private final HttpServer server;
    private final int offeredCode;
    private final String offeredName;
    private final byte[] apk;

    public MirrorServersStandIn(int offeredCode, String offeredName, byte[] apk) throws IOException {
        this.offeredCode = offeredCode;
        this.offeredName = offeredName;
        this.apk = apk;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery();
        ex.getRequestBody().readAllBytes();
        switch (path) {
            case "/fennora/check": {
                int code = 0;
                for (String kv : query.split("&")) {
                    if (kv.startsWith("version_code=")) code = Integer.parseInt(kv.substring(13));
                }
                String offer = "\"file_url\":\"" + baseUrl() + "/fennora/apk\",\"file_sum\":\"" + md5(apk)
                        + "\",\"change_log\":\"en-" + offeredName + " fixes-none\",\"version_name\":\"" + offeredName + "\"";
                String body = code >= offeredCode ? "{\"update\":false}"
                        : "{\"update\":true," + offer + ",\"context\":{\"client_version\":{" + offer + "}}}";
                send(ex, 200, body.getBytes("UTF-8"));
                break;
            }
            case "/fennora/apk": send(ex, 200, apk); break;
            case "/1.html": send(ex, 200, new byte[0]); break;
            case "/cert/status":
            case "/cert/verify": send(ex, 200, "0".getBytes()); break;
            default: send(ex, 403, new byte[0]);
        }
    }

    public static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
