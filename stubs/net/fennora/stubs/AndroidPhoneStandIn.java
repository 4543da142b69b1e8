/*
 * Stand-in for an Android phone on the head unit's USB port (and on its Wi-Fi), as the mirror
 * app's Android link reaches it:
 * - the adb server the app's adb client (stubs/bin/adb-ec) talks to, on a free port of 127.0.0.1
 *   written to the file $ADB_STANDIN_PORT_FILE names (removed on close): devices
 *   (the phone's state: unlisted without USB debugging or accessory mode, "unauthorized" until the
 *   user trusts the head unit, "device", or "device[aoa]" once start-aoa switched an AOA-capable
 *   phone to accessory mode), kill-server and start-server (while adbRestart is set, answered once
 *   it has counted down: a server slow to restart), forward tcp:L tcp:R (a listener on
 *   127.0.0.1:L relaying to the phone's port R), push (kept in the phone's files), and shell:
 *   getprop, chmod, ls -l, dumpsys package, and the phone-side easyrv (-install, -start, -stat,
 *   -quit) when pushed and executable;
 * - the phone app's control port (controlPort), in the framing of net.fennora.util.StreamWriter:
 *   the session (request 4096 with the head unit's name: auth code 0 for each second the user
 *   leaves the prompt open, then 1 and the phone's info as JSON, or -1 when refused; then commands
 *   4097 until closed), 32788 (Wi-Fi SSID and address), 2048 (a file, answered with the path kept),
 *   32817 (the head unit's info), 32784 (a crash log), 16 (the hotspot), 4098 (a shell command),
 *   34952 (end);
 * - the phone app's screen stream port (streamPort), as net.fennora.dualscreen.StreamController
 *   asks for it: a capture request (8192: type, width, height; JPEG, type 0, is what this phone
 *   encodes: it answers 0 and the frame size, the size asked for or its own screen's; other types
 *   get -3), then after 8193 a JPEG of its screen every 100 ms (length, data) until 8196; keys
 *   (8194) and touches (8195) are kept in inputs. dropStream() ends the stream link (its port and
 *   connections) as a phone that stops sharing its screen does;
 * - over Wi-Fi (joinWifi): the head unit has joined the phone's hotspot (its Wi-Fi link is up), and
 *   the phone app serves its control and stream ports on its Wi-Fi address and announces them over
 *   NSD (net.fennora.nsd.AppController.SERVICE_TYPE), answering the head unit's discovery and
 *   resolve requests; loseControlPort() stops it answering new connections on the control port, as
 *   a phone at the edge of the Wi-Fi's range does.
 */
package net.fennora.stubs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fennora.util.StreamWriter;

public class AndroidPhoneStandIn implements AutoCloseable {
    public volatile boolean usbDebugging = true;
    public volatile boolean authorized = true;
    public volatile boolean aoaCapable = true;
    /** Seconds the user leaves the phone's "allow this head unit" prompt open; -1 refuses. */
    public volatile int authSeconds = 1;
    /** While set, the adb server answers kill-server and start-server only once it has counted down. */
    public volatile java.util.concurrent.CountDownLatch adbRestart;
    public final String serial = "PHN0A1B2C3";
    public final Map<String, String> props = new ConcurrentHashMap<>();
    /** Commands the phone app received over the session. */
    public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /** The screen stream's port (the phone's server port, AppConfig.serverPort). */
    public volatile int streamPort = 10920;
    public final int screenWidth = 360, screenHeight = 640;
    /** Keys and touches that came back over the screen stream ("key 4", "touch 0 10 20"). */
    public final List<String> inputs = Collections.synchronizedList(new ArrayList<String>());
    public final java.util.concurrent.atomic.AtomicInteger framesSent = new java.util.concurrent.atomic.AtomicInteger();
    final List<Socket> streams = Collections.synchronizedList(new ArrayList<Socket>());

    final int controlPort;
    final ServerSocket adbServer;
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Map<String, Boolean> executable = new ConcurrentHashMap<>();
    final Map<Integer, ServerSocket> forwards = new ConcurrentHashMap<>();
    final List<Socket> open = Collections.synchronizedList(new ArrayList<Socket>());
    /** The connections that reached the phone's ports. */
    final List<Socket> links = Collections.synchronizedList(new ArrayList<Socket>());
    volatile boolean aoaMode;
    volatile boolean rvRunning;
    volatile boolean closed;

    public AndroidPhoneStandIn(int controlPort) throws IOException {
        this.controlPort = controlPort;
        props.put("ro.product.brand", "Pixelon");
        props.put("ro.product.model", "Pixelon 7");
        props.put("ro.product.cpu.abi", "arm64-v8a");
        props.put("ro.build.version.sdk", "29");
        adbServer = listen(0);
        java.nio.file.Files.write(portFile(), String.valueOf(adbServer.getLocalPort()).getBytes("UTF-8"));
        serve(adbServer, s -> adbCommand(s));
        // The head unit's USB port switched to adb host (the app's broadcast, mode 2) enumerates the phone anew: out of
        // accessory mode, and the links made over the accessory end.
        org.robolectric.RuntimeEnvironment.getApplication().registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, android.content.Intent intent) {
                if (intent.getIntExtra("mode", 0) != 2 || !aoaMode) return;
                aoaMode = false;
                synchronized (links) {
                    for (Socket s : links) {
                        try {
                            s.close();
                        } catch (IOException e) {
                            // already gone
                        }
                    }
                    links.clear();
                }
            }
        }, new android.content.IntentFilter("net.fennora.android.usb.mode"));
    }

    interface Conn {
        void handle(Socket s) throws IOException;
    }

    void serve(final ServerSocket server, final Conn conn) {
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    final Socket s = server.accept();
                    open.add(s);
                    new Thread(() -> {
                        try (Socket c = s) {
                            conn.handle(c);
                        } catch (IOException e) {
                            // the other side went away
                        }
                    }).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "phone " + server.getLocalPort());
        t.setDaemon(true);
        t.start();
    }

    String state() {
        if (aoaMode) return "device[aoa]";
        if (!usbDebugging) return null;
        return authorized ? "device" : "unauthorized";
    }

    void adbCommand(Socket s) throws IOException {
        InputStream in = new BufferedInputStream(s.getInputStream());
        int n = Integer.parseInt(readLine(in));
        List<String> args = new ArrayList<>();
        for (int i = 0; i < n; i++) args.add(readLine(in));
        requests.add("adb " + String.join(" ", args));
        StringBuilder out = new StringBuilder();
        int rc = 0;
        String cmd = args.isEmpty() ? "" : args.get(0);
        String st = state();
        boolean online = "device".equals(st) || "device[aoa]".equals(st);
        switch (cmd) {
            case "version": out.append("Android Debug Bridge version 1.0.31\n"); break;
            case "kill-server": case "start-server": {
                java.util.concurrent.CountDownLatch restart = adbRestart;
                try {
                    if (restart != null) restart.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                break;
            }
            case "devices":
                out.append("List of devices attached\n");
                if (st != null) out.append(serial).append('\t').append(st).append('\n');
                out.append('\n');
                break;
            case "start-aoa":
                if (aoaCapable) aoaMode = true;
                break;
            default:
                if (st == null) {
                    out.append("error: no devices/emulators found\n"); rc = 1;
                } else if (!online) {
                    out.append("error: device ").append(st).append('\n'); rc = 1;
                } else if (cmd.equals("forward") && args.size() == 3) {
                    forward(Integer.parseInt(args.get(1).substring(4)), Integer.parseInt(args.get(2).substring(4)));
                } else if (cmd.equals("push") && args.size() == 3) {
                    long size = Long.parseLong(readLine(in));
                    if (size < 0) {
                        out.append("adb: error: cannot stat '").append(args.get(1)).append("': No such file or directory\n"); rc = 1;
                    } else {
                        files.put(args.get(2), StreamWriter.readFully(in, (int) size));
                        executable.put(args.get(2), false);
                        out.append(size).append(" bytes pushed\n");
                    }
                } else if (cmd.equals("shell")) {
                    out.append(shell(String.join(" ", args.subList(1, args.size()))));
                } else {
                    out.append("error: unknown command ").append(cmd).append('\n'); rc = 1;
                }
        }
        OutputStream os = s.getOutputStream();
        os.write((rc + "\n" + out).getBytes("UTF-8"));
        os.flush();
    }

    /** The phone's shell, for the commands the app runs on it. */
    String shell(String line) {
        line = line.trim();
        if (line.startsWith("\"") && line.endsWith("\"")) line = line.substring(1, line.length() - 1);
        line = line.replace("'", "");
        String[] w = line.split("\\s+");
        if (w[0].equals("getprop")) {
            return w.length > 1 ? props.getOrDefault(w[1], "") + "\n" : "";
        } else if (w[0].equals("chmod") && w.length == 3) {
            if (!files.containsKey(w[2])) return "chmod: " + w[2] + ": No such file or directory\n";
            executable.put(w[2], true);
            return "";
        } else if (w[0].equals("ls") && w.length == 3) {
            if (!files.containsKey(w[2])) return w[2] + ": No such file or directory\n";
            return (executable.get(w[2]) ? "-rwxrwxrwx" : "-rw-rw-rw-") + " shell shell " + files.get(w[2]).length + " " + w[2] + "\n";
        } else if (w[0].equals("dumpsys")) {
            return "";
        } else if (w[0].endsWith("/easyrv") || w[0].endsWith("/easyrv_pie")) {
            if (!files.containsKey(w[0])) return "/system/bin/sh: " + w[0] + ": not found\n";
            if (!executable.get(w[0])) return "/system/bin/sh: " + w[0] + ": can't execute: Permission denied\n";
            // The app's easyrv placeholders (src/main/assets) stand for the binary: each names itself on its first line.
            String dir = w[0].substring(0, w[0].lastIndexOf('/') + 1), name = w[0].substring(dir.length());
            if (!new String(files.get(w[0]), java.nio.charset.StandardCharsets.UTF_8).startsWith(name + ":")) {
                return "/system/bin/sh: " + w[0] + ": syntax error: unexpected word\n";
            }
            String opt = w.length > 1 ? w[1] : "";
            switch (opt) {
                case "-install": return files.containsKey(dir + "rv.zip") ? "installed\n" : "rv.zip: No such file or directory\n";
                case "-start":
                    // -start -pubfile F: serves with the head unit's public key pushed to F.
                    if (!files.containsKey(dir + "rv.zip")) return "rv.zip: No such file or directory\n";
                    if (w.length < 4 || !files.containsKey(w[3])) return "no public key\n";
                    rvRunning = true;
                    return "started\n";
                case "-quit": boolean was = rvRunning; rvRunning = false; return was ? "kill ok\n" : "not running\n";
                case "-stat": return rvRunning ? "[1][10921,10920][4100,1]\n" : "[0][0,0][4100,1]\n";
                default: return "";
            }
        }
        return "/system/bin/sh: " + w[0] + ": not found\n";
    }

    /** adb forward tcp:local tcp:remote, as the connect manager set it up before the screen opens. */
    public void forward(int local, final int remote) throws IOException {
        ServerSocket old = forwards.remove(local);
        if (old != null) old.close();
        ServerSocket ss = listen(local);
        forwards.put(local, ss);
        serve(ss, s -> phonePort(remote, s));
    }

    static ServerSocket listen(int port) throws IOException {
        // A listener closed just before lets go of its port once its accepting thread has woken.
        for (int i = 0; ; i++) {
            ServerSocket ss = new ServerSocket();
            ss.setReuseAddress(true);
            try {
                ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
                return ss;
            } catch (IOException e) {
                ss.close();
                if (i == 30) throw e;
                sleep(100);
            }
        }
    }

    /** A connection reaching the phone's port. */
    void phonePort(int port, Socket s) throws IOException {
        links.add(s);
        if (port == controlPort) {
            control(s);
        } else if (port == streamPort) {
            streams.add(s);
            stream(s);
        }
    }

    void control(Socket s) throws IOException {
        InputStream is = new BufferedInputStream(s.getInputStream());
        OutputStream os = new BufferedOutputStream(s.getOutputStream());
        while (true) {
            int req;
            try {
                req = StreamWriter.readInt(is);
            } catch (IOException e) {
                return;
            }
            requests.add("control " + req);
            switch (req) {
                case 4096: {
                    String name = StreamWriter.readString(is);
                    if (authSeconds < 0) {
                        StreamWriter.writeInt(os, -1);
                        return;
                    }
                    for (int i = 0; i < authSeconds; i++) {
                        StreamWriter.writeInt(os, 0);
                        sleep(1000);
                    }
                    StreamWriter.writeInt(os, 1);
                    StreamWriter.writeString(os, "{\"pubkey\":\"" + hex("key:" + name) + "\",\"encryptedHUID\":\"" + hex("huid:" + name)
                            + "\",\"phoneOsVersion\":" + props.get("ro.build.version.sdk") + ",\"haveSysScreenInSetting\":true}");
                    break;
                }
                case 4097: commands.add(StreamWriter.readString(is)); break;
                case 4098: {
                    String cmd = StreamWriter.readString(is);
                    StreamWriter.readInt(is);
                    StreamWriter.writeString(os, shell(cmd));
                    break;
                }
                case 32788: StreamWriter.writeString(os, "NO_WIFI_CONN"); break;
                case 16: StreamWriter.writeString(os, "false"); break;
                case 2048: {
                    String name = StreamWriter.readString(is);
                    int size = StreamWriter.readInt(is);
                    String path = "/sdcard/fennora/" + name.substring(name.lastIndexOf('/') + 1);
                    files.put(path, StreamWriter.readFully(is, size));
                    executable.put(path, true);
                    StreamWriter.writeString(os, path);
                    break;
                }
                case 32817: {
                    StreamWriter.readInt(is);
                    String sn = StreamWriter.readString(is);
                    int a = StreamWriter.readInt(is), b = StreamWriter.readInt(is), c = StreamWriter.readInt(is), d = StreamWriter.readInt(is);
                    StreamWriter.writeString(os, "ok " + sn + " " + a + " " + b + " " + c + " " + d);
                    break;
                }
                case 32784: {
                    StreamWriter.readInt(is);
                    String name = StreamWriter.readString(is);
                    int size = StreamWriter.readInt(is);
                    files.put("/sdcard/fennora/crash/" + name, StreamWriter.readFully(is, size));
                    StreamWriter.writeString(os, "ok " + name);
                    break;
                }
                case 34952: return;
                default: return;
            }
        }
    }

    void stream(Socket s) throws IOException {
        InputStream is = new BufferedInputStream(s.getInputStream());
        final OutputStream os = new BufferedOutputStream(s.getOutputStream());
        int w = screenWidth, h = screenHeight;
        Thread sender = null;
        while (true) {
            int req;
            try {
                req = StreamWriter.readInt(is);
            } catch (IOException e) {
                return;
            }
            requests.add("stream " + req);
            switch (req) {
                case 8192: {
                    int type = StreamWriter.readInt(is), rw = StreamWriter.readInt(is), rh = StreamWriter.readInt(is);
                    if (type != 0) {
                        StreamWriter.writeInt(os, -3);
                        return;
                    }
                    if (rw > 0 && rh > 0) {
                        w = rw;
                        h = rh;
                    }
                    synchronized (os) {
                        StreamWriter.writeInt(os, 0);
                        StreamWriter.writeInt(os, w);
                        StreamWriter.writeInt(os, h);
                    }
                    break;
                }
                case 8193: {
                    final int fw = w, fh = h;
                    sender = new Thread(() -> {
                        try {
                            for (int n = 0; !s.isClosed(); n++) {
                                byte[] jpeg = jpeg(fw, fh, n);
                                synchronized (os) {
                                    StreamWriter.writeInt(os, jpeg.length);
                                    os.write(jpeg);
                                    os.flush();
                                }
                                framesSent.incrementAndGet();
                                Thread.sleep(100);
                            }
                        } catch (IOException | InterruptedException e) {
                        }
                    }, "phone screen");
                    sender.start();
                    break;
                }
                case 8194: inputs.add("key " + StreamWriter.readInt(is)); break;
                case 8195: inputs.add("touch " + StreamWriter.readInt(is) + " " + StreamWriter.readInt(is) + " " + StreamWriter.readInt(is)); break;
                case 8196: if (sender != null) sender.interrupt(); return;
                default: return;
            }
        }
    }

    /** The phone's screen as a JPEG: a bar that moves with the frame number. */
    static byte[] jpeg(int w, int h, int n) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.setColor(java.awt.Color.BLUE);
        g.fillRect(0, (n * 10) % h, w, h / 10);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /** The phone's Wi-Fi address (a loopback address of this machine other than 127.0.0.1) once joinWifi ran. */
    public volatile String wifiAddress;
    final List<ServerSocket> wifiPorts = Collections.synchronizedList(new ArrayList<ServerSocket>());

    public void joinWifi(String address) throws IOException {
        wifiAddress = address;
        wifiUp(props.get("ro.product.model"));
        for (final int port : new int[]{controlPort, streamPort}) {
            ServerSocket ss = new ServerSocket();
            ss.setReuseAddress(true);
            ss.bind(new InetSocketAddress(InetAddress.getByName(address), port));
            wifiPorts.add(ss);
            serve(ss, s -> phonePort(port, s));
        }
        announce(props.get("ro.product.model"), address, controlPort, () -> closed);
    }

    /**
     * Announces the phone app's service (name, its address and port) over NSD until closed: each
     * discovery of the head unit finds it and each resolve gets its address and port.
     */
    static void announce(String name, final String address, final int controlPort, final java.util.function.BooleanSupplier closed) {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        final android.net.nsd.NsdManager nsd = (android.net.nsd.NsdManager) app.getSystemService(android.content.Context.NSD_SERVICE);
        final android.net.nsd.NsdServiceInfo found = new android.net.nsd.NsdServiceInfo();
        found.setServiceName(name);
        found.setServiceType(net.fennora.nsd.AppController.SERVICE_TYPE);
        Thread t = new Thread(() -> {
            java.util.Set<Object> told = new java.util.HashSet<>();
            while (!closed.getAsBoolean()) {
                org.robolectric.shadows.ShadowNsdManager shadow = org.robolectric.Shadows.shadowOf(nsd);
                List<android.net.nsd.NsdManager.DiscoveryListener> discovering = shadow.getDiscoveryListeners(found.getServiceType());
                List<android.net.nsd.NsdManager.ResolveListener> resolving = shadow.getResolveListeners(found);
                for (android.net.nsd.NsdManager.DiscoveryListener l : discovering == null ? new ArrayList<android.net.nsd.NsdManager.DiscoveryListener>() : discovering) {
                    if (told.add(l)) l.onServiceFound(found);
                }
                for (android.net.nsd.NsdManager.ResolveListener l : resolving == null ? new ArrayList<android.net.nsd.NsdManager.ResolveListener>() : resolving) {
                    if (told.add(l)) {
                        android.net.nsd.NsdServiceInfo resolved = new android.net.nsd.NsdServiceInfo();
                        resolved.setServiceName(found.getServiceName());
                        resolved.setServiceType(found.getServiceType());
                        try {
                            resolved.setHost(InetAddress.getByName(address));
                        } catch (IOException e) {
                            throw new IllegalStateException(e);
                        }
                        resolved.setPort(controlPort);
                        l.onServiceResolved(resolved);
                    }
                }
                sleep(200);
            }
        }, "phone nsd");
        t.setDaemon(true);
        t.start();
    }

    /** The head unit's Wi-Fi is up on the network of the given name (a phone's hotspot). */
    static android.app.Application wifiUp(String ssid) {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        org.robolectric.Shadows.shadowOf(info).setSSID(ssid);
        org.robolectric.Shadows.shadowOf(info).setSupplicantState(android.net.wifi.SupplicantState.COMPLETED);
        org.robolectric.Shadows.shadowOf((android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE)).setConnectionInfo(info);
        app.sendStickyBroadcast(new android.content.Intent(android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(android.net.wifi.WifiManager.EXTRA_NETWORK_INFO, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                        android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED)));
        return app;
    }

    /** The phone stops answering new connections on its Wi-Fi control port (the link stays up). */
    public void loseControlPort() throws IOException {
        wifiPorts.get(0).close();
    }

    /** The phone stops sharing its screen: the stream port and its connections close. */
    public void dropStream() throws IOException {
        for (java.util.Iterator<Map.Entry<Integer, ServerSocket>> it = forwards.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, ServerSocket> e = it.next();
            if (e.getKey() == streamPort) {
                e.getValue().close();
                it.remove();
            }
        }
        synchronized (streams) {
            for (Socket s : streams) s.close();
        }
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) throw new IOException("eof");
            b.write(c);
        }
        return b.toString("UTF-8");
    }

    static String hex(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static java.nio.file.Path portFile() {
        return java.nio.file.Paths.get(System.getenv("ADB_STANDIN_PORT_FILE"));
    }

    @Override
    public void close() throws IOException {
        closed = true;
        java.nio.file.Files.deleteIfExists(portFile());
        adbServer.close();
        for (ServerSocket ss : forwards.values()) ss.close();
        synchronized (wifiPorts) {
            for (ServerSocket ss : wifiPorts) ss.close();
        }
        synchronized (open) {
            for (Socket s : open) s.close();
        }
    }
}
