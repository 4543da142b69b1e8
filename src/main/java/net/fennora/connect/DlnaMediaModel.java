/*
 * What the renderer hands over for one item pushed from the phone: its URL and its DIDL-Lite
 * object class (upnp:class), which tells audio, video, image and screen items apart.
 */
package net.fennora.connect;

public class DlnaMediaModel {
    private String url = "";
    private String objectClass = "";
    private String title = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getObjectClass() {
        return objectClass;
    }

    void setObjectClass(String objectClass) {
        this.objectClass = objectClass == null ? "" : objectClass.trim();
    }

    public String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public boolean isAudioItem() {
        return objectClass.startsWith("object.item.audioItem");
    }

    public boolean isVideoItem() {
        return objectClass.startsWith("object.item.videoItem");
    }

    public boolean isImageItem() {
        return objectClass.startsWith("object.item.imageItem");
    }

    /** A screen mirror session, which the renderer describes as an item of its own class. */
    public boolean isScreenItem() {
        return objectClass.startsWith("object.item.screenItem");
    }
}
