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
 * 4100, the app in front, as the link opens, and keeps each touch 4101 as "action x y").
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fennora.connect.MediaRenderService;
import net.fennora.util.StreamWriter;

public class IPhoneStandIn implements AutoCloseable {
    private final UsbmuxdHelperStandIn usbmuxd;
    private final HttpServer http;
    private volatile byte[] media = new byte[0];
    private volatile String mediaType = "video/mp4";
    private final List<ServerSocket> appPorts = new ArrayList<>();
    /** What the phone-side app received: session commands and touches. */
    public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> touches = Collections.synchronizedList(new ArrayList<String>());

    /** The phone with its mirror app running: its session on sessionPort, its control link on controlPort. */
    public IPhoneStandIn(UsbmuxdHelperStandIn usbmuxd, int sessionPort, int controlPort) throws IOException {
        this(usbmuxd);
        serve(sessionPort, true);
        serve(controlPort, false);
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

    public void unplug() {
        usbmuxd.paired = false;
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
        String didl = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                + "<item id=\"1\" parentID=\"0\" restricted=\"1\"><dc:title>" + name + "</dc:title>"
                + "<upnp:class>" + upnpClass + "</upnp:class><res protocolInfo=\"http-get:*:" + contentType + ":*\">"
                + url + "</res></item></DIDL-Lite>";
        renderer().command(256, url, didl);
        return url;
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

    private void serve(int port, final boolean session) throws IOException {
        final ServerSocket server = new ServerSocket(port, 8, InetAddress.getByName("127.0.0.1"));
        appPorts.add(server);
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    final Socket s = server.accept();
                    new Thread(() -> {
                        try (Socket c = s) {
                            if (session) session(c); else control(c);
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
    }
}
