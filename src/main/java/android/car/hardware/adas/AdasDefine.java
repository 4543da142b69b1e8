/*
 * Defines int codes for driver-assistance settings: lane assist mode, cruise type, warning output,
 * vibration strength, forward collision warning level, a parallel-line switch level, ACC voice
 * prompts, automatic parking mode, switch source, slot selection, slot type and notices, and ACC
 * work mode. Each group is a nested class of static final ints. Some groups start at 0 and others
 * at 1, so 0 is a valid code in some groups and has no name in others. Nothing here maps or checks
 * values, so callers compare raw ints.
 */
package android.car.hardware.adas;

/**
 * AdasDefine declares no fields of its own and only serves as a namespace, so constants are
 * reached as AdasDefine.LDWModeType.LDW and the like.
 */
public class AdasDefine {

    /**
     * Modes run 1 to 7 with OFF last at 7 rather than 0. Combined modes have their own codes and
     * are not bit flags: LDW | LKA gives 1 | 2 = 3, which is LCS, not LDW_LKA (5).
     */
    public class LDWModeType{
        /**
         * LDW
         * 1
         * OFF key
         * RW_LDWS_LC
         * Lane Departure Warning/线图片
         */
        public final static int LDW = 1;

        /**
         * LKA
         * 2
         * RW_LKA_LC
         * Lane Keeping Assist / 两条线平行，里面是个车
         */
        public final static int LKA = 2;

        /**
         * LCS
         * 3
         * RW_LCS_LC
         * Lane Change Assistant / 箭头
         */
        public final static int LCS = 3;

        /**
         * ASC
         * 4
         * RW_ASC_RC
         * ASC（右侧） / 线，斜着进来
         */
        public final static int ASC = 4;

        /**
         * LDW&LKA
         * 5
         * RW_LDWS_LKAS_LC
         * 车压线
         */
        public final static int LDW_LKA = 5;

        /**
         * LDW&LCS
         * 6
         * RW_LDWS_LCS_LC
         * 线+箭头
         */
        public final static int LDW_LCS = 6;
        /**
         * OFF
         * 7
         * RW_OFF_LC
         * 无选中状态
         */
        public final static int OFF = 7;
    }

    /**
     * Only 1 (ADAPTIVE) and 2 (CONSTANT_SPEED) are named, so 0 and any value above 2 match no
     * cruise type.
     */
    public class CruiseModeType{
        /**
         * ADAPTIVE
         * 1
         * RW_CC_ACC
         */
        public final static int ADAPTIVE = 1;

        /**
         * CONSTANT_SPEED
         * 2
         * RW_CC_CC
         */
        public final static int CONSTANT_SPEED = 2;

    }

    /**
     * SOUND_AND_VIBRATION has its own code, 4, rather than a sum of its parts: SOUND + VIBRATION
     * gives 2 + 3 = 5, which is undefined.
     */
    public class VehicleWarningMode{

        /**
         * VISUAL
         * 1
         * RW_LDWS_VS_LC
         * 视觉
         */
        public final static int VISUAL = 1;

        /**
         * SOUND
         * 2
         * RW_LDWS_VA_LC
         * 听觉
         */
        public final static int SOUND = 2;

        /**
         * VIBRATION
         * 3
         * RW_LDWS_HT_LC
         * 触觉
         */
        public final static int VIBRATION = 3;

        /**
         * SOUND&VIBRATION
         * 4
         * RW_LDWS_AHT_LC
         * 听觉+触觉
         */
        public final static int SOUND_AND_VIBRATION = 4;
    }

    /**
     * Strength rises with the value, LOW 1 < NORMAL 2 < HIGH 3, so comparing numbers compares
     * strength.
     */
    public class Vehicle_Shake_Level{

        /**
         * LOW
         * 1
         * LDWS-LISTS-SMALL_LC
         * 由弱到强：2个小三角型 ，一个三角形2个三角形，3个三角形，设置到2是中度，3是强度，5是长度
         */
        public final static int LOW = 1;

        /**
         * NORMAL
         * 2
         * LDWS-List-Middle_LC
         */
        public final static int NORMAL = 2;

        /**
         * HIGH
         * 3
         * LDWS-List-Height_LC
         */
        public final static int HIGH = 3;
    }



    /**
     * 0 is off and 1 is on with no distance. Codes 2 to 4 are on with a warning distance: EARLY is
     * far, NORMAL is middle and LATE is near. So every defined code of 1 or more means the warning
     * is on.
     */
    public class VehicleFCW_Warn_Level{

        /**
         * OFF
         * 0
         * PRO-TP-FCW-OFF_LC FCW-Close_RC
         * 关闭状态
         */
        public final static int OFF = 0;

        /**
         * ON
         * 1
         * PRO-TP-FCW-ON_LC FCW-Open_RC
         * 开启状态
         */
        public final static int ON = 1;

        /**
         * EARLY
         * 2
         * PRO-TP-FCW-EARLY-RW-O_LC FCW-early-RW-U_RC/FCW-early-RW-D_RC
         * ON+远
         */
        public final static int EARLY = 2;

        /**
         * NORMAL
         * 3
         * PRO-TP-FCW-NORMAL-RW-O_LC FCW-middle-RW-U_RC/FCW-middle-RW-D_RC
         * ON+中
         */
        public final static int NORMAL = 3;

        /**
         * LATE
         * 4
         * PRO-TP-FCW-LATE-RW-O_LC FCW-late-RW-U_RC/FCW-late-RW-D_RC
         * ON+近
         */
        public final static int LATE = 4;
    }

    /**
     * Uses the same 0-to-4 numbering and names as VehicleFCW_Warn_Level: 0 off, 1 on, then far,
     * middle and near at 2, 3 and 4. It is a separate class, however, so equal numbers in the two
     * refer to different settings.
     */
    public class ParallelLineType{
        /**
         * OFF
         * 0
         * LRR_PLSW-Close_LC
         * 状态一
         */
        public final static int OFF = 0;

        /**
         * ON
         * 1
         * LRR_PLSW-Open_LC
         * 状态2
         */
        public final static int ON = 1;

        /**
         * EARLY
         * 2
         * ACC_MainSW-early_LC
         * 远
         */
        public final static int EARLY = 2;

        /**
         * NORMAL
         * 3
         * ACC_MainSW-middle_LC
         * 中
         */
        public final static int NORMAL = 3;

        /**
         * LATE
         * 4
         * ACC_MainSW-late_LC
         * 近
         */
        public final static int LATE = 4;
    }

    /**
     * Codes run 1 to 4 with no 0. BOTH_VOICE is its own code, 4, not COMMING_VOICE + LEAVE_VOICE
     * (2 + 3 = 5).
     */
    public class VehicleAcc_OBJEnable_Mode{

        /**
         * NO_VOICE
         * 1
         */
        public final static int NO_VOICE = 1;

        /**
         * COMMING_VOICE
         * 2
         */
        public final static int COMMING_VOICE = 2;

        /**
         * LEAVE_VOICE
         * 3
         */
        public final static int LEAVE_VOICE = 3;

        /**
         * BOTH_VOICE
         * 4
         */
        public final static int BOTH_VOICE = 4;
    }

    /**
     * 一键泊车模式选择
     *
     */
    public class APAModeSelect {
        /**
         * 平行泊车 PRO_MODE_PAR +2
         */
        public final static int PARALLEL_MODE = 0;

        /**
         * 垂直泊车 PRO_MODE_CROSS
         */
        public final static int CROSS_MODE = 1;

        /**
         * 入库 PRO_MODE_POC +4
         */
        public final static int POC_MODE = 2;

        /**
         * 鱼骨泊车  PRO_MODE_ECH +5
         */
        public final static int ECHELON_MODE = 3;

        /**
         *  功能关闭 PRO_MODE_OFF
         */
        public final static int FUNCTION_OFF = 4;

        /**
         *  默认选择 PRO_MODE_MMI_DEFAULT +3
         */
        public final static int DEFAULT = 5;

        /**
         * 默认无选择  PRO_MODE_MMI_NOSEL
         */
        public final static int NO_SELECTION = 6;

    }

    /**
     *自动泊车功能总开关
     *
     */
    public class APAFunctionOnOffStatus {
        /**
         * 0 关闭
         */
        public final static int OFF = 0;
        /**
         * 1 按键点击
         */
        public final static int BUTTON_ON = 1;
        /**
         * 2 app远程垂进垂出按键操作
         */
        public final static int REMOTE_VERTICAL_IN_OUT_ON = 2;
        /**
         * 3 远程app操作开启
         */
        public final static int REMOTE_BY_APP_ON = 3;
        /**
         * 4 远程app一键开启
         */
        public final static int REMOTE_BY_ONEKEY_ON = 4;
        /**
         * 5 远程其他
         */
        public final static int REMOTE_FUNCTION_ON = 5;
        /**
         * 6 ASP_1.0开启 pro切换ecopro
         */
        public final static int ASP_ACTIVATED_BY_APP = 6;
        /**
         * 7 ASP_1.0开启 ecopro切换pro
         */
        public final static int ASP_ACTIVATED_BY_HU = 7;

    }

    /**
     * APA 库位圈选信息
     *
     */
    public class APASlotUserSelect {
        /**
         * 未选择
         */
        public final static int No_SELECT = 0;
        /**
         * 左侧前库位,PRO_USER_SEl_LOSLOT1
         */
        public final static int LEFT_SLOT_1 = 1;
        /**
         * 左侧后库位 PRO_USER_SEl_LOSLOT2
         */
        public final static int LEFT_SLOT_2 = 2;
        /**
         * 右侧前库位 PRO_USER_SEl_ROSLOT1
         */
        public final static int RIGHT_SLOT_1 = 3;
        /**
         * 右侧后库位  PRO_USER_SEl_ROSLOT2
         */
        public final static int RIGHT_SLOT_2 = 4;
    }
    /**
     * 0 means no usable slot, so a zero test tells whether any slot exists, while 1 to 3 give the
     * slot geometry. The parking groups number the same geometry differently: a parallel slot is 2
     * here, PARALLEL_MODE is 0 in APAModeSelect, and APASlotNotice splits slots by side, with a
     * left parallel slot at 4 and a right one at 5. Each value must be read with its own class.
     */
    public class APASlotType {
        /**
         * 无可用库位
         */
        public final static int UNAVAILABLE = 0;
        /**
         * 垂直库位
         */
        public final static int VERTICAL_SLOT = 1;
        /**
         * 平行库位
         */
        public final static int PARALLEL_SLOT = 2;

        /**
         * LVSrSlotDocking 鱼骨泊车 -- 从车位后面泊入 鱼尾朝前
         */
        public final static int FISHBONE_SLOT = 3;

    }

    /**
     * 库位信息
     *
     */
    public class APASlotNotice {
        /**
         * 0空闲
         */
        public final static int IDLE = 0;
        /**
         *1 可以进行APA泊车 或 出库
         */
        public final static int PARKING_IN = 1;
        /**
         *2 左侧垂直库位
         */
        public final static int L_PER_SLOT = 2;
        /**
         * 3 右侧垂直库位
         */
        public final static int R_PER_SLOT = 3;

        /**
         *4 左侧平行库位
         */
        public final static int L_PAR_SLOT = 4;
        /**
         *5 右侧平行库位
         */
        public final static int R_PAR_SLOT = 5;

        /**
         *6 左侧鱼骨
         */
        public final static int L_FISHBONE_SLOT = 6;
        /**
         * 7 右侧鱼骨
         */
        public final static int R_FISHBONE_SLOT = 7;
        /**
         * 8 请确认左侧停车库是否有障碍，注意安全后，点击按钮进行泊车
         */
        public final static int L_PARKING_OUT_INDICATION = 8;
        /**
         * 9 请确认右侧停车库是否有障碍，注意安全后，点击按钮进行泊车
         */
        public final static int R_PARKING_OUT_INDICATION = 9;

        /**
         * 退库 商务车可用
         */
        public final static int  REARVIEW = 10;
        /**
         * 无极泊车 商务车可用
         */
        public final static int  SURROUND_VIEW = 11;
    }
    /**
     * Work modes run from 0 to 7 with no gaps, OFF at 0 and FAILURE_MODE at 7, so a range check of
     * 0 to 7 covers every defined code. The existing notes place output control in ActiveControl
     * (3) and BrakeOnly (4), with Override (5) entered when leaving ACC control.
     */
    public class AccWorkMode {
        /**
         * 关闭
         */
        public final static int OFF = 0;
        /**
         *1 待机
         */
        public final static int Passive = 1;
        /**
         * 2 等待/可操作
         */
        public final static int StandBy = 2;
        /**
         * 通过mrr控制输出信号拉力矩与阻力矩之间2点
         * 或TTC缓解自动关闭
         */
        public final static int ActiveControl = 3;
        /**
         * 通过mrr控制输出信号拉阻力矩1点
         */
        public final static int BrakeOnly = 4;
        /**
         *许可接管提前退出从ACC工作模式切换为Override
         */
        public final static int Override = 5;
        /**
         *  6 等待
         */
        public final static int STAND_WAIT_MODE = 6;
        /**
         * 7 故障模式
         */
        public final static int FAILURE_MODE = 7;

    }
}
