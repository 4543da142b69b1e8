/*
 * Stand-in for an iPhone on the head unit: plugged in over USB it pairs with the usbmuxd helper
 * (the helper stand-in then answers the pair-status request with "paired"); on the AirPlay/DLNA
 * renderer the app registered (the MediaRenderService stand-in) it pushes media: it serves the file
 * over HTTP on 127.0.0.1 and hands the renderer its URL with DIDL-Lite metadata of the item's class,
 * then plays, pauses and seeks it as the phone's player would. Started with the ports of its
 * mirror app (the phone-side app), it serves on 127.0.0.1, in the framing of
 * net.fennora.util.StreamWriter, that app's session port (request 4096 with the head unit's name:
 * it answers 1 and its info as JSON with its package, pubkey and encryptedHUID; commands 4097 are
 * kept) and its control link (the "ID" of net.fennora.feedback.FeedbackControlManager: it tells
 * 4100, the app in front, as the link opens, and keeps each touch 4101 as "action x y") and its
 * screen stream (see stream).
 * mirrorScreen mirrors its screen over AirPlay: the renderer hands the app the URL of the stream (a
 * screen item, then play), where the phone sends, each after a 128-byte packet header (payload size, 32 bits
 * little-endian, and type: 1 codec data, 0 video), the codec data (avcC with an SPS of its screen
 * size) and then a coded picture (a 4-byte length and the NAL unit) every 100 ms.
 */
package net.fennora.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.fennora.connect.MediaRenderService;
import net.fennora.util.StreamWriter;

public class IPhoneStandIn implements AutoCloseable {
    private final UsbmuxdHelperStandIn usbmuxd;
    private final HttpServer http;
    private volatile byte[] media = new byte[0];
    private volatile String mediaType = "video/mp4";
    private final List<ServerSocket> appPorts = new ArrayList<>();
    private final List<Socket> links = Collections.synchronizedList(new ArrayList<Socket>());
    private static final byte[] PPS = {0x68, (byte) 0xce, 0x38, (byte) 0x80};
    /** What the phone-side app received: session commands and touches. */
    public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> touches = Collections.synchronizedList(new ArrayList<String>());
    /** Pictures of the screen mirror sent so far. */
    public final AtomicInteger mirrorFrames = new AtomicInteger();

    /**
     * The phone with its mirror app running: its session on sessionPort, its control link on
     * controlPort, its screen stream on streamPort.
     */
    public IPhoneStandIn(UsbmuxdHelperStandIn usbmuxd, int sessionPort, int controlPort, int streamPort) throws IOException {
        this(usbmuxd);
        serve("127.0.0.1", sessionPort, 0);
        serve("127.0.0.1", controlPort, 1);
        serve("127.0.0.1", streamPort, 2);
    }

    public IPhoneStandIn(UsbmuxdHelperStandIn usbmuxd) throws IOException {
        this.usbmuxd = usbmuxd;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/media/", exchange -> {
            byte[] body = media;
            exchange.getResponseHeaders().add("Content-Type", mediaType);
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        http.start();
    }

    /** Plugs the phone in over USB and trusts the head unit: the helper now sees it paired. */
    public void plugInUsb() {
        usbmuxd.paired = true;
    }

    /**
     * The head unit has joined the iPhone's hotspot (its Wi-Fi link is up); the phone's mirror app
     * serves its session on sessionPort at its Wi-Fi address (a loopback address other than
     * 127.0.0.1) and announces it over NSD; its screen stream and control link are there too, in
     * their Wi-Fi roles (stream 10710, control 10711).
     */
    public void joinWifi(String address, int sessionPort) throws IOException {
        AndroidPhoneStandIn.wifiUp("iPhone");
        ServerSocket session = serve(address, sessionPort, 0);
        serve(address, 10711, 1);
        serve(address, 10710, 2);
        AndroidPhoneStandIn.announce("iPhone", address, sessionPort, session::isClosed);
    }

    /** Unplugs the phone: unpaired, and its mirror app's ports and streams stop. */
    public void unplug() {
        usbmuxd.paired = false;
        close();
    }

    /** The renderer the phone found, once the app registered one. */
    public MediaRenderService renderer() {
        return MediaRenderService.registered;
    }

    /**
     * Pushes a media item (upnp class e.g. "object.item.videoItem") with the given content to the
     * registered renderer; returns its URL.
     */
    public String push(String name, String upnpClass, String contentType, byte[] content) {
        media = content;
        mediaType = contentType;
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/media/" + name;
        renderer().command(256, url, didl(name, upnpClass, contentType, url));
        return url;
    }

    private static String didl(String name, String upnpClass, String contentType, String url) {
        return "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                + "<item id=\"1\" parentID=\"0\" restricted=\"1\"><dc:title>" + name + "</dc:title>"
                + "<upnp:class>" + upnpClass + "</upnp:class><res protocolInfo=\"http-get:*:" + contentType + ":*\">"
                + url + "</res></item></DIDL-Lite>";
    }

    /** Starts mirroring its screen of width x height pixels to the registered renderer. */
    public void mirrorScreen(final int width, final int height) throws IOException {
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        appPorts.add(server);
        Thread t = new Thread(() -> {
            try (Socket s = server.accept()) {
                links.add(s);
                OutputStream os = s.getOutputStream();
                byte[] sps = sps(width, height);
                ByteBuffer avcc = ByteBuffer.allocate(11 + sps.length + PPS.length);
                avcc.put(new byte[] {1, sps[1], sps[2], sps[3], (byte) 0xff, (byte) 0xe1}).putShort((short) sps.length).put(sps)
                        .put((byte) 1).putShort((short) PPS.length).put(PPS);
                packet(os, 1, avcc.array());
                for (int i = 0; ; i++) {
                    packet(os, 0, ByteBuffer.allocate(12).putInt(8).put(picture(i, width)).array());
                    mirrorFrames.incrementAndGet();
                    Thread.sleep(100);
                }
            } catch (IOException | InterruptedException e) {
                // the app closed the stream
            }
        }, "iphone mirror");
        t.setDaemon(true);
        t.start();
        String url = "tcp://127.0.0.1:" + server.getLocalPort();
        renderer().command(256, url, didl("iPhone", "object.item.screenItem", "video/avc", url));
        play();
    }

    private static void packet(OutputStream os, int type, byte[] payload) throws IOException {
        byte[] header = new byte[128];
        ByteBuffer.wrap(header).order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(payload.length).putShort((short) type);
        os.write(header);
        os.write(payload);
        os.flush();
    }

    /** A baseline SPS (NAL header included) for a picture of width x height, cropped to it. */
    private static byte[] sps(int width, int height) {
        StringBuilder b = new StringBuilder();
        bits(b, 66, 8);
        bits(b, 0, 8);
        bits(b, 31, 8);
        ue(b, 0);
        ue(b, 0);
        ue(b, 2);
        ue(b, 1);
        b.append('0');
        int mbsW = (width + 15) / 16, mbsH = (height + 15) / 16;
        ue(b, mbsW - 1);
        ue(b, mbsH - 1);
        b.append("11");
        boolean crop = mbsW * 16 != width || mbsH * 16 != height;
        b.append(crop ? '1' : '0');
        if (crop) {
            ue(b, 0);
            ue(b, (mbsW * 16 - width) / 2);
            ue(b, 0);
            ue(b, (mbsH * 16 - height) / 2);
        }
        b.append("01");
        while (b.length() % 8 != 0) b.append('0');
        byte[] out = new byte[1 + b.length() / 8];
        out[0] = 0x67;
        for (int i = 0; i < b.length(); i++) out[1 + i / 8] |= (b.charAt(i) - '0') << (7 - i % 8);
        return out;
    }

    private static void bits(StringBuilder b, int v, int n) {
        for (int i = n - 1; i >= 0; i--) b.append((v >> i) & 1);
    }

    private static void ue(StringBuilder b, int v) {
        int n = 32 - Integer.numberOfLeadingZeros(v + 1);
        bits(b, 0, n - 1);
        bits(b, v + 1, n);
    }

    public void play() {
        renderer().command(258, null, null);
    }

    public void pause() {
        renderer().command(259, null, null);
    }

    /** Seeks to the given position in ms, sent as the renderer's REL_TIME=h:mm:ss.mmm. */
    public void seek(int ms) {
        String time = String.format("REL_TIME=%d:%02d:%02d.%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
        renderer().command(260, time, null);
    }

    private ServerSocket serve(String address, int port, final int kind) throws IOException {
        final ServerSocket server = new ServerSocket(port, 8, InetAddress.getByName(address));
        appPorts.add(server);
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    final Socket s = server.accept();
                    links.add(s);
                    new Thread(() -> {
                        try (Socket c = s) {
                            if (kind == 0) session(c); else if (kind == 1) control(c); else stream(c);
                        } catch (IOException e) {
                            // the head unit went away
                        }
                    }).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "iphone app " + port);
        t.setDaemon(true);
        t.start();
        return server;
    }

    private void session(Socket s) throws IOException {
        InputStream is = new BufferedInputStream(s.getInputStream());
        OutputStream os = s.getOutputStream();
        while (true) {
            int req = StreamWriter.readInt(is);
            if (req == 4096) {
                String name = StreamWriter.readString(is);
                StreamWriter.writeInt(os, 1);
                StreamWriter.writeString(os, "{\"package\":\"net.fennora.carman\",\"pubkey\":\"" + Integer.toHexString(("key:" + name).hashCode())
                        + "\",\"encryptedHUID\":\"" + Integer.toHexString(("huid:" + name).hashCode()) + "\"}");
            } else if (req == 4097) {
                commands.add(StreamWriter.readString(is));
            } else {
                return;
            }
        }
    }

    /**
     * The mirror app's screen stream (the framing of net.fennora.dualscreen.StreamController): a
     * capture request 8192 (type, width, height) is answered 0 and its screen size; after 8193 it
     * sends its H.264 stream (Annex B: SPS and PPS, then a picture every 100 ms), each a length and
     * the data, until 8196; touches 8195 are kept as "action x y".
     */
    private void stream(Socket s) throws IOException {
        InputStream is = new BufferedInputStream(s.getInputStream());
        final OutputStream os = s.getOutputStream();
        final int w = 828, h = 1792;
        while (true) {
            int req = StreamWriter.readInt(is);
            if (req == 8192) {
                StreamWriter.readInt(is);
                StreamWriter.readInt(is);
                StreamWriter.readInt(is);
                synchronized (os) {
                    StreamWriter.writeInt(os, 0);
                    StreamWriter.writeInt(os, w);
                    StreamWriter.writeInt(os, h);
                }
            } else if (req == 8193) {
                new Thread(() -> {
                    try {
                        byte[] sps = sps(w, h);
                        ByteBuffer config = ByteBuffer.allocate(12 + sps.length).putInt(1).put(sps).putInt(1).put(PPS);
                        send(os, config.array());
                        for (int i = 0; !s.isClosed(); i++) {
                            send(os, ByteBuffer.allocate(12).putInt(1).put(picture(i, w)).array());
                            mirrorFrames.incrementAndGet();
                            Thread.sleep(100);
                        }
                    } catch (IOException | InterruptedException e) {
                        // the head unit closed the stream
                    }
                }, "iphone app screen").start();
            } else if (req == 8195) {
                touches.add(StreamWriter.readInt(is) + " " + StreamWriter.readInt(is) + " " + StreamWriter.readInt(is));
            } else if (req == 8194) {
                StreamWriter.readInt(is);
            } else {
                return;
            }
        }
    }

    private static void send(OutputStream os, byte[] frame) throws IOException {
        synchronized (os) {
            StreamWriter.writeInt(os, frame.length);
            os.write(frame);
            os.flush();
        }
    }

    /** Picture i: an IDR slice every 30, else a P slice, its bytes carrying the picture number. */
    private static byte[] picture(int i, int width) {
        return ByteBuffer.allocate(8).put((byte) (i % 30 == 0 ? 0x65 : 0x41)).put((byte) 0x88).putInt(i).putShort((short) width).array();
    }

    private void control(Socket s) throws IOException {
        InputStream is = new BufferedInputStream(s.getInputStream());
        StreamWriter.writeInt(s.getOutputStream(), 4100);
        while (StreamWriter.readInt(is) == 4101) {
            touches.add(StreamWriter.readInt(is) + " " + StreamWriter.readInt(is) + " " + StreamWriter.readInt(is));
        }
    }

    @Override
    public void close() {
        http.stop(0);
        for (ServerSocket server : appPorts) {
            try {
                server.close();
            } catch (IOException e) {
            }
        }
        synchronized (links) {
            for (Socket s : links) {
                try {
                    s.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
