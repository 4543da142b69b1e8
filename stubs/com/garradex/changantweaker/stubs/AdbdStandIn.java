/*
 * Stand-in for the head unit's adbd (ADB over TCP, "service.adb.tcp.port") that the main app's
 * com.garradex.changantweaker.adb.AdbTcpV2 reaches through the dadb client. A TCP server on
 * 127.0.0.1 at a free port (point the app at it with AdbTcp.setAdbPort) speaking the ADB transport
 * as far as dadb uses it: CNXN answered without AUTH, OPEN of "shell,v2,raw:", "shell,v2:" and "shell:"
 * services and "root:", OKAY, WRTE, CLSE. Each shell command runs for real in /bin/sh -c inside a
 * scratch folder [root] that holds the head unit's file system: the device paths /data, /sdcard,
 * /storage, /cache, /system and /resources named in a command are taken under [root]. The app, which runs on the
 * head unit, is pointed at the same files: the stand-in sets the setting changantweaker.root to [root]. PATH starts with stubs/bin-adbd, the
 * head unit's own tools (pm, getprop, setprop, settings) that keep their state in files under [root]; what settings
 * put sets is put into the app's Settings as well, as on the head unit they are one store.
 * Where $ADBD_ROOT is set (the pom sets it, and puts stubs/bin/getprop on the app's PATH), [root] is that folder,
 * emptied at start, and the stand-in sets service.adb.tcp.port to its port there while it runs (Wi-Fi ADB on).
 */
package com.garradex.changantweaker.stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;

public class AdbdStandIn implements AutoCloseable {
    static final int CNXN = 0x4e584e43, OPEN = 0x4e45504f, OKAY = 0x59414b4f, WRTE = 0x45545257, CLSE = 0x45534c43;
    static final String TOOLS = new File("stubs/bin-adbd").getAbsolutePath();

    public final File root;
    public final int port;
    private final ServerSocket server;
    private int nextId = 1;

    public AdbdStandIn() throws IOException {
        String shared = System.getenv("ADBD_ROOT");
        root = shared == null ? Files.createTempDirectory("adbd-standin").toFile() : new File(shared);
        if (shared != null) deleteTree(root);
        System.setProperty("changantweaker.root", root.getPath());
        server = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        port = server.getLocalPort();
        File property = file("/data/property/service.adb.tcp.port");
        property.getParentFile().mkdirs();
        Files.writeString(property.toPath(), port + "\n");
        Thread t = new Thread(this::accept, "adbd-standin");
        t.setDaemon(true);
        t.start();
    }

    /** A file of the head unit, by its device path (e.g. "/data/data/x/cache/f"). */
    public File file(String devicePath) {
        return new File(root, devicePath);
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "adbd-standin-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (s) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                ByteBuffer h = ByteBuffer.wrap(in.readNBytes(24)).order(ByteOrder.LITTLE_ENDIAN);
                if (h.remaining() < 24) return;
                int cmd = h.getInt(), arg0 = h.getInt(), arg1 = h.getInt(), len = h.getInt();
                byte[] data = in.readNBytes(len);
                if (cmd == CNXN) {
                    send(out, CNXN, 0x01000000, 256 * 1024, "device::ro.product.name=headunit;features=shell_v2,cmd\0".getBytes(StandardCharsets.UTF_8));
                } else if (cmd == OPEN) {
                    int local = nextId++;
                    String service = new String(data, StandardCharsets.UTF_8).replace("\0", "");
                    open(out, local, arg0, service);
                }
                // OKAY, WRTE (no stdin is read) and CLSE of the client need no answer here
            }
        } catch (IOException e) {
            // the client hung up
        }
    }

    private void open(OutputStream out, int local, int remote, String service) throws IOException {
        if (service.equals("root:")) {
            send(out, OKAY, local, remote, new byte[0]);
            send(out, WRTE, local, remote, "adbd is already running as root\n".getBytes(StandardCharsets.UTF_8));
        } else if (service.startsWith("shell")) {
            boolean v2 = service.startsWith("shell,v2");
            String command = service.substring(service.indexOf(':') + 1);
            send(out, OKAY, local, remote, new byte[0]);
            Process p = run(command);
            CompletableFuture<byte[]> err = CompletableFuture.supplyAsync(() -> readAll(p.getErrorStream()));
            byte[] stdout = readAll(p.getInputStream());
            int exit;
            try {
                exit = p.waitFor();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] stderr = err.join();
            putSettings();
            if (v2) {
                send(out, WRTE, local, remote, packet(1, stdout));
                send(out, WRTE, local, remote, packet(2, stderr));
                send(out, WRTE, local, remote, packet(3, new byte[]{(byte) exit}));
            } else {
                send(out, WRTE, local, remote, (new String(stdout, StandardCharsets.UTF_8) + new String(stderr, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
            }
        } else {
            local = 0; // no such service: refused
        }
        send(out, CLSE, local, remote, new byte[0]);
    }

    private Process run(String command) throws IOException {
        String onDevice = command.replaceAll("(?<![\\w./-])/(data|sdcard|storage|cache|system|resources)(?=/|\\b)", root.getPath().replace("\\", "\\\\") + "/$1");
        ProcessBuilder pb = new ProcessBuilder("/bin/sh", "-c", onDevice).directory(root);
        pb.environment().put("PATH", TOOLS + ":/usr/bin:/bin");
        pb.environment().put("ADBD_ROOT", root.getPath());
        Process p = pb.start();
        p.getOutputStream().close();
        return p;
    }

    /**
     * On the head unit the settings tool and the app's Settings are one store: what the commands set (the settings
     * files under [root]/data/settings/global, system, secure) is put into the app's Settings too.
     */
    private void putSettings() throws IOException {
        android.content.ContentResolver resolver = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver();
        for (String namespace : new String[]{"global", "system", "secure"}) {
            File[] files = file("/data/settings/" + namespace).listFiles();
            for (File f : files == null ? new File[0] : files) {
                String value = Files.readString(f.toPath()).replaceFirst("\n$", "");
                if (namespace.equals("global")) android.provider.Settings.Global.putString(resolver, f.getName(), value);
                else if (namespace.equals("system")) android.provider.Settings.System.putString(resolver, f.getName(), value);
                else android.provider.Settings.Secure.putString(resolver, f.getName(), value);
            }
        }
    }

    private static byte[] readAll(InputStream in) {
        try {
            return in.readAllBytes();
        } catch (IOException e) {
            return new byte[0];
        }
    }

    private static byte[] packet(int id, byte[] payload) {
        return ByteBuffer.allocate(5 + payload.length).order(ByteOrder.LITTLE_ENDIAN).put((byte) id).putInt(payload.length).put(payload).array();
    }

    private static synchronized void send(OutputStream out, int cmd, int arg0, int arg1, byte[] data) throws IOException {
        int sum = 0;
        for (byte b : data) sum += b & 0xff;
        ByteBuffer b = ByteBuffer.allocate(24 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(cmd).putInt(arg0).putInt(arg1).putInt(data.length).putInt(sum).putInt(~cmd).put(data);
        out.write(b.array());
        out.flush();
    }

    @Override
    public void close() throws IOException {
        server.close();
        file("/data/property/service.adb.tcp.port").delete();
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteTree(c);
        f.delete();
    }
}
