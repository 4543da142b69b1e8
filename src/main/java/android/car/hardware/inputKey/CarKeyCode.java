/*
 * Defines integer codes for car input keys and for key actions, plus two lookup tables that turn
 * those integers into readable names. Each key constant is a plain int; KeyMap maps a key code to
 * its name string, and KeyActionMap does the same for the three action values. Both tables are
 * filled once, when the class is initialised, and are read with get, which returns null for any
 * integer that was never put. Several key constants share the same number, so a name lookup cannot
 * tell those keys apart.
 */
package android.car.hardware.inputKey;

import android.util.SparseArray;

public class CarKeyCode {

    /**
     * The three action values are 0, 1 and 2, and they also serve as the keys of KeyActionMap, so
     * a value outside that range has no name there.
     */
    public static final int KEY_ACTION_DOWN = 0;
    public static final int KEY_ACTION_UP = 1;
    public static final int KEY_ACTION_ON_LONG_PRESS = 2;

    /**
     * Four of these _SW numbers (87, 88, 24 and 25) are reused by _HU constants below, so
     * comparing an incoming code against either constant of a pair gives the same result.
     */
    public static final int KEYCODE_MEDIA_NEXT_SW        = 87;
    public static final int KEYCODE_MEDIA_PREVIOUS_SW    = 88;
    public static final int KEYCODE_VOICE_ASSIST_SW      = 231;
    public static final int KEYCODE_VOLUME_DOWN_SW       = 25;
    public static final int KEYCODE_VOLUME_UP_SW         = 24;
    public static final int KEYCODE_VOLUME_MUTE_SW       = 164;

    /**
     * Codes from 1004 upward never overlap the smaller values in this class, whose largest is 231,
     * so putting them into KeyMap cannot replace an existing entry.
     */
    public static final int KEYCODE_CAR_MODE_SW          = 1004;
    public static final int KEYCODE_CALL_SW              = 5;
    public static final int KEYCODE_ENDCALL_SW           = 6;
    public static final int KEYCODE_CAR_PTT_SW           = 1005;
    public static final int KEYCODE_CRUSIE_SW            = 1034;
    public static final int KEYCODE_ACC_IACCHWA_SW       = 1035;
    public static final int KEYCODE_WECHAT_SW            = 214;
    public static final int KEYCODE_CAR_MEDIA_HU         = 1006;
    public static final int KEYCODE_POWER_HU             = 26;
    public static final int KEYCODE_HOME_HU              = 3;
    public static final int KEYCODE_BACK_HU              = 4;
    /**
     * These four _HU values equal their _SW counterparts and are left out of KeyMap, so a lookup
     * of 87 returns "MEDIA_NEXT_SW".
     */
    public static final int KEYCODE_MEDIA_NEXT_HU        = 87;
    public static final int KEYCODE_MEDIA_PREVIOUS_HU    = 88;
    public static final int KEYCODE_VOLUME_UP_HU         = 24;
    public static final int KEYCODE_VOLUME_DOWN_HU       = 25;
    public static final int KEYCODE_CAR_NAVI_HU          = 1007;
    public static final int KEYCODE_CAR_DISP_HU          = 1008;
    public static final int KEYCODE_CAR_FM_AM_HU         = 1009;
    public static final int KEYCODE_CAR_BAND_OT          = 1010;
    public static final int KEYCODE_CAR_BT_TEL_OT        = 1013;
    public static final int KEYCODE_CAR_PRE_SELECTION_OT = 1014;
    public static final int KEYCODE_CAR_POST_SELECTION_OT= 1015;
    public static final int KEYCODE_SETTINGS_OT          = 176;
    public static final int KEYCODE_CAR_EJECT_CLOSE_CD_OT= 1016;
    public static final int KEYCODE_CAR_TONE_OT          = 1017;
    public static final int KEYCODE_CAR_SCAN_OT          = 1018;
    public static final int KEYCODE_CAR_FREQ_ADJUST_DOWN_OT = 1019;
    public static final int KEYCODE_CAR_FREQ_ADJUST_UP_OT = 1020;
    public static final int KEYCODE_CAR_VOLUME_ADJUST_DOWN_OT = 1027;
    public static final int KEYCODE_CAR_VOLUME_ADJUST_UP_OT = 1028;
    public static final int KEYCODE_CAR_DVR_OT           = 1021;
    public static final int KEYCODE_CAR_AVM_BVM_OT       = 1022;
    public static final int KEYCODE_CAR_SIRI_OT          = 1023;
    public static final int KEYCODE_MEDIA_REWIND_OT      = 89;
    public static final int KEYCODE_MEDIA_FAST_FORWARD_OT= 90;
    public static final int KEYCODE_CAR_FM_OT            = 1011;
    public static final int KEYCODE_CAR_AM_OT            = 1012;
    public static final int KEYCODE_CAR_SOS_OT           = 1024;
    public static final int KEYCODE_CAR_AVM_OT           = 1025;
    public static final int KEYCODE_CAR_BVM_OT           = 1026;
    public static final int KEYCODE_CAR_FT_RADAR_OT      = 1029;
    public static final int KEYCODE_CAR_360_RECORD_OT    = 1030;
    public static final int KEYCODE_CAR_APA_OT           = 1031;
    public static final int KEYCODE_DPAD_UP_OT           = 19;
    public static final int KEYCODE_DPAD_DOWN_OT         = 20;
    public static final int KEYCODE_DPAD_LEFT_OT         = 21;
    public static final int KEYCODE_DPAD_RIGHT_OT        = 22;
    public static final int KEYCODE_DPAD_CENTER_OT       = 23;
    public static final int KEYCODE_CAR_PHOTOGRAPH_OT    = 1033;

    /**
     * Double-brace initialisation creates an anonymous SparseArray subclass whose instance
     * initialiser runs the put calls once, during class initialisation. SparseArray keeps its keys
     * sorted and finds them by binary search, so the order of the put calls does not affect
     * lookups. A second put with a key that is already present replaces the earlier name, which is
     * why only one name can be stored per number.
     */
    public static final SparseArray<String> KeyMap = new SparseArray<String>() {
        {
            put(KEYCODE_MEDIA_NEXT_SW, "MEDIA_NEXT_SW");
            put(KEYCODE_MEDIA_PREVIOUS_SW, "MEDIA_PREVIOUS_SW");
            put(KEYCODE_VOICE_ASSIST_SW, "VOICE_ASSIST_SW");
            put(KEYCODE_VOLUME_DOWN_SW, "VOLUME_DOWN_SW");
            put(KEYCODE_VOLUME_UP_SW, "VOLUME_UP_SW");
            put(KEYCODE_VOLUME_MUTE_SW, "VOLUME_MUTE_SW");

            put(KEYCODE_CAR_MODE_SW, "CAR_MODE_SW");
            put(KEYCODE_CALL_SW, "CALL_SW");
            put(KEYCODE_ENDCALL_SW, "ENDCALL_SW");
            put(KEYCODE_CAR_PTT_SW, "CAR_PTT_SW");
            put(KEYCODE_CRUSIE_SW, "CRUSIE_SW");
            put(KEYCODE_ACC_IACCHWA_SW, "ACC_IACCHWA_SW");
            put(KEYCODE_WECHAT_SW, "WECHAT_SW");

            // The _HU block lists only the head-unit codes with numbers of their own; the four
            // shared numbers keep the _SW names put above.
            put(KEYCODE_CAR_MEDIA_HU, "CAR_MEDIA_HU");
            put(KEYCODE_POWER_HU, "POWER_HU");
            put(KEYCODE_HOME_HU, "HOME_HU");
            put(KEYCODE_BACK_HU, "BACK_HU");
            put(KEYCODE_CAR_NAVI_HU, "CAR_NAVI_HU");
            put(KEYCODE_CAR_DISP_HU, "CAR_DISP_HU");
            put(KEYCODE_CAR_FM_AM_HU, "CAR_FM_AM_HU");

            put(KEYCODE_CAR_BAND_OT, "CAR_BAND_OT");
            put(KEYCODE_CAR_BT_TEL_OT, "CAR_BT_TEL_OT");
            put(KEYCODE_CAR_PRE_SELECTION_OT, "CAR_PRE_SELECTION_OT");
            put(KEYCODE_CAR_POST_SELECTION_OT, "CAR_POST_SELECTION_OT");
            put(KEYCODE_SETTINGS_OT, "SETTINGS_OT");
            put(KEYCODE_CAR_EJECT_CLOSE_CD_OT, "CAR_EJECT_CLOSE_CD_OT");
            put(KEYCODE_CAR_TONE_OT, "CAR_TONE_OT");
            put(KEYCODE_CAR_SCAN_OT, "CAR_SCAN_OT");
            put(KEYCODE_CAR_FREQ_ADJUST_DOWN_OT, "CAR_FREQ_ADJUST_DOWN_OT");
            put(KEYCODE_CAR_FREQ_ADJUST_UP_OT, "CAR_FREQ_ADJUST_UP_OT");
            put(KEYCODE_CAR_VOLUME_ADJUST_DOWN_OT, "CAR_VOLUME_ADJUST_DOWN_OT");
            put(KEYCODE_CAR_VOLUME_ADJUST_UP_OT, "CAR_VOLUME_ADJUST_UP_OT");
            put(KEYCODE_CAR_DVR_OT, "CAR_DVR_OT");
            put(KEYCODE_CAR_AVM_BVM_OT, "CAR_AVM_BVM_OT");
            put(KEYCODE_CAR_SIRI_OT, "CAR_SIRI_OT");
            put(KEYCODE_MEDIA_REWIND_OT, "MEDIA_REWIND_OT");
            put(KEYCODE_MEDIA_FAST_FORWARD_OT, "MEDIA_FAST_FORWARD_OT");
            put(KEYCODE_CAR_FM_OT, "CAR_FM_OT");
            put(KEYCODE_CAR_AM_OT, "CAR_AM_OT");
            put(KEYCODE_CAR_SOS_OT, "CAR_SOS_OT");
            put(KEYCODE_CAR_AVM_OT, "CAR_AVM_OT");
            put(KEYCODE_CAR_BVM_OT, "CAR_BVM_OT");
            put(KEYCODE_CAR_FT_RADAR_OT, "CAR_FT_RADAR_OT");
            put(KEYCODE_CAR_360_RECORD_OT, "CAR_360_RECORD_OT");
            put(KEYCODE_CAR_APA_OT, "CAR_APA_OT");
            put(KEYCODE_DPAD_UP_OT, "DPAD_UP_OT");
            put(KEYCODE_DPAD_DOWN_OT, "DPAD_DOWN_OT");
            put(KEYCODE_DPAD_LEFT_OT, "DPAD_LEFT_OT");
            put(KEYCODE_DPAD_RIGHT_OT, "DPAD_RIGHT_OT");
            put(KEYCODE_DPAD_CENTER_OT, "DPAD_CENTER_OT");
            // Every key constant above except the four duplicated _HU numbers has an entry here,
            // so a new constant added without a matching put yields null from KeyMap.get.
            put(KEYCODE_CAR_PHOTOGRAPH_OT, "CAR_PHOTOGRAPH_OT");
        }
    };
    /**
     * Built the same way as KeyMap, this table turns an action value into a name: for example,
     * get(2) gives "OnKeyLongPress", while get(3) gives null.
     */
    public final static SparseArray<String> KeyActionMap = new SparseArray<String>() {
        {
            put(KEY_ACTION_DOWN, "KeyDown");
            put(KEY_ACTION_UP, "KeyUp");
            put(KEY_ACTION_ON_LONG_PRESS, "OnKeyLongPress");
        }
    };
}
