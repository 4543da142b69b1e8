/*
 * Stand-in for the mirror app's two servers, on one HTTP port of 127.0.0.1:
 * - the update server (net.fennora.update.UpdateChecker, system property net.fennora.update.url):
 *   GET /fennora/check?version_code=N&so_cpu=C answers {"update":false} when N is at least the version
 *   it offers, else the offer (type fennora_app_update) with file_url (its own /fennora/apk), file_sum
 *   (MD5 of that file), size, change_log, version_name, version_code, name and update_time, at the top
 *   and again under context.client_version (the two places the app's readers take it from), and
 *   under "so" the offer of the native-library package for CPU C (its name under the key "" that
 *   the mirror screens read, so_cpu, so_version_code, file_url /fennora/so/<name>_C_<version>.zip,
 *   file_sum, size); GET /fennora/apk serves the APK, /fennora/so/... the package built for that
 *   CPU (a zip of lib/C/libfennora.so holding the offered build's bytes);
 * - the licence server (net.fennora.license.DeviceIdUtil, utils.ServerAddress, system property
 *   net.fennora.license.server): /1.html answers an empty page (the server is reachable), and it
 *   refuses every licence: /cert/status answers "0" (not valid) for any serial, /cert/verify "0",
 *   /cert/download 403.
 */
package net.fennora.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
                String cpu = "";
                for (String kv : query.split("&")) {
                    if (kv.startsWith("version_code=")) code = Integer.parseInt(kv.substring(13));
                    if (kv.startsWith("so_cpu=")) cpu = kv.substring(7);
                }
                String offer = "\"type\":\"fennora_app_update\",\"file_url\":\"" + baseUrl() + "/fennora/apk\",\"file_sum\":\"" + md5(apk)
                        + "\",\"size\":\"" + apk.length + "\",\"change_log\":\"en-" + offeredName + " fixes-none\",\"version_name\":\""
                        + offeredName + "\",\"version_code\":\"" + offeredCode + "\",\"name\":\"Easyconnected.apk\",\"update_time\":\"2026-01-01\"";
                byte[] so = soPackage(cpu);
                String soOffer = "\"so\":{\"type\":\"fennora_so_update\",\"\":\"fennora\",\"so_cpu\":\"" + cpu + "\",\"so_version_code\":\""
                        + offeredCode + "\",\"file_url\":\"" + baseUrl() + "/fennora/so/fennora_" + cpu + "_" + offeredCode
                        + ".zip\",\"file_sum\":\"" + md5(so) + "\",\"size\":\"" + so.length + "\"}";
                String body = code >= offeredCode ? "{\"update\":false}"
                        : "{\"update\":true," + offer + ",\"context\":{\"client_version\":{" + offer + "}}"
                        + (cpu.isEmpty() ? "" : "," + soOffer) + "}";
                send(ex, 200, body.getBytes("UTF-8"));
                break;
            }
            case "/fennora/apk": send(ex, 200, apk); break;
            case "/1.html": send(ex, 200, new byte[0]); break;
            case "/cert/status":
            case "/cert/verify": send(ex, 200, "0".getBytes()); break;
            default:
                if (path.startsWith("/fennora/so/fennora_")) {
                    send(ex, 200, soPackage(path.substring(20, path.lastIndexOf('_'))));
                } else {
                    send(ex, 403, new byte[0]);
                }
        }
    }

    /** The native-library package of the offered build for one CPU. */
    public byte[] soPackage(String cpu) throws IOException {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            ZipEntry entry = new ZipEntry("lib/" + cpu + "/libfennora.so");
            entry.setTime(0);
            out.putNextEntry(entry);
            out.write(apk);
        }
        return zip.toByteArray();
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
