/*
 * Lists the known servers, each pairing a package-style service name with a binder action name,
 * and finds a server from its position in the list.
 */
package com.beltenor.serversdk.server;

public class SvrMngConstant {
    /**
     * Declaration order sets the ids that findById uses, so inserting or reordering constants
     * changes which server an id maps to.
     */
    public enum Server {
        /*
         * servers
         */
        //core server
        CORE_SERVER("com.beltenor.coreserver", "com.beltenor.CORE_SERVICE"),
        // USB Music Service
        USB_MUSIC("com.beltenor.apps.music", "com.beltenor.USB_MUSIC_SERVICE"),
        // Media Scanner Service
        MEDIA_SCANNER("com.beltenor.service.MediaScanner", "com.beltenor.MEDIA_SCANNER_SERVICE"),
        // Crash log service
        CRASH_LOG("com.beltenor.apps.logreport", "com.beltenor.CRASH_LOG_SERVICE"),
        // Hard Key Server
        KEY_SERVER("com.beltenor.coreserver", "com.beltenor.HARD_KEY_SERVICE"),
        //bluetooth server
        BLUETOOTH_SERVER("com.beltenor.bluetooth", "com.beltenor.bluetooth.server"),
        //radio server
        RADIO_SERVER("com.beltenor.radio", "com.beltenor.incallproxy.radio.ACTION_RADIO"),
        //update server
        UPDATE_SERVER("com.beltenor.otaserver", "com.beltenor.update.server"),
        //volume gain server
        VOLUME_SERVER("com.beltenor.service.volumegain","com.beltenor.VOLUMEGAIN_SERVICE"),
        //t-box server
        TBOX_SERVER("com.beltenor.tboxservice","com.beltenor.tbox.service"),
        //network server
        NETWORK_SERVER("com.beltenor.network","com.beltenor.network.NETWORK_SERVICE");

        /**
         * Can be changed through the setters below. Enum constants are single process-wide
         * objects, so a change is seen by every caller in the process. CORE_SERVER and KEY_SERVER
         * start with the same service name.
         */
        private String serviceName;
        private String iBinderName;

        Server(String serviceName, String iBinderName) {
            this.serviceName = serviceName;
            this.iBinderName = iBinderName;
        }

        /**
         * Maps a position to its constant. Any id outside 0 to 10 goes past the array bounds and
         * gives null: 6 gives RADIO_SERVER, while 11 or -1 give null.
         */
        public static Server findById(int id) {
            try {
                return Server.values()[id];
            } catch (final Exception e) {
                return null;
            }
        }

        public String getServiceName() {
            return serviceName;
        }

        public String getiBinderName() {
            return iBinderName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public void setiBinderName(String iBinderName) {
            this.iBinderName = iBinderName;
        }
    }
}
