/*
 * Reads the DIDL-Lite metadata that the renderer passes with an AVTransport URI into a
 * DlnaMediaModel: the first item's upnp:class and dc:title.
 */
package net.fennora.connect;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;

public class DlnaMediaModelFactory {

    public static DlnaMediaModel createFromMetaData(String metaData) {
        DlnaMediaModel model = new DlnaMediaModel();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(metaData));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if ("upnp:class".equals(name) || "class".equals(name)) {
                    model.setObjectClass(parser.nextText());
                } else if ("dc:title".equals(name) || "title".equals(name)) {
                    model.setTitle(parser.nextText());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }
}
