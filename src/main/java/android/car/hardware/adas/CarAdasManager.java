package android.car.hardware.adas;

import util.AppPickerSettings;

import android.annotation.SystemApi;
import android.car.CarManagerBase;
import android.car.CarNotConnectedException;
import android.car.hardware.CarPropertyConfig;
import android.car.hardware.CarPropertyValue;
import android.car.hardware.property.CarPropertyManager;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.util.ArraySet;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

/**
 * Holds access property and Callback for car adas control.
 * @hide
 */
@SystemApi
public final class CarAdasManager implements CarManagerBase {

    private static final String TAG = "CarAdasManager";

    private static final boolean DBG =false;

    /**
     * Adas Emergency Record Request
     */
    public static final int ID_ADAS_EMERGENCY_RECORD_REQ = 557855792;

    /**
     * Adas LDW Sensitivity
     */
    public static final int ID_ADAS_LDW_SENSITIVE = 557855802;

    /**
     * Lane Status
     */
    public static final int ID_ADAS_LANE_STATUS = 561001557;

    /**
     * Idrive Function Key Detected State
     */
    public static final int ID_ADAS_KEY_DETECTED_STATE = 557848030;

    /**
     * IACC LAS On
     */
    public static final int ID_ADAS_IACC_LAS_ON = 557848031;

    /**
     * Idrive Key Vehicle Relevance State
     */
    public static final int ID_ADAS_KEY_VEH_RELEVANCE_STATE = 557848027;

    /**
     * Drive LaEB On
     */
    public static final int ID_DRIVE_LAEB_ON = 557848025;

    /**
     * Drive Las Fatigue Monitor On
     */
    public static final int ID_DRIVE_LAS_FATIGUE_MONITOR_ON = 557848024;

    /**
     * Idrive Key Vehicle Number Info
     */
    public static final int ID_ADAS_KEY_VEH_NUMBER_INFO = 557848028;

    /**
     * Blind Area Detection
     */
    public static final int ID_ADAS_BLIND_AREA_DETECTION_ON = 557848029;

    /**
     * LAS LDW Shake Level State
     */
    public static final int ID_ADAS_LAS_LDW_SHAKELEV_STATE = 557847424;

    /**
     * LAS WarningMode State
     */
    public static final int ID_ADAS_LAS_WARNINGMODE_STATE = 557847425;

    /**
     * ID DRIVE ACC FCW OVERSPEED INFO
     */
    public static final int ID_DRIVE_ACC_FCW_OVERSPEED_INFO = 557847336;

    /**
     * adas acc cruise mode
     */
    public static final int ID_ADAS_ACC_CRUISE_MODE = 557847329;

    /**
     * Adas Uls Fkp On
     */
    public static final int ID_ADAS_ACC_ULS_FKP_ON = 557847342;

    /**
     * Adas Lcdal Rcw Sound Enable
     */
    public static final int ID_ADAS_LCDAL_RCW_SOUND_ENABLE = 557855777;

    /**
     * Adas Lcattc Setting
     */
    public static final int ID_ADAS_LCATTC_SETTING = 557855775;

    /**
     * Adas Rctb Switch
     */
    public static final int ID_ADAS_RCTB_SWITCH = 557855769;

    /**
     * Adas Fctb Switch
     */
    public static final int ID_ADAS_FCTB_SWITCH = 557855770;

    /**
     * Adas Fcta Switch
     */
    public static final int ID_ADAS_FCTA_SWITCH = 557855768;

    /**
     * Adas Tlae Switch
     */
    public static final int ID_ADAS_TLAE_SWITCH = 557855767;

    /**
     * Adas Tjp Switch
     */
    public static final int ID_ADAS_TJP_SWITCH = 557855766;

    /**
     * Adas Irlc Switch
     */
    public static final int ID_ADAS_IRLC_SWITCH = 557855765;

    /**
     * Adas Udlc Switch
     */
    public static final int ID_ADAS_UDLC_SWITCH = 557855764;

    /**
     * Adas Acc Elk Switch
     */
    public static final int ID_ADAS_ACC_ELK_SWITCH = 557855758;

    /**
     * Adas FCW OVERSPEED SOUND ON
     */
    public static final int ID_ADAS_ACC_FCW_OVERSPEED_SOUND_ON = 557847338;

    /**
     * Adas Acc State FCW OVERSPEED ON
     */
    public static final int ID_ADAS_ACC_FCW_OVERSPEED_ON = 557847337;

    /**
     * Adas Acc State Fcw Warn State
     */
    public static final int ID_ADAS_ACC_FCW_WARN_STATE = 557847330;

    /**
     * Adas Acc State Fcw Warn Sensitivity
     */
    public static final int ID_ADAS_ACC_FCW_WARN_SENSITIVITY = 557855757;

    /**
     * Adas Acc State Fcw Warn Switch
     */
    public static final int ID_ADAS_ACC_FCW_WARN_SWITCH = 557855756;

    /**
     * Adas Map Data
     */
    public static final int ID_ADAS_MAP_DATA = 557855755;

    /**
     * Adas Interactive Switch
     */
    public static final int ID_ADAS_INTERACTIVE_SWITCH = 557855747;

    /**
     * Adas Hands Eyes On Request
     */
    public static final int ID_ADAS_HANDS_EYES_ON_REQ = 557921285;

    /**
     * Adas Iacchwa
     */
    public static final int ID_ADAS_ACC_IACCHWA_MODE = 557855748;

    /**
     * Adas Interactive Voice Mode
     */
    public static final int ID_ADAS_INTERACTIVE_VOICE_MODE = 557855745;

    /**
     * Adas Iacc Work Mode
     */
    public static final int ID_ADAS_IACC_WORK_MODE = 557855744;

    /**
     * AP Navigation Speed Limit State
     */
    public static final int ID_AP_NAVI_SPEEDLIMIT_SIGN_ON = 557842596;

    /**
     * Adas Acc Loading Reversing
     */
    public static final int ID_ADAS_ACC_REVERSING_ON = 557847343;

    /**
     * Adas Acc Loading Ldw Las Mode
     */
    public static final int ID_ADAS_ACC_LDW_LAS_MODE = 557847340;

    /**
     * Adas Acc Pcw Front Low Speed Pedestrian On
     */
    public static final int ID_ADAS_ACC_PCW_FRONT_LOWSPEED_PEDESTRIAN_ON = 557847341;

    /**
     * Adas Acc Loading Fcw Overspeed Rear Collision On
     */
    public static final int ID_ADAS_ACC_FCW_REAR_COLLISION_ON = 557847339;

    /**
     * Adas Object Enable On
     */
    public static final int ID_ADAS_ACC_OBJENABLE_ON = 557847332;

    /**
     * Adas Isa On
     */
    public static final int ID_ADAS_ACC_ISA_ON = 557847331;

    /**
     * Parallel Line Assist Mode
     */
    public static final int ID_ADAS_ACC_PARALLEL_LINE_ASSIST_MODE = 557847333;

    /**
     * Adas Acc State Work Mode
     */
    public static final int ID_ADAS_ACC_WORK_MODE = 557847335;

    /**
     * Adas Acc Speed Value
     */
    public static final int ID_ADAS_ACC_SPEED_VALUE = 557847334;

    /**
     * Adas Acc Autobrake On
     */
    public static final int ID_ADAS_ACC_AUTOBRAKE_ON = 557847328;

    /**
     * Adas Hdc Control On
     */
    public static final int ID_ADAS_HDC_CONTROL_ON = 557847280;

    public static final int ID_ADAS_HDC_STATE = 555750129;

    /**
     * ADS Status Info
     */
    public static final int ID_ADS_STATUS_INFO = 692073541;

    /**
     * Lane Change Style For Auto Lane Change
     */
    public static final int ID_ADAS_LANE_CHANGE_STYLE = 557855841;

    /**
     * ASP Available Status
     */
    public static final int ID_ASP_AVAIABLE_STATUS = 557855888;

    /**
     * Adas Drive Launch Control Set
     */
    public static final int ID_DRIVE_LAUNCH_CTRL_SET = 557855833;

    /**
     * Adas ADS RaceMode Set
     */
    public static final int ID_ADS_RACEMODE_SET = 557855877;

    public static final class APA5 {

        /**
         * Adas Apa Active On
         */
        public static final int ID_ADAS_APA_ACTIVE_ON = 557847232;

        /**
         * Adas Apa APA Warn Phrase Remide On
         */
        public static final int ID_ADAS_APA_ASP_REMIND_ON = 557847233;

        /**
         * Adas Apa APA Lca Current Function on
         */
        public static final int ID_ADAS_APA_BSD_LCA_ON = 557847234;

        /**
         * Adas Apa APA DYNAMIC SLOT NOTICE
         */
        public static final int ID_ADAS_APA_DYNAMIC_SLOT_NOTICE = 557847235;

        /**
         * Adas Apa APA Function On Off State
         */
        public static final int ID_ADAS_APA_FUNCTION_ON_OFF_STATE = 557847236;

        /**
         * Adas Apa APA MODE
         */
        public static final int ID_ADAS_APA_MODE = 557847237;

        /**
         * Adas Apa APA Salf Distance
         */
        public static final int ID_ADAS_APA_OBSTACLE_SALF_DISTANCE = 557847238;

        /**
         * Adas Apa APA PARK
         */
        public static final int ID_ADAS_APA_PARK_NOTICE_INFO = 557847239;

        /**
         * Adas Apa ADAS_APA_PARKING CONFIRM
         */
        public static final int ID_ADAS_APA_PARKING_CONFIRM_STATE = 557847240;

        /**
         * Adas Apa PARKING PERCENTAGE
         */
        public static final int ID_ADAS_APA_PARKING_PERCENTAGE_INFO = 557847241;

        /**
         * Adas Apa Parking Resume
         */
        public static final int ID_ADAS_APA_PARKING_RESUME_STATE = 557847242;

        /**
         * Adas Rebuild target distance information
         */
        public static final int ID_ADAS_APA_REBUILD_TARGET_DIST_INFO = 557912779;

        /**
         * Adas Apa Remote Distance
         */
        public static final int ID_ADAS_APA_REMOTE_DISTANCE = 557847244;

        /**
         * Adas Apa Slot Distance
         */
        public static final int ID_ADAS_APA_SLOT_DISTANCE = 557847245;

        /**
         * Adas Apa Slot Notice
         */
        public static final int ID_ADAS_APA_SLOT_NOTICE_INFO = 557847246;

        /**
         * Adas Apa Slot User State
         */
        public static final int ID_ADAS_APA_SLOT_USER_STATE = 557847248;

        /**
         * Adas Apa LCDA System Status
         */
        public static final int ID_ADAS_APA_LCDA_SYSTEM_STATUS = 557847253;

        /**
         * Adas Apa Sector Distance
         */
        public static final int ID_ADAS_SECTOR_DISTANCE_2E1 = 561001478;

        /**
         * APA Lsc Action
         */
        public static final int ID_APA_LSC_ACTION = 557855788;

        /**
         * Adas Apa Cross Mode
         */
        public static final int ID_APA_CROSS_MODE_SELECT = 557855803;

        /**
         * Adas APA Slot Type And Distance
         */
        public static final int ID_ADAS_APA_SLOT_TYPE_DISTANCE = 557912783;

        /**
         * Adas Acc Warning State
         */
        public static final int ID_ADAS_ACC_WARNING_STATE = 557912785;

        /**
         * Adas Lcdal Warning Status
         */
        public static final int ID_ADAS_LCDAL_WARNING_STATUS = 557912786;

        /**
         * Adas Lcdar Warning Status
         */
        public static final int ID_ADAS_LCDAR_WARNING_STATUS = 557912787;

        /**
         * Adas Target Range
         */
        public static final int ID_ADAS_TARGET_RANGE = 557912788;

        /**
         * Adas Acc Relevant Target Detection Status
         */
        public static final int ID_ADAS_ACC_RELEVANT_TARGET_DECTION_STATUS = 557912790;

        /**
         * Adas Acc Pab Target Selection Status
         */
        public static final int ID_ADAS_ACC_PAB_TARGET_SELECTION_STATUS = 557912791;

        /**
         * Adas APA Initialization And ACTIVATION STATUS
         */
        public static final int ID_ADAS_WINDOW_INITI_APACTICE_STS = 557912792;

        /**
         * Adas APA Window Status
         */
        public static final int ID_ADAS_WINDOW_STATUS = 557912793;

        /**
         * Adas APA Win Motor Status
         */
        public static final int ID_ADAS_WIN_MOTOR_STATUS = 557912794;

        /**
         * Adas APA Driver Window Status
         */
        public static final int ID_ADAS_ADAS_SLCM_DRIVER_WINDOW_STATUS = 557912795;

        /**
         * Adas APA FR Window Status
         */
        public static final int ID_ADAS_SLCM_FR_WINDOW_STATUS = 557912796;

        /**
         * rear cross traffic warning indication frequency type
         */
        public static final int ID_RRS_WARNING_FREQUENCY_TYPE = 557912811;

        /**
         * rear cross traffic warning module mode and press button
         */
        public static final int ID_RRS_MODE_AND_BUTTON_PRESS = 557912812;

        /**
         * APASectorDistance2A6
         */
        public static final int ID_APA_SECTOR_DIST_2A6 = 557912809;

        /**
         * Adas APA Sector Distance2A7
         */
        public static final int ID_APA_SECTOR_DIST_2A7 = 557912810;

        /**
         * Adas APA Sector Distance2FD
         */
        public static final int ID_APA_SECTOR_DIST_2FD = 557912808;

        /**
         * Adas Radar Information
         */
        public static final int ID_DRIVE_RADAR_SIDE_ZONE_STATE = 557912018;

        /**
         * APA Button Press notice
         */
        public static final int ID_APA_BUTTON_PRESS = 557847266;

        /**
         * APA Laeb Notice
         */
        public static final int ID_APA_LAEB_NOTICE = 557847269;

        public static final int ID_APA_RADS_NOTICE = 557855843;

        /**
         * Adas APA Activation State
         */
        public static final int ID_APA_ACTIVATION_STATUS = 557847268;

        /**
         * Adas PepsRemoteStatus
         */
        public static final int ID_APA_PEPS_REMOTE_STATUS = 557921419;

        public static final int ID_APA_SLOT_NUM_AND_SELECT = 557847262;

        public static final int ID_APA_ACTIVE_FOR_VOICE = 557847263;

        /**
         * Adas APA On Off
         */
        public static final int ID_APA_APA_ON_OFF = 557855746;

        public static final int ID_APA_HZP_FUNCTION_CTR = 692073606;

        /**
         * APA Buzzer Indication Module
         */
        public static final int ID_APA_INDICATION = 557847267;

        /**
         * APA Parking Mode Available Status
         */
        public static final int ID_APA_PARKING_MODE_AVAILABLE_STS = 557847270;

        /**
         * APA Parking Mode Select
         */
        public static final int ID_APA_PARKING_MODE_SELECT = 557847265;

        /**
         * APA Park voice in set
         */
        public static final int ID_APA_PARK_VOICE_IN_SET = 557855807;

        /**
         * APA System Failure Flag
         */
        public static final int ID_APA_SYSTEM_FAILURE_FLAG = 557847271;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PropertyId {
    }

    public interface CarAdasEventCallback {

        /**
         * onChangeEvent
         *
         * @param value Receive callback object
         */
        void onChangeEvent(CarPropertyValue value);

        /**
         * onErrorEvent
         *
         * @param propertyId Callback Parameter
         * @param errorCode  Callback Parameter
         */
        void onErrorEvent(int propertyId, int errorCode);

    }

    /**
     * Hold the interface of CarPropertyEventListener
     */
    public static class CarPropertyEventListenerToBase implements
            CarPropertyManager.CarPropertyEventListener {

        private final WeakReference<CarAdasManager> mManager;

        public CarPropertyEventListenerToBase(CarAdasManager manager) {
            mManager = new WeakReference<>(manager);
        }

        @Override
        public void onChangeEvent(CarPropertyValue value) {
            CarAdasManager manager = mManager.get();
            if (manager != null) {
                manager.handleOnChangeEvent(value);
            }
        }

        @Override
        public void onErrorEvent(int propertyId, int zone) {
            CarAdasManager manager = mManager.get();
            if (manager != null) {
                manager.handleOnErrorEvent(propertyId, zone);
            }
        }
    }

    private final CarPropertyManager mCarPropertyMgr;

    private final ArraySet<CarAdasEventCallback> mCallbacks = new ArraySet<>();

    private CarPropertyEventListenerToBase mListenerToBase = null;

    private final ArraySet<Integer> mAdasPropertyIds = AppPickerSettings.toArraySet(
            Arrays.asList(APA5.ID_ADAS_APA_ACTIVE_ON, APA5.ID_ADAS_APA_ASP_REMIND_ON,
                    APA5.ID_ADAS_APA_BSD_LCA_ON, APA5.ID_ADAS_APA_DYNAMIC_SLOT_NOTICE,
                    APA5.ID_ADAS_APA_FUNCTION_ON_OFF_STATE, APA5.ID_ADAS_APA_MODE,
                    APA5.ID_ADAS_APA_OBSTACLE_SALF_DISTANCE, APA5.ID_ADAS_APA_PARK_NOTICE_INFO,
                    APA5.ID_ADAS_APA_PARKING_CONFIRM_STATE, APA5.ID_ADAS_APA_PARKING_PERCENTAGE_INFO,
                    APA5.ID_ADAS_APA_PARKING_RESUME_STATE, APA5.ID_ADAS_APA_REMOTE_DISTANCE,
                    APA5.ID_ADAS_APA_SLOT_DISTANCE, APA5.ID_ADAS_APA_SLOT_NOTICE_INFO,
                    APA5.ID_ADAS_APA_SLOT_USER_STATE, APA5.ID_ADAS_APA_LCDA_SYSTEM_STATUS,
                    APA5.ID_ADAS_SECTOR_DISTANCE_2E1, APA5.ID_APA_LSC_ACTION, APA5.ID_APA_CROSS_MODE_SELECT,
                    APA5.ID_ADAS_APA_SLOT_TYPE_DISTANCE, APA5.ID_ADAS_ACC_WARNING_STATE,
                    APA5.ID_ADAS_LCDAL_WARNING_STATUS,
                    APA5.ID_ADAS_LCDAR_WARNING_STATUS, APA5.ID_ADAS_TARGET_RANGE,
                    APA5.ID_ADAS_ACC_RELEVANT_TARGET_DECTION_STATUS,
                    APA5.ID_ADAS_ACC_PAB_TARGET_SELECTION_STATUS,
                    APA5.ID_ADAS_APA_REBUILD_TARGET_DIST_INFO,
                    APA5.ID_ADAS_ADAS_SLCM_DRIVER_WINDOW_STATUS, APA5.ID_ADAS_SLCM_FR_WINDOW_STATUS,
                    APA5.ID_RRS_WARNING_FREQUENCY_TYPE, APA5.ID_RRS_MODE_AND_BUTTON_PRESS,
                    APA5.ID_APA_SECTOR_DIST_2A6, APA5.ID_APA_SECTOR_DIST_2A7,
                    APA5.ID_DRIVE_RADAR_SIDE_ZONE_STATE, APA5.ID_APA_BUTTON_PRESS, APA5.ID_APA_LAEB_NOTICE,
                    APA5.ID_APA_RADS_NOTICE, APA5.ID_APA_ACTIVATION_STATUS, APA5.ID_APA_PEPS_REMOTE_STATUS,
                    APA5.ID_APA_SLOT_NUM_AND_SELECT, APA5.ID_APA_ACTIVE_FOR_VOICE,
                    APA5.ID_APA_PARKING_MODE_SELECT, APA5.ID_APA_INDICATION, APA5.ID_APA_SYSTEM_FAILURE_FLAG,
                    APA5.ID_APA_PARKING_MODE_AVAILABLE_STS, ID_DRIVE_ACC_FCW_OVERSPEED_INFO,
                    ID_ADAS_ACC_CRUISE_MODE, ID_ADAS_ACC_AUTOBRAKE_ON, ID_ADAS_HDC_CONTROL_ON,
                    ID_ADAS_HDC_STATE, APA5.ID_ADAS_WINDOW_INITI_APACTICE_STS, APA5.ID_ADAS_WINDOW_STATUS,
                    APA5.ID_ADAS_WIN_MOTOR_STATUS, APA5.ID_ADAS_APA_SLOT_TYPE_DISTANCE, ID_ADAS_ACC_ULS_FKP_ON,
                    ID_ADAS_ACC_FCW_REAR_COLLISION_ON, ID_ADAS_ACC_LDW_LAS_MODE,
                    ID_ADAS_ACC_PCW_FRONT_LOWSPEED_PEDESTRIAN_ON, ID_ADAS_ACC_REVERSING_ON,
                    ID_ADAS_ACC_OBJENABLE_ON, ID_ADAS_ACC_ISA_ON, ID_ADAS_ACC_PARALLEL_LINE_ASSIST_MODE,
                    ID_ADAS_ACC_SPEED_VALUE, ID_ADAS_ACC_WORK_MODE,
                    ID_ADAS_ACC_FCW_OVERSPEED_ON, ID_ADAS_ACC_FCW_OVERSPEED_SOUND_ON,
                    ID_ADAS_ACC_FCW_WARN_SWITCH, ID_ADAS_ACC_FCW_WARN_SENSITIVITY,
                    ID_ADAS_ACC_ELK_SWITCH, ID_ADAS_MAP_DATA, ID_ADAS_UDLC_SWITCH, ID_ADAS_IRLC_SWITCH,
                    ID_ADAS_TJP_SWITCH, ID_ADAS_TLAE_SWITCH, ID_ADAS_FCTA_SWITCH, ID_ADAS_RCTB_SWITCH,
                    ID_ADAS_FCTB_SWITCH, ID_ADAS_LCATTC_SETTING, ID_ADAS_LCDAL_RCW_SOUND_ENABLE,
                    ID_ADAS_EMERGENCY_RECORD_REQ, ID_ADAS_LDW_SENSITIVE, ID_ADAS_ACC_FCW_WARN_STATE,
                    ID_ADS_STATUS_INFO, ID_ADAS_LANE_STATUS, ID_DRIVE_LAUNCH_CTRL_SET,
                    ID_ADAS_LANE_CHANGE_STYLE, ID_ADS_RACEMODE_SET, ID_ASP_AVAIABLE_STATUS,
                    ID_ADAS_IACC_WORK_MODE, ID_ADAS_INTERACTIVE_VOICE_MODE,
                    ID_ADAS_INTERACTIVE_SWITCH, ID_ADAS_ACC_IACCHWA_MODE, ID_ADAS_HANDS_EYES_ON_REQ,
                    ID_ADAS_LAS_LDW_SHAKELEV_STATE, ID_ADAS_LAS_WARNINGMODE_STATE,
                    ID_DRIVE_LAS_FATIGUE_MONITOR_ON, ID_DRIVE_LAEB_ON,
                    ID_ADAS_KEY_VEH_RELEVANCE_STATE, ID_ADAS_KEY_VEH_NUMBER_INFO,
                    ID_ADAS_BLIND_AREA_DETECTION_ON, ID_ADAS_KEY_DETECTED_STATE,
                    ID_ADAS_IACC_LAS_ON, ID_AP_NAVI_SPEEDLIMIT_SIGN_ON,
                    APA5.ID_APA_CROSS_MODE_SELECT, APA5.ID_APA_APA_ON_OFF,
                    APA5.ID_APA_SECTOR_DIST_2FD, APA5.ID_APA_PARK_VOICE_IN_SET,
                    APA5.ID_APA_HZP_FUNCTION_CTR));

    public CarAdasManager(IBinder service, Context context,
                          Handler handler) {
        mCarPropertyMgr = new CarPropertyManager(service, handler,
                false, "CarAdasManager");
    }

    private void handleOnChangeEvent(CarPropertyValue value) {
        ArraySet<CarAdasEventCallback> set;
        synchronized (this) {
            set = new ArraySet<>(mCallbacks);
        }
        for (CarAdasEventCallback callback : set) {
            callback.onChangeEvent(value);
        }
    }

    private void handleOnErrorEvent(int propertyId, int zone) {
        ArraySet<CarAdasEventCallback> set;
        synchronized (this) {
            set = new ArraySet<>(mCallbacks);
        }

        if (set.isEmpty()) {
            return;
        }

        for (CarAdasEventCallback callback : set) {
            callback.onErrorEvent(propertyId, zone);
        }
    }

    /**
     * check zoned property
     */
    public static boolean isZonedProperty(int quantityId) {
        return true;
    }

    private void checkProperty(int propertyId) {
        if (!mAdasPropertyIds.contains(propertyId)) {
            throw new IllegalArgumentException("invalid propertyId");
        }
    }

    /**
     * get boolean property
     *
     * @param id   property id
     * @param zone area id
     */
    public boolean getBooleanProperty(int id, int zone) throws CarNotConnectedException {
        checkProperty(id);
        return mCarPropertyMgr.getBooleanProperty(id, zone);
    }

    /**
     * get bytes property
     *
     * @param id   property id
     * @param zone area id
     */
    public byte[] getBytesProperty(int id, int zone) throws CarNotConnectedException {
        checkProperty(id);
        return mCarPropertyMgr.getBytesProperty(id, zone);
    }

    /**
     * get float property
     *
     * @param id   property id
     * @param zone area id
     */
    public float getFloatProperty(int id, int zone) throws CarNotConnectedException {
        checkProperty(id);
        return mCarPropertyMgr.getFloatProperty(id, zone);
    }

    /**
     * get integer array property
     *
     * @param id   property id
     * @param zone area id
     */
    public int[] getIntArrayProperty(int id, int zone) throws CarNotConnectedException {
        checkProperty(id);
        return mCarPropertyMgr.getIntArrayProperty(id, zone);
    }

    /**
     * get  int property
     *
     * @param id   property id
     * @param zone area id
     * @return int
     */
    public int getIntProperty(int id, int zone) throws CarNotConnectedException {
        checkProperty(id);
        return mCarPropertyMgr.getIntProperty(id, zone);
    }

    public int[] getIntVecProperty(int id, int zone) throws CarNotConnectedException {
        checkProperty(id);
        Object[] values = mCarPropertyMgr.getVecProperty(id, zone);
        int[] ret = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            ret[i] = (Integer) values[i];
        }
        return ret;
    }

    /**
     * Get Property List
     */
    public List<CarPropertyConfig> getPropertyList() {
        return mCarPropertyMgr.getPropertyList(mAdasPropertyIds);
    }

    /**
     * @see android.car.CarManagerBase#onCarDisconnected()
     */
    @Override
    public void onCarDisconnected() {
        mCarPropertyMgr.onCarDisconnected();
    }

    /**
     * register callback
     *
     * @param callback callback to receive adas property events
     */
    public void registerCallback(CarAdasEventCallback callback) {
        synchronized (this) {
            if (callback == null) {
                throw new IllegalArgumentException("callback must not null");
            }

            if (mCallbacks.isEmpty()) {
                mListenerToBase = new CarPropertyEventListenerToBase(this);
            }

            // Register event listener for connected adas properties
            List<CarPropertyConfig> configs = getPropertyList();
            for (CarPropertyConfig c : configs) {
                mCarPropertyMgr.registerListener(mListenerToBase,
                        c.getPropertyId(), 0.0f);
            }
            mCallbacks.add(callback);
        }
    }

    /**
     * set boolean property
     *
     * @param id   property id
     * @param zone area id
     * @param val  value to set
     */
    public void setBooleanProperty(int id, int zone, boolean val)
            throws CarNotConnectedException {
        checkProperty(id);
        mCarPropertyMgr.setBooleanProperty(id, zone, val);
    }

    /**
     * set bytes property
     *
     * @param id   property id
     * @param zone area id
     * @param data value to set
     * @throws CarNotConnectedException
     */
    public void setBytesProperty(int id, int zone, byte[] data) throws CarNotConnectedException {
        checkProperty(id);
        mCarPropertyMgr.setProperty(byte[].class, id, zone, data);
    }

    /**
     * set float property
     *
     * @param id   property id
     * @param zone area id
     * @param val  value to set
     */
    public void setFloatProperty(int id, int zone, float val)
            throws CarNotConnectedException {
        checkProperty(id);
        mCarPropertyMgr.setFloatProperty(id, zone, val);
    }

    /**
     * set int array property
     *
     * @param id   property id
     * @param area area id
     * @param vals int array
     * @throws CarNotConnectedException
     */
    public void setIntArrayProperty(int id, int area, int[] vals) throws CarNotConnectedException {
        checkProperty(id);
        mCarPropertyMgr.setIntArrayProperty(id, area, vals);
    }

    /**
     * set int property
     *
     * @param id   property id
     * @param zone area id
     * @param val  value to set
     */
    public void setIntProperty(int id, int zone, int val)
            throws CarNotConnectedException {
        checkProperty(id);
        mCarPropertyMgr.setIntProperty(id, zone, val);
    }

    public void setIntVecProperty(int id, int area, Integer[] intVec)
            throws CarNotConnectedException {
        checkProperty(id);
        mCarPropertyMgr.setIntVecProperty(id, area, intVec);
    }

    /**
     * unregisterCallback
     *
     * @param callback callback to remove
     */
    public void unregisterCallback(CarAdasEventCallback callback) {
        synchronized (this) {
            if (callback == null) {
                throw new IllegalArgumentException("callback must not null");
            }
            mCallbacks.remove(callback);
            if (mCallbacks.isEmpty()) {
                // The shared listener stays registered while other callbacks remain
                List<CarPropertyConfig> configs = getPropertyList();
                for (CarPropertyConfig c : configs) {
                    mCarPropertyMgr.unregisterListener(mListenerToBase, c.getPropertyId());
                }
                mListenerToBase = null;
            }
        }
    }
}
