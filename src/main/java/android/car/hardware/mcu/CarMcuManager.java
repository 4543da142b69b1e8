/*
 * Wraps a private CarPropertyManager to read and write MCU vehicle properties and to pass property
 * events on to registered McuEventCallback objects. The generic setters reject any id outside
 * mMcuPropertyIds, while the getters pass ids straight through. The named helpers (version, update
 * state, upgrade request, cancel, send data) each use a fixed id in area 0. Events arrive through
 * one CarPropertyEventListenerToBase that holds the manager weakly and calls handleOnChangeEvent
 * or handleOnErrorEvent, which copy the callback set under the manager's lock before calling each
 * callback. The listener is built when the first callback registers and is unregistered from every
 * listed property when the last one leaves.
 */
package android.car.hardware.mcu;

import android.annotation.IntDef;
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
 * MCU car serice 交互接口
 *
 * @hide
 */
@SystemApi
public final class CarMcuManager implements CarManagerBase {

    /**
     * These two ids sit apart from the others but belong to the same group: both appear in the
     * IntDef list and in mMcuPropertyIds.
     */
    public static final int ID_MCU_SOC_DIAGNOSIS_REQ = 561001614;
    public static final int ID_MCU_VOLUME_CURVE = 561001627;

    @IntDef(prefix = {"ID_"}, value = {
           ID_MCU_DSP_SOUND_EFFECTS_CTR,
           ID_MCU_DSP_VOLUME_CTR,
           ID_MCU_DSP_VOLUME_MUTE_CTR,
           ID_MCU_OUTLAY_DSP_SOURCE,
           ID_MCU_DSP_LOUDSPEAKER_SET,
           ID_MCU_DSP_MIC_MODE,
           ID_MCU_DSP_MIC_GAIN_CTR,
           ID_MCU_DSP_REF_GAIN_CTR,
           ID_MCU_DSP_UPDATE_DATA,
           ID_MCU_DSP_OUT_SPK_SET,
           ID_MCU_DSP_OUT_EFFECT_SET,
           ID_MCU_DSP_OUT_SOUND_FIELD_SET,
           ID_MCU_DSP_OUT_VOL_SET,
           ID_VENDOR_MCU_RECV_DATA_INF0,
           ID_VENDOR_MCU_SEND_DATA_INFO,
           ID_VENDOR_MCU_VERSION_REQ,
           ID_VENDOR_MCU_VERSION,
           ID_VENDOR_UPDATE_MCU_CANCEL_SET,
           ID_VENDOR_UPDATE_MCU_REQ,
           ID_VENDOR_UPDATE_MCU_STATE,
           ID_VENDOR_UPDATE_STATE,
           ID_VENDOR_MCU_RESET_4G_REQ,
           ID_VENDOR_NOTICE_MCU_UPDATE_STATUS,
           ID_MCU_APP_FLAG_REQ,
           ID_MCU_APP_FLAG_ACK,
           ID_VENDOR_UPDATE_MCU_RESTART_ECU_REQ,
           ID_OTA_UPDATE_STATE,
           ID_VENDOR_UPDATE_MCU_4G_USB_BOOT_REQ,
           ID_MCU_CONFIG_CAN_MSG_ID,
           ID_MCU_MSG_FROM_CAN,
           ID_MCU_SET_CAN_MSG,
           ID_MCU_NOTICE_MCU_DSP_STATUS,
           ID_MCU_HOLD_ON_NETWORK,
           ID_MCU_VIDEO_STATUS,
           ID_MCU_USB_MODE_SELECT,
           ID_MCU_MSG_SOC_TO_MCU,
           ID_MCU_MSG_MCU_TO_SOC,
           ID_MCU_HW_KEY_INPUT,
           ID_MCU_GPIO_POWE_STATUS,
           ID_MCU_SOC_MCU_SETTINGS,
           ID_MCU_RADIO_SET,
           ID_MCU_SOC_REBOOT_REASON_REQ,
           ID_MCU_SOC_DIAGNOSIS_REQ,
           ID_MCU_VOLUME_CURVE,
    })

    @Retention(RetentionPolicy.SOURCE)
    public @interface PropertyId {}

    private static final boolean DBG = false;
    private static final String TAG = "CarMcuManager";
    /**
     * Built in the constructor and owned by this manager; every read, write and listener
     * registration goes through it, and onCarDisconnected is forwarded to it.
     */
    private final CarPropertyManager mCarPropertyMgr;
    /**
     * Guarded by this; because it is a set, registering the same callback twice keeps one entry,
     * and a single unregister removes it.
     */
    private final ArraySet<McuEventCallback> mCallbacks =
            new ArraySet<McuEventCallback>();
    /**
     * Created by registerCallback when mCallbacks is empty and set back to null by
     * unregisterCallback when the set becomes empty again.
     */
    private CarPropertyEventListenerToBase mListenerToBase = null;
    /**
     * Acts as the whitelist for every generic setter and as the input to getPropertyList, which
     * decides what the listener subscribes to. The static ids declared further down can be used in
     * this instance initializer because they are compile-time constants. Entries are boxed
     * Integers, so contains(propertyId) in the setters boxes the int before the lookup.
     */
    private final ArraySet<Integer> mMcuPropertyIds =
            new ArraySet<Integer>(
                    Arrays.asList(
                            ID_MCU_DSP_SOUND_EFFECTS_CTR,
                            ID_MCU_DSP_VOLUME_CTR,
                            ID_MCU_DSP_VOLUME_MUTE_CTR,
                            ID_MCU_OUTLAY_DSP_SOURCE,
                            ID_MCU_DSP_LOUDSPEAKER_SET,
                            ID_MCU_DSP_MIC_MODE,
                            ID_MCU_DSP_MIC_GAIN_CTR,
                            ID_MCU_DSP_REF_GAIN_CTR,
                            ID_MCU_DSP_UPDATE_DATA,
                            ID_MCU_DSP_OUT_SPK_SET,
                            ID_MCU_DSP_OUT_EFFECT_SET,
                            ID_MCU_DSP_OUT_SOUND_FIELD_SET,
                            ID_MCU_DSP_OUT_VOL_SET,
                            ID_VENDOR_MCU_RECV_DATA_INF0,
                            ID_VENDOR_MCU_SEND_DATA_INFO,
                            ID_VENDOR_MCU_VERSION_REQ,
                            ID_VENDOR_MCU_VERSION,
                            ID_VENDOR_UPDATE_MCU_CANCEL_SET, //取消升级
                            ID_VENDOR_UPDATE_MCU_REQ, // 请求升级
                            ID_VENDOR_UPDATE_MCU_STATE, //升级标志
                            ID_VENDOR_UPDATE_STATE, // MCU升级标志
                            ID_VENDOR_MCU_RESET_4G_REQ, //重启4g
                            ID_VENDOR_NOTICE_MCU_UPDATE_STATUS, //通知MCU升级状态
                            ID_MCU_APP_FLAG_REQ, // MCU应用程序运行状态，请求
                            ID_MCU_APP_FLAG_ACK, // MCU应用程序运行状态，回复
                            ID_VENDOR_UPDATE_MCU_RESTART_ECU_REQ, //重启ECU
                            ID_OTA_UPDATE_STATE, // OTA升级标志
                            ID_VENDOR_UPDATE_MCU_4G_USB_BOOT_REQ, //开机 MCU 升级 USB 启动
                            ID_MCU_CONFIG_CAN_MSG_ID, // 通知MCU，通过CAN发送数据
                            ID_MCU_MSG_FROM_CAN, // MCU通过CAN 收到的数据
                            ID_MCU_SET_CAN_MSG,
                            ID_MCU_NOTICE_MCU_DSP_STATUS, //通知mcu更新dsp状态
                            ID_MCU_HOLD_ON_NETWORK, //mcu网络保持
                            ID_MCU_VIDEO_STATUS, //通知mcu视频播放状态
                            ID_MCU_USB_MODE_SELECT, //通知MCU切换USB工作模式
                            ID_MCU_MSG_SOC_TO_MCU, // SoC 要使用 MCU 协助透传的数据
                            ID_MCU_MSG_MCU_TO_SOC, // MCU 透过去的要给 SoC 的数据
                            ID_MCU_HW_KEY_INPUT, // MCU 给HAL 的键码
                            ID_MCU_GPIO_POWE_STATUS, // MCU 上报硬件状态
                            ID_MCU_SOC_MCU_SETTINGS, // MCU 双向的一些透传指令
                            ID_MCU_RADIO_SET, //  radio 指令
                            ID_MCU_SOC_REBOOT_REASON_REQ,
                            ID_MCU_SOC_DIAGNOSIS_REQ, //诊断数据
                            ID_MCU_VOLUME_CURVE
                            ));

    /**
     * A new id must be added here, to the IntDef list and to mMcuPropertyIds; without the set
     * entry, setters reject it and registerCallback never subscribes to it.
     */
    public static final int ID_MCU_DSP_SOUND_EFFECTS_CTR = 692076546;
    public static final int ID_MCU_DSP_VOLUME_CTR = 692076547;
    public static final int ID_MCU_DSP_VOLUME_MUTE_CTR = ( 561004548 );
    public static final int ID_MCU_OUTLAY_DSP_SOURCE = 692076549;
    public static final int ID_MCU_DSP_LOUDSPEAKER_SET = 692076550;
    public static final int ID_MCU_DSP_MIC_MODE = 557858823;
    public static final int ID_MCU_DSP_MIC_GAIN_CTR = 557858824;
    public static final int ID_MCU_DSP_REF_GAIN_CTR = 557858825;
    public static final int ID_MCU_DSP_UPDATE_DATA = 561004554;
    public static final int ID_MCU_DSP_OUT_SPK_SET = 692076555;
    public static final int ID_MCU_DSP_OUT_EFFECT_SET = 692076556;
    public static final int ID_MCU_DSP_OUT_SOUND_FIELD_SET = 692076557;
    public static final int ID_MCU_DSP_OUT_VOL_SET = 692076558;
    public static final int ID_VENDOR_MCU_RECV_DATA_INF0 = 560993772;
    public static final int ID_VENDOR_MCU_SEND_DATA_INFO = 560993773;
    public static final int ID_VENDOR_MCU_VERSION_REQ = 554702318;
    public static final int ID_VENDOR_MCU_VERSION = 554702319;
    public static final int ID_VENDOR_UPDATE_MCU_CANCEL_SET = 557848060;
    public static final int ID_VENDOR_UPDATE_MCU_REQ = 554702333;
    public static final int ID_VENDOR_UPDATE_MCU_STATE = 557913598;
    public static final int ID_VENDOR_UPDATE_STATE = 557906433;
    public static final int ID_VENDOR_MCU_RESET_4G_REQ = 557903976;
    public static final int ID_VENDOR_NOTICE_MCU_UPDATE_STATUS = 557903977;
    public static final int ID_MCU_APP_FLAG_REQ = 557903978;
    public static final int ID_MCU_APP_FLAG_ACK = 557903979;
    public static final int ID_VENDOR_UPDATE_MCU_RESTART_ECU_REQ = 557848067;
    public static final int ID_OTA_UPDATE_STATE = 557855865;
    public static final int ID_VENDOR_UPDATE_MCU_4G_USB_BOOT_REQ = 557903982;
    public static final int ID_MCU_CONFIG_CAN_MSG_ID = 557913604;

    public static final int ID_MCU_MSG_FROM_CAN = 560993797;
    public static final int ID_MCU_SET_CAN_MSG = 560993798;
    public static final int ID_MCU_NOTICE_MCU_DSP_STATUS = 557903981;
    public static final int ID_MCU_HOLD_ON_NETWORK = 557848071;
    public static final int ID_MCU_VIDEO_STATUS = 557855754;
    public static final int ID_MCU_USB_MODE_SELECT = 557921325;

    public static final int ID_MCU_MSG_SOC_TO_MCU = 695219272;

    public static final int ID_MCU_MSG_MCU_TO_SOC = 695219273;

    public static final int ID_MCU_HW_KEY_INPUT = 289475088;
    public static final int ID_MCU_GPIO_POWE_STATUS = 557855822;

    public static final int ID_MCU_SOC_MCU_SETTINGS = 692073551;
    public static final int ID_MCU_RADIO_SET = 695219283;
    public static final int ID_MCU_SOC_REBOOT_REASON_REQ = 557855885;


    /**
     * Copies mCallbacks inside the lock and calls each callback outside it, so a callback may
     * register or unregister during dispatch without changing the set being iterated or holding
     * this manager's lock; a callback added mid-dispatch only sees later events.
     */
    private final void handleOnChangeEvent(CarPropertyValue value) {
        ArraySet<McuEventCallback> set;
        synchronized (this) {
            set = new ArraySet<McuEventCallback>(mCallbacks);
        }
        for (McuEventCallback cb : set) {
            cb.onChangeEvent(value);
        }
    }

    /**
     * Same copy-then-dispatch pattern as handleOnChangeEvent; the empty check only skips the loop
     * when no callback is registered.
     */
    private final void handleOnErrorEvent(int propertyId, int zone) {
        ArraySet<McuEventCallback> set;
        synchronized (this) {
            set = new ArraySet<McuEventCallback>(mCallbacks);
        }

        if (set.isEmpty()) return;
        for (McuEventCallback cb : set) {
            cb.onErrorEvent(propertyId, zone);
        }
    }

    /**
     * {@link CarPropertyManager.CarPropertyEventListener}中的(propertyId,zone)的映射, 这里根据此映射的到对外的{@link McuEventCallback}
     * .
     */
    public static class CarPropertyEventListenerToBase implements CarPropertyManager.CarPropertyEventListener {
        /**
         * Weak, so the property manager's hold on this listener does not keep the manager
         * reachable; once the manager is collected, get() returns null and events are dropped
         * without notice.
         */
        private final WeakReference<CarMcuManager> mManager;

        public CarPropertyEventListenerToBase(CarMcuManager manager) {
            mManager = new WeakReference<>(manager);
        }

        @Override
        public void onChangeEvent(CarPropertyValue value) {
            CarMcuManager manager = mManager.get();
            if (manager != null) {
                manager.handleOnChangeEvent(value);
            }
        }

        @Override
        public void onErrorEvent(int propertyId, int zone) {
            CarMcuManager manager = mManager.get();
            if (manager != null) {
                manager.handleOnErrorEvent(propertyId, zone);
            }
        }
    }

    /**
     * onChangeEvent receives the raw CarPropertyValue for any subscribed id, so implementations
     * must check the property id themselves; both methods are called without this manager's lock
     * held.
     */
    public interface McuEventCallback {

        void  onChangeEvent(final CarPropertyValue value);

        /**
         * 错误回调
         * @param propertyId
         * @param zone
         */
        void  onErrorEvent(final int propertyId, final int zone);
    }

    /**
     * Writes param as a String to the fixed cancel-upgrade id in area 0, skipping the
     * mMcuPropertyIds check that the generic setters do.
     */
    public void cancelUpgradeMcu(String param) throws CarNotConnectedException {

        mCarPropertyMgr.setProperty(
                String.class,
                ID_VENDOR_UPDATE_MCU_CANCEL_SET,
                0, param);
    }

    /**
     * Passes propertyId and areaId straight through with no whitelist check, so any property the
     * service can read may be fetched.
     */
    public int[] getIntArrayProperty(int propertyId, int areaId)
            throws CarNotConnectedException {
        return mCarPropertyMgr.getIntArrayProperty(propertyId, areaId);
    }

    /**
     * Reads area 0 as an Object array and unboxes each element with an int cast, so a non-Integer
     * element throws ClassCastException; for example, objects {3, 7} become int[]{3, 7}, and an
     * empty array gives an empty result.
     */
    public int[] getIntVecProperty(int propertyId)
            throws CarNotConnectedException {
        Object[] objs = mCarPropertyMgr.getVecProperty(propertyId, 0);
        int[] result = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            result[i] = (int)objs[i];
        }
        return result;
    }

    /**
     * This one-argument form always reads area 0; use the two-argument overload for any other
     * area.
     */
    public byte[] getBytesProperty(int propertyId)
            throws CarNotConnectedException {
        return mCarPropertyMgr.getBytesProperty(propertyId, 0);
    }

    /**
     * Unlike the other one-argument getters, this reads area 0x1000000 rather than 0, the same
     * area setIntProperty(int, int) writes; a value stored in area 0 must be read with
     * getIntProperty(propertyId, 0).
     */
    public int getIntProperty(int propertyId)
            throws CarNotConnectedException {
        return mCarPropertyMgr.getIntProperty(propertyId, 0x1000000);
    }

    /**
     * Returns the String payload of the version property in area 0, or null when the service
     * returns no value.
     */
    public String getMcuVersion() throws CarNotConnectedException {
        CarPropertyValue  carPropertyValue = mCarPropertyMgr.getProperty(
                String.class,
                ID_VENDOR_MCU_VERSION,
                0);
        if(carPropertyValue != null) {
            return (String) carPropertyValue.getValue();
        }
        return null;
    }

    /**
     * registerCallback and unregisterCallback both loop over this result, so the properties
     * subscribed or released are whatever configs the service returns for the whitelisted ids at
     * that moment.
     */
    public List<CarPropertyConfig> getPropertyList() {
        return mCarPropertyMgr.getPropertyList(mMcuPropertyIds);
    }

    /**
     * Returns the int update flag from area 0; a missing value yields 0, which a caller cannot
     * tell apart from a reported 0.
     */
    public int getUpdateState() throws CarNotConnectedException {
        CarPropertyValue carPropertyValue =
                 mCarPropertyMgr.getProperty(
                        Integer.class,
                         ID_VENDOR_UPDATE_STATE,
                         0);
        if(carPropertyValue != null) {
            return (int) carPropertyValue.getValue();
        }
        return 0;
    }

    @Override
    public void onCarDisconnected() {
        mCarPropertyMgr.onCarDisconnected();
    }


    /**
     * Throws on null before touching any state. Every call, not only the first, registers the
     * shared listener for each config returned by getPropertyList, passing 0 as the last argument,
     * and then adds the callback; the listener object is built only when the set is empty, so
     * later calls reuse it.
     */
    public void registerCallback(McuEventCallback callback) {
        synchronized (this) {
            if(callback == null)  throw new IllegalArgumentException("callback must not null");

            if (mCallbacks.isEmpty()) {
                mListenerToBase = new CarPropertyEventListenerToBase(this);
            }
            List<CarPropertyConfig> configs = getPropertyList();
            for(CarPropertyConfig config: configs) {
                mCarPropertyMgr.registerListener(
                        mListenerToBase, config.getPropertyId(), 0);
            }

            mCallbacks.add(callback);
        }
    }

    /**
     * Sends raw bytes on the fixed send-data id in area 0 with no whitelist check.
     */
    public void sendData(byte[] param) throws CarNotConnectedException {

        mCarPropertyMgr.setProperty(
                byte[].class,
                ID_VENDOR_MCU_SEND_DATA_INFO,
                0, param);
    }

    /**
     * Throws IllegalArgumentException for ids outside mMcuPropertyIds before any service call;
     * zone is passed through unchecked, and despite its name floatValues holds ints.
     */
    public void setIntArrayProperty(int propertyId, int zone, int[] floatValues)
            throws CarNotConnectedException {
        if(!mMcuPropertyIds.contains(propertyId)) {
            throw new IllegalArgumentException("invalid propertyId");
        }
        mCarPropertyMgr.setIntArrayProperty(propertyId, zone, floatValues);
    }

    /**
     * Whitelisted write of boxed Integer values, always to area 0.
     */
    public void setIntVecProperty(int propertyId, Integer[] values)
            throws CarNotConnectedException {
        if(!mMcuPropertyIds.contains(propertyId)) {
            throw new IllegalArgumentException("invalid propertyId");
        }
        mCarPropertyMgr.setIntVecProperty(propertyId, 0, values);
    }

    /**
     * Whitelisted byte-array write to area 0 through the generic setProperty, with byte[].class as
     * the value type.
     */
    public void setBytesProperty(int propertyId, byte[] values)
            throws CarNotConnectedException {
        if(!mMcuPropertyIds.contains(propertyId)) {
            throw new IllegalArgumentException("invalid propertyId");
        }
        mCarPropertyMgr.setProperty(byte[].class, propertyId, 0, values);
    }

    /**
     * Whitelisted int write to area 0x1000000, the same area getIntProperty(int) reads, so that
     * getter and this setter work as a pair.
     */
    public void setIntProperty(int propertyId, int values)
            throws CarNotConnectedException {
        if(!mMcuPropertyIds.contains(propertyId)) {
            throw new IllegalArgumentException("invalid propertyId");
        }
        mCarPropertyMgr.setIntProperty(propertyId, 0x1000000, values);
    }



    /**
     * Takes an explicit area; like the other getters it does not consult the whitelist.
     */
    public byte[] getBytesProperty(int propertyId, int area)
            throws CarNotConnectedException {
        return mCarPropertyMgr.getBytesProperty(propertyId, area);
    }

    public int getIntProperty(int propertyId, int area)
            throws CarNotConnectedException {
        return mCarPropertyMgr.getIntProperty(propertyId, area);
    }

    /**
     * In this overload and the next, the value comes before the area, the opposite order to
     * setIntArrayProperty(propertyId, zone, values); swapping them still compiles for ints.
     */
    public void setBytesProperty(int propertyId,
            byte[] bytes, int area) throws CarNotConnectedException {
        if(!mMcuPropertyIds.contains(propertyId)) {
            throw new IllegalArgumentException("invalid propertyId");
        }
        mCarPropertyMgr.setProperty(byte[].class, propertyId, area, bytes);
    }

    public void setIntProperty(int propertyId,
            int value, int area) throws CarNotConnectedException {
        if(!mMcuPropertyIds.contains(propertyId)) {
            throw new IllegalArgumentException("invalid propertyId");
        }
        mCarPropertyMgr.setIntProperty(propertyId, area, value);
    }




    /**
     * Throws on null; removing a callback that was never registered leaves the set unchanged.
     */
    public void unregisterCallback(McuEventCallback callback) {
        synchronized (this) {
            if(callback == null)  throw new IllegalArgumentException("callback must not null");

            mCallbacks.remove(callback);

            // The shared listener is only dropped once no callback is left
            if (mCallbacks.isEmpty()) {
                List<CarPropertyConfig> configs = getPropertyList();
                for(CarPropertyConfig config: configs) {
                    mCarPropertyMgr.unregisterListener(
                            mListenerToBase,
                            config.getPropertyId());
                }
                // Clearing the listener makes the next registerCallback build a new one rather
                // than reuse an instance already unregistered from every property.
                mListenerToBase = null;
            }
        }
    }

    /**
     * Writes param as a String to the fixed upgrade-request id in area 0 with no whitelist check.
     */
    public void upgradeMcu(String param)
            throws CarNotConnectedException {

        mCarPropertyMgr.setProperty(String.class,
                    ID_VENDOR_UPDATE_MCU_REQ,
                    0, param);
    }

    /**
     * Builds the private CarPropertyManager over the given binder and handler, tagged with TAG;
     * every other method depends on it.
     */
    public CarMcuManager(IBinder service, Context context, Handler handler) {
        mCarPropertyMgr = new CarPropertyManager(service, handler, false , TAG);
    }
}
