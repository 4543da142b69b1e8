/*
 * Static getters with fixed results: getIHUID gives null and getXDSN a constant string.
 */
package jallatec.os;

public class SystemProperties {
    public static String getIHUID() {
        return null;
    }

    public static String getXDSN() {
        return "0123456789";
    }

}
