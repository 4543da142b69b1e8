/*
 * A key-value command for the phone-side app (the phone screen's drive mode: "drivingMode" 4112
 * open, 4113 closed), sent over the session as JSON {"key":..,"value":..}.
 */
package net.fennora.link.session.command;

public class KeyValueCommand {
    public static String create(String key, int value) {
        try {
            return new org.json.JSONObject().put("key", key).put("value", value).toString();
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
