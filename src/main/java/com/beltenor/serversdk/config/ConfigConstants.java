/*
 * Shared integer and string constants for the config SDK: tag and broadcast-action strings, code
 * tables for vehicle ids, voice and navigation providers, car types and telematics box kinds, and
 * the byte lengths of the configuration arrays. The nested classes only group values and hold no
 * state. Every member is a compile-time constant, so Java inlines it into the code that reads it,
 * and changing a value needs that code recompiled.
 */
package com.beltenor.serversdk.config;

public class ConfigConstants {

    /**
     * The tags are plain strings matched by exact text, so renaming one changes the key seen by
     * every holder of the old value.
     */
    public final static String TAG_CAR_CONFIG = "incall_tag_car_config";
    public final static String TAG_AIR_CONFIG = "incall_tag_air_config";
    public final static String TAG_APP_CONFIG = "incall_tag_app_config";

    /**
     * Action name in the reverse-domain form used for Android intent actions; senders and
     * receivers must use this exact string.
     */
    public final static String ACTION_CONFIG_INIT_SUCCESS = "com.beltenor.action.config.init.success";

    /**
     * Ids are listed out of numeric order, but each value from -1 to 50 is used exactly once, so a
     * new id needs 51 or higher to stay unique.
     */
    public final static class CarId {
        /**
         * -1 equals the fallback ConfigManager.getCarId returns when the service is unavailable or
         * the call fails, so a result of -1 alone cannot tell this car from a failed lookup.
         */
        public final static int S202   =  -1;
        public final static int S111_MCA     =  11;
        public final static int S111  =  0;
        public final static int S111_MCA_OVERSEA  =  6;
        public final static int S111_CVT     =  12;
        public final static int S201_MCA     =  5;
        public final static int S203   =  1;
        public final static int S311_ICA    = 15;
        public final static int S311_MCA    = 16;
        public final static int S311_MIDDLE_EAST_AND_NORTH_AFRICA     = 40;
        public final static int S311_PHEV     =  13;
        public final static int S111_MIDDLE_EAST_AND_NORTH_AFRICA     =  45;
        public final static int S111_SOUTH_AMERICA     =  46;
        public final static int S111_RUSSIA     =  47;
        public final static int CD569     =  2;
        public final static int CD569_PHEV     =  19;
        public final static int CD569_RUSSIA     =  39;
        public final static int CD569_NE15     =  27;
        public final static int CD569_D20T     =  26;
        public final static int CD569_MIDDLE_EAST_AND_NORTH_AFRICA     =  38;
        public final static int B328     =  3;
        public final static int C281   =  4;
        public final static int C281_MIDDLE_EAST_AND_NORTH_AFRICA     = 37;
        public final static int C211     =  7;
        public final static int C211_MCA2     =  23;
        public final static int C211_ICA2     =  22;
        public final static int C211_MCA_R     =  21;
        public final static int C211_MCA_RUSSIA     =  44;
        public final static int C211_MCA_MIDDLE_EAST    =  43;
        public final static int S302_ICA     =  8;
        public final static int S302_MCA     =  9;
        public final static int S201_MCA1    =  14;
        public final static int S202_DA     =  10;
        public final static int S301_MCA     =  20;
        public final static int C301_ICA_RR     =  31;
        public final static int C301_MCA     =  32;
        public final static int CD_CAR     =  33;
        public final static int E11 = 34;
        public final static int B369 = 35;
        public final static int P537 = 36;
        public final static int C589     =  17;
        public final static int C589_OVERSEA     =  48;
        public final static int C928     =  18;
        public final static int CS95_ICA     =  29;
        public final static int CS95_MCA2     =  30;
        public final static int CD569_DA     =  28;
        public final static int CS55PLUS_RUSSIA     =  41;
        public final static int CS55PLUS_SOUTH_AMERICA     =  42;
        public final static int CS55PLUS_EGYPT     =  49;
        public final static int CS55PLUS_INDIA    =  50;
        public final static int S202_MCA     =  25;
        public final static int S202_ICA     =  24;
    }

    /**
     * Zero means none in this group, as it does in NaviType and Tbox.
     */
    public final static class VoiceType {
        public final static int NO      = 0;
        public final static int IFLYTEK = 1;
        public final static int TENCENT = 2;
    }

    public final static class NaviType {
        public final static int NO      = 0;
        public final static int AUTO    = 1;
        public final static int TENCENT = 2;
        public final static int AUTO_TX = 3;
    }

    /**
     * Zero-based: TYPE_n holds n - 1, so TYPE_1 is 0 and TYPE_20 is 19; ConfigManager.getCarType
     * returns -1 on failure, which lies outside this range.
     */
    public final static class CarType {
        public final static int TYPE_1 = 0;
        public final static int TYPE_2 = 1;
        public final static int TYPE_3 = 2;
        public final static int TYPE_4 = 3;
        public final static int TYPE_5 = 4;
        public final static int TYPE_6 = 5;
        public final static int TYPE_7 = 6;
        public final static int TYPE_8 = 7;
        public final static int TYPE_9 = 8;
        public final static int TYPE_10 = 9;
        public final static int TYPE_11 = 10;
        public final static int TYPE_12 = 11;
        public final static int TYPE_13 = 12;
        public final static int TYPE_14 = 13;
        public final static int TYPE_15 = 14;
        public final static int TYPE_16 = 15;
        public final static int TYPE_17 = 16;
        public final static int TYPE_18 = 17;
        public final static int TYPE_19 = 18;
        public final static int TYPE_20 = 19;
    }

    public final static class Tbox {
        public final static int NO     = 0;
        public final static int IN_4G  = 1;
        public final static int OUT    = 2;
    }

    /**
     * Expected array sizes in bytes. ConfigManager returns whatever array the service sends
     * without checking its length, and null when the service is unavailable, so a reader should
     * check for null and length before indexing, for example at most index 7 in an 8-byte air
     * config.
     */
    public static final int LENGTH_AIR_CONFIG = 8;
    public static final int LENGTH_APP_CONFIG = 12;
    public static final int LENGTH_CAR_CONFIG = 66;
    public static final int LENGTH_VEHICLE_CONFIG = 14;

    public static final int INDEX_VEHICLE_CONFIG = 28;
}
