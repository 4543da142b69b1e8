/*
 * Loads the coagent_jni native library when the class is first used and passes string key lookups
 * to a native method.
 */
package android.os.coagent;

import android.util.Log;

public class Connector {

    static {
        Log.d("CoagentConnector", "start load Library");
        // If loading throws, class initialization fails and getCoagentPrivateData can never run.
        System.loadLibrary("coagent_jni");
        Log.d("CoagentConnector", "load Library finish");
    }

    /*function keys*/

    private static String[] privateDataKeys = { "UUID", "TvinSystem" };

    /**
     * return Coagent internal data
     */
    static public String  getCoagentPrivateData(String key) {
         return native_get_coagent_private_data(key);
    }

    native static private String native_get_coagent_private_data(String key);
}
