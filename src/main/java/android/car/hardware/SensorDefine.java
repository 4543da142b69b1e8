/*
 * Groups integer codes for vehicle sensor readings into nested classes: a three-step level, a
 * nine-step oil remaining scale, and tire pressure monitoring states. Every value is a plain int
 * constant with no checking, so callers compare raw ints against these names.
 */
package android.car.hardware;

public class SensorDefine {
    /**
     * BcnLevel numbers from zero, so each name's suffix is one above its value: LEVEL1 is 0 and
     * LEVEL3 is 2.
     */
    public class BcnLevel {
        public static final int LEVEL1 = 0;
        public static final int LEVEL2 = 1;
        public static final int LEVEL3 = 2;
    }

    /**
     * Unlike BcnLevel, each name's suffix equals its value, from LEVEL0 = 0 to LEVEL8 = 8, nine
     * codes in all.
     */
    public class OilRemainingInfo {
        public static final int LEVEL0 = 0;
        public static final int LEVEL1 = 1;
        public static final int LEVEL2 = 2;
        public static final int LEVEL3 = 3;
        public static final int LEVEL4 = 4;
        public static final int LEVEL5 = 5;
        public static final int LEVEL6 = 6;
        public static final int LEVEL7 = 7;
        public static final int LEVEL8 = 8;
    }

    /**
     * Codes run 0 to 8 with NORMAL at 0, so any nonzero value is one of the alarm or sensor fault
     * states below.
     */
    public class TpmsState {
        /**
         * 正常
         */
        public static final int NORMAL             = 0;
        /**
         * 低气压报警
         */
        public static final int LOW_PRESSURE       = 1;
        /**
         * 高气压报警
         */
        public static final int HIGH_PRESSURE      = 2;
        /**
         * 传感器未匹配
         */
        public static final int UNMATCH            = 3;
        /**
         * 漏气报警
         */
        public static final int LEAKAGE            = 4;
        /**
         * 过热
         */
        public static final int OVER_TEMPERATURE   = 5;
        /**
         * 传感器电池低
         */
        public static final int SENSOR_BATTERY_LOW = 6;
        /**
         * 传感器丢失
         */
        public static final int LOST_SENSOR        = 7;
        /**
         * 传感器失效
         */
        public static final int SENSOR_FAILURE     = 8;
    }

    //for 禁止初始化
    private SensorDefine() {}

}
