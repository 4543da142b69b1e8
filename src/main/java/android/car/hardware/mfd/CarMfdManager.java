/*
 * Reads and writes MFD vendor properties through a private CarPropertyManager and passes property
 * events on to registered MfdEventCallback objects. The named helpers for version read, upgrade
 * request, cancel and data send each use a fixed id in area 0. mMfdPropertyIds decides which
 * properties one shared, weakly held CarPropertyEventListenerToBase subscribes to. Incoming events
 * are copied from the callback set under the manager's lock and then handed to each callback. The
 * listener is built when the first callback registers and is unregistered from every listed
 * property when the last one leaves.
 */
package android.car.hardware.mfd;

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
 * MFD 升级接口
 *
 * @hide
 */
@SystemApi
public final class CarMfdManager implements CarManagerBase {

    @IntDef(prefix = {"ID_"}, value = {
           ID_VENDOR_MFD_RECV_DATA_INFO,
           ID_VENDOR_MFD_SEND_DATA_INFO,
           ID_VENDOR_MFD_VERSION_REQ,
           ID_VENDOR_MFD_VERSION,
           ID_VENDOR_UPDATE_MFD_CANCEL_SET,
           ID_VENDOR_UPDATE_MFD_REQ,
           ID_VENDOR_UPDATE_MFD_STATE,

    })

    @Retention(RetentionPolicy.SOURCE)
    public @interface PropertyId {}

    private static final boolean DBG = false;
    private static final String TAG = "CarMfdManager";
    private final CarPropertyManager mCarPropertyMgr;
    private final ArraySet<MfdEventCallback> mCallbacks =
            new ArraySet<MfdEventCallback>();
    private CarPropertyEventListenerToBase mListenerToBase = null;
    /**
     * Only the configs returned for these ids are subscribed by registerCallback and released by
     * unregisterCallback.
     */
    private final ArraySet<Integer> mMfdPropertyIds =
            new ArraySet<Integer>(
                    Arrays.asList(
                            ID_VENDOR_MFD_RECV_DATA_INFO, // 接收数据
                            ID_VENDOR_MFD_SEND_DATA_INFO,// 发送数据
                            ID_VENDOR_MFD_VERSION_REQ,  // 读取 MFD 版本号
                            ID_VENDOR_MFD_VERSION,
                            ID_VENDOR_UPDATE_MFD_CANCEL_SET, // 取消 MFD 升级
                            ID_VENDOR_UPDATE_MFD_REQ, // 请求升级 MFD 的命令
                            ID_VENDOR_UPDATE_MFD_STATE // 通知状态型监听
                            ));

    public static final int ID_VENDOR_MFD_RECV_DATA_INFO = 560993771;//接收数据
    public static final int ID_VENDOR_MFD_SEND_DATA_INFO = 560993776;// 发送数据
    public static final int ID_VENDOR_MFD_VERSION_REQ = 554702321;  // 读取 MFD 版本号
    public static final int ID_VENDOR_MFD_VERSION = 554702314;
    public static final int ID_VENDOR_UPDATE_MFD_CANCEL_SET = 557848063; // 取消 MFD 升级
    public static final int ID_VENDOR_UPDATE_MFD_REQ = 554702336; // 请求升级 MFD 的命令
    public static final int ID_VENDOR_UPDATE_MFD_STATE = 557913601; // 通知状态型监听


    /**
     * Copies the callbacks under the lock and dispatches outside it, so a callback may register or
     * unregister during delivery without changing the set being iterated.
     */
    private final void handleOnChangeEvent(CarPropertyValue value) {
        ArraySet<MfdEventCallback> set;
        synchronized (this) {
            set = new ArraySet<MfdEventCallback>(mCallbacks);
        }
        for (MfdEventCallback cb : set) {
            cb.onChangeEvent(value);
        }
    }

    private final void handleOnErrorEvent(int propertyId, int zone) {
        ArraySet<MfdEventCallback> set;
        synchronized (this) {
            set = new ArraySet<MfdEventCallback>(mCallbacks);
        }

        if (set.isEmpty()) return;
        for (MfdEventCallback cb : set) {
            cb.onErrorEvent(propertyId, zone);
        }
    }

    /**
     * {@link CarPropertyManager.CarPropertyEventListener}中的(propertyId,zone)的映射, 这里根据此映射的到对外的{@link MfdEventCallback}
     * .
     */
    public static class CarPropertyEventListenerToBase implements CarPropertyManager.CarPropertyEventListener {
        /**
         * Weak, so the manager can be collected while the property manager still holds this
         * listener; events after that are dropped.
         */
        private final WeakReference<CarMfdManager> mManager;

        public CarPropertyEventListenerToBase(CarMfdManager manager) {
            mManager = new WeakReference<>(manager);
        }

        @Override
        public void onChangeEvent(CarPropertyValue value) {
            CarMfdManager manager = mManager.get();
            if (manager != null) {
                manager.handleOnChangeEvent(value);
            }
        }

        @Override
        public void onErrorEvent(int propertyId, int zone) {
            CarMfdManager manager = mManager.get();
            if (manager != null) {
                manager.handleOnErrorEvent(propertyId, zone);
            }
        }
    }

    public interface MfdEventCallback {

        void  onChangeEvent(final CarPropertyValue value);

        /**
         * 错误回调
         * @param propertyId
         * @param zone
         */
        void  onErrorEvent(final int propertyId, final int zone);
    }

    public static boolean isZonedProperty(int propId) {
        return true;
    }

    public void cancelUpgradeMfd(String param) throws CarNotConnectedException {

        mCarPropertyMgr.setProperty(
                String.class,
                ID_VENDOR_UPDATE_MFD_CANCEL_SET,
                0, param);
    }

    /**
     * Reads the String value of ID_VENDOR_MFD_VERSION_REQ in area 0 and returns null when the
     * service returns no value.
     */
    public String getMfdVersion() throws CarNotConnectedException {
        CarPropertyValue  carPropertyValue = mCarPropertyMgr.getProperty(
                String.class,
                ID_VENDOR_MFD_VERSION_REQ,
                0);
        if(carPropertyValue != null) {
            return (String) carPropertyValue.getValue();
        }
        return null;
    }

    public List<CarPropertyConfig> getPropertyList() {
        return mCarPropertyMgr.getPropertyList(mMfdPropertyIds);
    }

    @Override
    public void onCarDisconnected() {
        mCarPropertyMgr.onCarDisconnected();
    }


    /**
     * Builds the listener only when no callback is registered, but every call registers it again
     * for each listed config before adding the callback.
     */
    public void registerCallback(MfdEventCallback callback) {
        synchronized (this) {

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
     * Sends raw bytes on the fixed send-data id in area 0.
     */
    public void sendData(byte[] param) throws CarNotConnectedException {

        mCarPropertyMgr.setProperty(
                byte[].class,
                ID_VENDOR_MFD_SEND_DATA_INFO,
                 0, param);
    }

    /**
     * Once the set is empty, unregisters the listener from each listed property and clears it, so
     * the next registration builds a new one.
     */
    public void unregisterCallback(MfdEventCallback callback) {
        synchronized (this) {

            mCallbacks.remove(callback);

            // The shared listener is only dropped once no callback is left
            if (mCallbacks.isEmpty()) {
                List<CarPropertyConfig> configs = getPropertyList();
                for(CarPropertyConfig config: configs) {
                    mCarPropertyMgr.unregisterListener(
                            mListenerToBase,
                            config.getPropertyId());
                }
                mListenerToBase = null;
            }
        }
    }

    /**
     * Sends the upgrade request as a String on a fixed id in area 0.
     */
    public void upgradeMfd(String param)
            throws CarNotConnectedException {

        mCarPropertyMgr.setProperty(String.class,
                    ID_VENDOR_UPDATE_MFD_REQ,
                     0, param);
    }

    /**
     * Creates the private property manager from the binder and handler, tagged with TAG.
     */
    public CarMfdManager(IBinder service, Context context, Handler handler) {
        mCarPropertyMgr = new CarPropertyManager(service, handler, false, TAG);
    }
}
