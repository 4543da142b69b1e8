/*
 * Collects vendor int codes in nested classes for screen power mode, passenger volume channels,
 * B-call actions and states, call type and E-call states. They are compile-time constants, so Java
 * copies their values into calling code at build time, and changing a number takes effect only
 * after callers are rebuilt.
 */
package android.car.hardware;

public class VendorDefine {

    /****************************************************************************
     **                                                                         **
     **                            CallBack Enums                                **
     **                                                                         **
     *****************************************************************************/
    public class VehicleScreenMode {
        /**
         * 屏幕灭
         */
        public final static int SCREEN_OFF     = 0;
        /**
         * 屏幕亮
         */
        public final static int SCREEN_ON      = 1;
        /**
         * 屏幕休眠
         */
        public final static int SCREEN_SLEEP      = 2;
    }
    /**
     * Channels are numbered from zero: MULTIMEDIA 0 through PHONE 3.
     */
    public class VehiclePassengerVolType {
        /**
         * 媒体音量
         */
        public final static int MULTIMEDIA = 0;
        /**
         * 导航音量
         */
        public final static int NAVI       = 1;
        /**
         * TTS音量
         */
        public final static int TTS        = 2;
        /**
         * 电话音量
         */
        public final static int PHONE      = 3;
    }


    /**
     * Commands and reported states share one numbering: actions take 1 and 2 and states take 3 to
     * 7, so an action code never equals a state code, and 0 has no name here.
     */
    public class BCall_TYPE {
        /**
         *Action的命令请参考：
         * 当前BCALL状态
         */
        /**
         * ACTON_DIAL,主动打电话
         */
        public final static int ACTION_DIAL         = 1;
        /**
         * ACTION_HANGUP,主动挂断电话
         */
        public final static int ACTION_HANGUP       = 2;
        /**
         * STATE_IDLE，电话处于等待状态
         */
        public final static int STATE_IDLE          = 3;
        /**
         * STATE_ACTIVE，电话处于通话状态，可能存在多个电话同时在线
         */
        public final static int STATE_ACTIVE        = 4;
        /**
         * STATE_OUTGOING，电话处于拨号状态
         */
        public final static int STATE_OUTGOING      = 5;

        /** 被呼 */
        public final static int STATE_BEING_CALLED = 0x06;

        /** 通话结束*/
        public final static int STATE_CALL_END          = 7;
    }

    /**
     * Only 1 and 2 are defined, so 0 is not a valid call type.
     */
    public class CallType {
        /**
         * E_CALL
         */
        public final static int E_CALL         = 1;
        /**
         * B_CALL
         */
        public final static int B_CALL          = 2;
    }
    /**
     * The state names repeat those of BCall_TYPE but are numbered 1 to 5 instead of 3 to 7, so a
     * B-call STATE_IDLE is 3 while an E-call STATE_IDLE is 1; a value from one set cannot be read
     * with the other.
     */
    public class ECall_STATUS {
        /**
         * STATE_IDLE，电话处于等待状态
         */
        public final static int STATE_IDLE          = 1;
        /**
         * STATE_ACTIVE，电话处于通话状态，可能存在多个电话同时在线
         */
        public final static int STATE_ACTIVE        = 2;
        /**
         * STATE_OUTGOING，电话处于拨号状态
         */
        public final static int STATE_OUTGOING      = 3;

        /** 被呼 */
        public final static int STATE_BEING_CALLED = 4;

        /** 通话结束*/
        public final static int STATE_CALL_END          = 5;
    }
}
