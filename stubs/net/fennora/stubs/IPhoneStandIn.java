/*
 * Stand-in for an iPhone on the head unit: plugged in over USB it pairs with the usbmuxd helper
 * (the helper stand-in then answers the pair-status request with "paired"); on the AirPlay/DLNA
 * renderer the app registered (the MediaRenderService stand-in) it pushes media: it serves the file
 * over HTTP on 127.0.0.1 and hands the renderer its URL with DIDL-Lite metadata of the item's class,
 * then plays, pauses and seeks it as the phone's player would.
 */
package net.fennora.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import net.fennora.connect.MediaRenderService;

public class IPhoneStandIn implements AutoCloseable {
    private final UsbmuxdHelperStandIn usbmuxd;
    private final HttpServer http;
    private volatile byte[] media = new byte[0];
    private volatile String mediaType = "video/mp4";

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

    @Override
    public void close() {
        http.stop(0);
    }
}
