/*
 * Stand-in for the instrument cluster's (IP module's) version service that DeviceUtils.fetchVersionInfo asks through
 * network/NcmTcpClient (192.168.2.100:10003 on the car; the setting changantweaker.cluster points the app at this
 * stand-in's 127.0.0.1 port). Each "getVersion" line is answered with one JSON line {"marker": .., "mcuSw": ..}: the
 * marker is the firmware version the head unit last flashed (the text of the file it is given, the head unit's
 * /data/ip_upgrade/version), empty while the cluster runs its stock firmware.
 */
package com.garradex.changantweaker.stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

public class ClusterStandIn implements AutoCloseable {
    private final ServerSocket server;
    private final File flashed;
    private final String mcuSw;

    public ClusterStandIn(File flashed, String mcuSw) throws IOException {
        this.flashed = flashed;
        this.mcuSw = mcuSw;
        server = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::accept, "cluster-standin");
        t.setDaemon(true);
        t.start();
    }

    /** The value for the setting changantweaker.cluster. */
    public String address() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    private void accept() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                OutputStream out = s.getOutputStream();
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.trim().equals("getVersion")) continue;
                    String marker = flashed.isFile() ? Files.readString(flashed.toPath()).trim() : "";
                    out.write((new JSONObject().put("marker", marker).put("mcuSw", mcuSw) + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            } catch (IOException | org.json.JSONException e) {
                // closed, or the client hung up
            }
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
