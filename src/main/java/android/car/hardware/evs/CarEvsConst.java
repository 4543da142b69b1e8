/*
 * Collects the shared constants for EVS camera code: an init action, a stream-change action with
 * string keys naming views, request types, status and result codes, device and stream type
 * numbers, error codes, configuration item ids, radar probe positions and AVM calibration values.
 * Nested static final classes group related integer sets, and the class has no state and no
 * methods, so callers read the values directly. Every field is a static final primitive or String
 * set from a literal, so Java inlines it into each class that reads it, and changing a value means
 * recompiling those classes. In most groups, non-negative values mark states and progress and
 * negative values mark failures.
 */
package android.car.hardware.evs;

public class CarEvsConst {

    public static final String ACTION_EVS_INIT_CMP = "android.car.hardware.evs.ACTION.init.cmp";

    /**
     * The EXTRA_KEY_EVS_STREAM_CHANGE_ strings that follow, up to the OFF key, share this action's
     * STREAM_CHANGE naming and give one string per view.
     */
    public static final String ACTION_EVS_STREAM_CHANGE = "android.car.hardware.evs.ACTION.stream.change";
    /**
     * The string values of this key and the next eight spell the names of the Evs_Stream_Type
     * constants with values 0 to 8, so the two sets line up one to one by name.
     */
    public static final String EXTRA_KEY_EVS_STREAM_CHANGE_UNUSER = "EVS_STREAM_TYPE_UNUSED";
    public static final String EXTRA_KEY_EVS_STREAM_CHANGE_FRONT = "EVS_STREAM_TYPE_FRONT";
    public static final String EXTRA_KEY_EVS_STREAM_CHANGE_REAR = "EVS_STREAM_TYPE_REAR";
    public static final String EXTRA_KEY_EVS_STREAM_CHANGE_LEFT = "EVS_STREAM_TYPE_LEFT";
    public static final String EXTRA_KEY_EVS_STREAM_CHANGE_RIGHT = "EVS_STREAM_TYPE_RIGHT";

    public static final String EXTRA_KEY_EVS_STREAM_CHANGE_FRONT_LEFT = "EVS_STREAM_TYPE_FRONT_LEFT";
    public static final String EXTRA_KEY_EVS_STREAM_CHANGE_REAR_LEFT = "EVS_STREAM_TYPE_REAR_LEFT";
    public static final String EXTRA_KEY_EVS_STREAM_CHANGE_FRONT_RIGHT = "EVS_STREAM_TYPE_FRONT_RIGHT";
    public static final String EXTRA_KEY_EVS_STREAM_CHANGE_REAR_RIGHT = "EVS_STREAM_TYPE_REAR_RIGHT";

    /**
     * The 2D and 3D strings do not follow that pattern, because the matching Evs_Stream_Type
     * fields carry an ALL_ prefix and other spellings, so any mapping between these strings and
     * stream ints has to be written out case by case.
     */
    public static final String EXTRA_KEY_EVS_STREAM_CHANGE_2D_FRONT = "EVS_STREAM_TYPE_2D_FRONT";
    public static final String EXTRA_KEY_EVS_STREAM_CHANGE_2D_REAR = "EVS_STREAM_TYPE_2D_REAR";
    public static final String EXTRA_KEY_EVS_STREAM_CHANGE_2D_LEFT = "EVS_STREAM_TYPE_2D_LEFT";
    public static final String EXTRA_KEY_EVS_STREAM_CHANGE_2D_RIGHT = "EVS_STREAM_TYPE_2D_RIGHT";

    public static final String EXTRA_KEY_EVS_STREAM_CHANGE_2D_REAR180 = "EVS_STREAM_TYPE_2D_REAR180";
    public static final String EXTRA_KEY_EVS_STREAM_CHANGE_2D_FROT180 = "EVS_STREAM_TYPE_2D_FROT180";
    public static final String EXTRA_KEY_EVS_STREAM_CHANGE_2D_LEFTRIGHT = "EVS_STREAM_TYPE_2D_LEFTRIGHT";

    public static final String EXTRA_KEY_EVS_STREAM_CHANGE_3D_FRONT = "EVS_STREAM_TYPE_3D_FRONT";
    public static final String EXTRA_KEY_EVS_STREAM_CHANGE_3D_REAR = "EVS_STREAM_TYPE_3D_REAR";
    public static final String EXTRA_KEY_EVS_STREAM_CHANGE_3D_LEFT = "EVS_STREAM_TYPE_3D_LEFT";
    public static final String EXTRA_KEY_EVS_STREAM_CHANGE_3D_RIRHT = "EVS_STREAM_TYPE_3D_RIRHT";
    public static final String EXTRA_KEY_EVS_STREAM_CHANGE_3D_LEFTFRONT = "EVS_STREAM_TYPE_3D_LEFTFRONT";
    public static final String EXTRA_KEY_EVS_STREAM_CHANGE_3D_RIGHTFRONT = "EVS_STREAM_TYPE_3D_RIGHTFRONT";
    public static final String EXTRA_KEY_EVS_STREAM_CHANGE_3D_LEFTREAR = "EVS_STREAM_TYPE_3D_LEFTREAR";
    public static final String EXTRA_KEY_EVS_STREAM_CHANGE_3D_RIGHTREAR = "EVS_STREAM_TYPE_3D_RIGHTREAR";

    /**
     * The OFF string has no counterpart among the Evs_Stream_Type values.
     */
    public static final String EXTRA_KEY_EVS_STREAM_CHANGE_OFF = "EVS_STREAM_TYPE_OFF";

    //EVS 请求类型
    public static final int REQ_TYPE_DEVICE_OPEN = 1;
    /**
     * With REQ_TYPE_DEVICE_OPEN above, the request types form open/close and start/end pairs on
     * the consecutive values 1 to 4.
     */
    public static final int REQ_TYPE_DEVICE_CLOSE = 2;
    public static final int REQ_TYPE_STREAM_START = 3;
    public static final int REQ_TYPE_STREAM_END = 4;

    /**
     * The two list types sit on separate bits, so OR-ing them gives 0x03 without losing either
     * flag.
     */
    public static final int EVS_LIST_TYPE_OPENED = 0x01;
    public static final int EVS_LIST_TYPE_USABLE = 0x02;

    /**
     * On and off are 1 and 0, and a set result of 0 means failure, unlike most result groups here,
     * where failures are negative.
     */
    public static final int EVS_SET_TYPE_OFF = 0;
    public static final int EVS_SET_TYPE_ON = 1;

    public static final int EVS_SET_RESULT_FAILED = 0;
    public static final int EVS_SET_RESULT_SUCCESS = 1;

    /**
     * Values 0 and 1 also appear in the EVS_SET_TYPE, EVS_SET_RESULT and EVS_PERMISSION groups, so
     * an int alone does not say which group it belongs to, and the group has to be known from
     * context.
     */
    public static final int EVS_OPEN_DEVICE = 0;
    public static final int EVS_CAPTURESESSION = 1;

    //EVS 权限
    public static final int EVS_PERMISSION_RW = 0;
    /**
     * With EVS_PERMISSION_RW above at 0, read-write is the zero value, so an int field left at its
     * Java default of 0 reads as RW.
     */
    public static final int EVS_PERMISSION_R = 1;

    //EVS 操作结果
    public static final int EVS_OPT_OK = 0;
    /**
     * With EVS_OPT_OK at 0, success and begin are non-negative and both failures are negative, so
     * a test of result < 0 catches FAIL (-1) and TIMEOUT (-2) alike.
     */
    public static final int EVS_OPT_BEGIN = 1;
    public static final int EVS_OPT_FAIL = -1;
    public static final int EVS_OPT_TIMEOUT = -2;

    //EVS 设备打开/关闭状态
    public static final int EVS_DEVICE_OPEN_START = 1;
    /**
     * Together with the value 1 above, the progress codes run 1 to 4 in the order open start, open
     * success, close start, close success, while the failures use separate values -2100 and -2200,
     * far outside that range.
     */
    public static final int EVS_DEVICE_OPEN_SUCCESS = 2;
    public static final int EVS_DEVICE_CLOSE_START = 3;
    public static final int EVS_DEVICE_CLOSE_SUCCESS = 4;
    public static final int EVS_DEVICE_OPEN_FAILED = -2100;
    public static final int EVS_DEVICE_CLOSE_FAILED = -2200;

    //EVS 视频流状态
    public static final int EVS_STREAM_START = 1;
    /**
     * Stream states run 1 to 3 with pause between start and end, and failure is -3000.
     */
    public static final int EVS_STREAM_PAUSE = 2;
    public static final int EVS_STREAM_END = 3;
    public static final int EVS_STREAM_FAILED = -3000;

    //EVS 服务状态
    public static final int EVS_STATUS_UNAVAILABLE = -1;
    /**
     * Service states rise from -1 to 5 along the named sequence, and UNAVAILABLE is the only
     * negative one, so status >= 0 separates an available service from an unavailable one.
     */
    public static final int EVS_STATUS_INIT_ING = 0;
    public static final int EVS_STATUS_IDEL = 1;
    public static final int EVS_STATUS_DEVICE_OPEN_ING = 2;
    public static final int EVS_STATUS_DEVICE_OPENED = 3;
    public static final int EVS_STATUS_STREAM_TRANS_ING = 4;
    public static final int EVS_STATUS_STREAM_STOP = 5;

    /**
     * Values 1 to 8 name the same camera positions as Evs_Stream_Type 1 to 8 in the same order, so
     * a single-camera device type and its stream type share a number. Values 9 to 11 name grouped
     * devices, 12 to 14 are unassigned, 15 is ALL and 0 means not supported.
     */
    public static final class Evs_Device_type {
        public static final int EVS_TYPE_NOT_SUPPORT = 0;
        public static final int EVS_TYPE_FRONT = 1;
        public static final int EVS_TYPE_REAR = 2;
        public static final int EVS_TYPE_LEFTFRONT = 3;
        public static final int EVS_TYPE_LEFTREAR = 4;
        public static final int EVS_TYPE_RIGHTFRONT = 5;
        public static final int EVS_TYPE_RIGHTREAR = 6;
        public static final int EVS_TYPE_LEFT = 7;
        public static final int EVS_TYPE_RIGHT = 8;
        public static final int EVS_TYPE_AVM = 9;
        public static final int EVS_TYPE_DVR = 10;
        public static final int EVS_TYPE_GEAR_AVM = 11;
        public static final int EVS_TYPE_ALL = 15;
    }

    public static final int EVS_GET_STATUS_INVALID = -1000;

    /**
     * Stream values fall in bands: 0 unused, 1 to 8 single cameras, 0x10 to 0x16 one set of
     * combined views, 0x20 to 0x2e the 3D, look-down, grid and ORIGNAL views, and 0x30. The
     * trailing comments give the decimal equivalents.
     */
    public static final class Evs_Stream_Type {
        //实时流通道
        public static final int EVS_STREAM_TYPE_UNUSED = 0;

        public static final int EVS_STREAM_TYPE_FRONT = 1;
        public static final int EVS_STREAM_TYPE_REAR = 2;
        public static final int EVS_STREAM_TYPE_FRONT_LEFT = 3;
        public static final int EVS_STREAM_TYPE_REAR_LEFT = 4;
        public static final int EVS_STREAM_TYPE_FRONT_RIGHT = 5;
        public static final int EVS_STREAM_TYPE_REAR_RIGHT = 6;
        public static final int EVS_STREAM_TYPE_LEFT = 7;
        public static final int EVS_STREAM_TYPE_RIGHT = 8;


        public static final int EVS_STREAM_TYPE_ALL_FRONT = 0x10;//16

        public static final int EVS_STREAM_TYPE_ALL_REAR = 0x11;//17

        public static final int EVS_STREAM_TYPE_ALL_LEFT = 0x12;//18
        public static final int EVS_STREAM_TYPE_ALL_RIGHT = 0x13;//19

        public static final int EVS_STREAM_TYPE_ALL_LR_FRONT = 0x14;//20
        public static final int EVS_STREAM_TYPE_ALL_FROT180 = 0x15;//21
        public static final int EVS_STREAM_TYPE_ALL_REAR180 = 0x16;//22


        public static final int EVS_STREAM_TYPE_ALL_3DFRONT = 0x20;//32
        public static final int EVS_STREAM_TYPE_ALL_3DREAR = 0x21;//33
        public static final int EVS_STREAM_TYPE_ALL_3DLEFT = 0x22;//34
        public static final int EVS_STREAM_TYPE_ALL_3DRIRHT = 0x23;//35
        public static final int EVS_STREAM_TYPE_ALL_3DLEFTFRONT = 0x24;//36
        public static final int EVS_STREAM_TYPE_ALL_3DLEFTREAR = 0x25;//37
        public static final int EVS_STREAM_TYPE_ALL_3DRIGHTFRONT = 0x26;//38
        public static final int EVS_STREAM_TYPE_ALL_3DRIGHTREAR = 0x27;//39
        public static final int EVS_STREAM_TYPE_ALL_LOOKDOWN_FRONT = 0x28;//40
        public static final int EVS_STREAM_TYPE_ALL_LOOKDOWN_REAR = 0x29;//41

        public static final int EVS_STREAM_TYPE_QUADRI_GRID = 0x2a;//42

        /**
         * This value is declared before 0x2b to 0x2e although it is numerically larger, and 0x2f
         * stays unassigned, so the listing order is not the numeric order.
         */
        public static final int EVS_STREAM_TYPE_ALL_LR_REAR = 0x30;//48
        public static final int EVS_STREAM_TYPE_ORIGNAL_FRONT = 0x2b;//43
        public static final int EVS_STREAM_TYPE_ORIGNAL_REAR = 0x2c;//44
        public static final int EVS_STREAM_TYPE_ORIGNAL_LEFT = 0x2d;//45
        public static final int EVS_STREAM_TYPE_ORIGNAL_RIGHT = 0x2e;//46
    }

    /**
     * 车机EVS 配置开关值
     */
    public static final class Evs_cfg_value {
        /**
         * The switch values are 0 for off and 1 for on, numerically the same as EVS_SET_TYPE_OFF
         * and EVS_SET_TYPE_ON.
         */
        public static final int EVS_CONFIG_OFF = 0x00;
        public static final int EVS_CONFIG_ON = 0x01;
    }

    /**
     * IF 接口定义码
     */
    public static final class Evs_IF_Result {
        /**
         * Success is 0 and each failure is a distinct value from -1000 down to -1003, so any
         * non-zero result signals failure.
         */
        public static final int EVS_IF_RESULT_CODE_SUCCESS = 0x00;
        public static final int EVS_IF_RESULT_CODE_FAILED = -1000;
        public static final int EVS_IF_RESULT_CODE_NO_AUTH = -1001;
        public static final int EVS_IF_RESULT_CODE_PARAM_ERR = -1002;
        public static final int EVS_IF_RESULT_CODE_REG_MAX_ERR = -1003;
    }

    /**
     * AVM视频接口错误码定义
     * [-4101:-4105]用于表示：连接及视频流错误→[EVS_ERR_CODE_xxx]
     * [-4201:-4203]用于设备自检错误→[ERROR_RADAR_xxx]
     * [-4301:-4311]用于标定错误及相关操作错误→[ERROR_STANDRAD_xxx]
     * */
    public static final class Evs_Device_Error {
        /**
         * Every code here lies between -4101 and -4312, and the hundreds digit groups them as the
         * note above describes.
         */
        public static final int EVS_ERR_CODE_lINK_FAILED = -4101;
        public static final int EVS_ERR_CODE_NOT_AUTH = -4102;

        public static final int EVS_ERR_CODE_DEV_NOT_FOUND = -4103;
        public static final int EVS_ERR_CODE_STREAM_DISC = -4104;
        public static final int EVS_ERR_CODE_ABNORMAL = -4105;

        public static final int ERROR_RADAR_SYSTEM = -4201;
        public static final int ERROR_RADAR_FRONT_PROBE = -4202;
        public static final int ERROR_RADAR_REAR_PROBE = -4203;

        public static final int ERROR_STANDRAD_ARG_ERROR = -4301;
        public static final int ERROR_STANDRAD_SQUARE_ERROR = -4302;
        public static final int ERROR_STANDRAD_FAIL_ERROR = -4303;

        public static final int ERROR_STANDRAD_PROMIS_ARG_ERROR = -4310;
        public static final int ERROR_STANDRAD_PROMIS_FAIL_ERROR = -4311;

        public static final int ERROR_EVS_INTER_SERVICER_BINDERDIED = -4312;
    }

    /**
     * Configuration item ids come in three bands, 1 to 4, 10 to 16 and 30 to 33, and 5 to 9 and 17
     * to 29 are unused among these constants.
     */
    public static final class Evs_Cfg_Type {
        public static final int EVS_SWITCH_TYPE_BLIND_BY_TURNLIGHT = 1;
        public static final int EVS_SWITCH_TYPE_BLIND_BY_RADER = 2;
        public static final int EVS_SWITCH_TYPE_CTA = 3;


        public static final int EVS_CONIFG_TYPE_TRACKLINE = 4;

        public static final int EVS_SWITCH_TYPE_AVM_BY_GUIDLINE = 10;
        public static final int EVS_SWITCH_TYPE_AVM_BY_RADAR = 11;
        public static final int EVS_SWITCH_TYPE_AVM_BY_TURNLIGHT = 12;
        public static final int EVS_SWITCH_TYPE_AVM_BY_MOD = 13;
        public static final int EVS_AVM_INTER_STREAM_CHANGE = 14;
        public static final int EVS_AVM_INTER_VERPERCENT = 15;
        public static final int EVS_AVM_INTER_HORANGLE = 16;
        public static final int EVS_DVR_RECORD_SWITCH = 30;
        public static final int EVS_DVR_RESOLUTION = 31;
        public static final int EVS_DVR_LOOPRECORD = 32;
        public static final int EVS_DVR_LANGUAGE = 33;
    }

    //雷达探头位置编号
    public static final int RADAR_LEFTFRONTANGLE = 0x01;
    /**
     * Together with 0x01 above, the sixteen probe positions take every value from 0x01 to 0x10
     * with no gaps, so position minus one can index a 16-entry array.
     */
    public static final int RADAR_LEFTFRONTMID = 0x02;
    public static final int RADAR_RIGHTFRONTMID = 0x03;
    public static final int RADAR_RIGHTFRONTANGLE = 0x04;

    public static final int RADAR_RIGHTFRONTEDGE = 0x05;
    public static final int RADAR_RIGHTFRONTSIDE = 0x06;
    public static final int RADAR_RIGHTREARSIDE = 0x07;

    public static final int RADAR_RIGHTREARANGLE = 0x08;
    public static final int RADAR_RIGHTREARMID = 0x09;
    public static final int RADAR_LEFTREARMID = 0x0a;
    public static final int RADAR_LEFTREARANGLE = 0x0b;

    public static final int RADAR_LEFTREAREDGE = 0x0c;
    public static final int RADAR_RIGHTREAREDGE = 0x0d;
    public static final int RADAR_LEFTFREARSIDE = 0x0e;
    public static final int RADAR_LEFTFRONTSIDE = 0x0f;
    public static final int RADAR_LEFTFRONTEDGE = 0x10;




    //以下为标定状态
    public static final int AVM_STANDARD_NONE = 0x01;//未标定
    /**
     * The calibration states start at 1, so 0 is not a named state here.
     */
    public static final int AVM_STANDARD_PROGRESS = 0x02;//标定中
    public static final int AVM_STANDARD_OVER = 0x03;//标定结束

    public static final int AVM_STANDARD_FAIL = 0x03;//标定失败

    //AVM 2D，3D模式定义
    public static final int AVM_2D_STATUS = 0;
    /**
     * With AVM_2D_STATUS at 0, the display mode is a single 0 or 1 value.
     */
    public static final int AVM_3D_STATUS = 1;

    //AVM_2D_3D_CMDTYPE
    /**
     * 外部服务使用接口形式 AVM_EXTERNAL_DEV
     * 内部合眼使用接口形式 AVM_INTERNAL_DEV
     * */
    public static final int AVM_EXTERNAL_DEV = 0;
    public static final int AVM_INTERNAL_DEV = 1;


    /**
     * 标定结构体定义
     * */
    public static final int AVM_STANDARD_FABRIC_LITTLE = 0x01;
    /**
     * Together with 0x01 above, the fabric sizes take 1 to 3 in the order little, middle, big, so
     * a larger value means a larger size.
     */
    public static final int AVM_STANDARD_FABRIC_MIDDLE = 0x02;
    public static final int AVM_STANDARD_FABRIC_BIG = 0x03;
}
