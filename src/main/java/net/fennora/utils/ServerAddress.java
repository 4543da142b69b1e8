/*
 * Base URL of the licence server for a name (the names are blank in this build): the system
 * property net.fennora.license.server when set, else the vendor's server.
 */
package net.fennora.utils;

public class ServerAddress {
    public static String resolve(String name) {
        return System.getProperty("net.fennora.license.server", "https://license.vendor.example") + name;
    }
}
