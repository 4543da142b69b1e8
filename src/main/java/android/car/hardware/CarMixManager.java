/*
 * Wraps a single CarPropertyManager so that callers can read and write typed vehicle properties
 * and receive property events through their own callback type. Each caller callback is paired in a
 * map with one adapter listener, and that adapter is what gets registered with the property
 * manager. An event reaches the adapter, which holds this manager weakly and calls back into it
 * with the caller callback it was made for. This manager then invokes that callback while holding
 * the map's lock, which is the same lock unregistering takes. Registering again with a callback
 * already in the map reuses its adapter, so one callback can cover many property ids.
 */
package android.car.hardware;

import android.car.CarManagerBase;
import android.car.CarNotConnectedException;
import android.car.hardware.property.CarPropertyManager;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class CarMixManager implements CarManagerBase {
    private static final boolean DBG = false;
    private static final String TAG = "CarMixManager";

    /**
     * Holds one adapter per caller callback. An entry is written only after the property manager
     * accepts at least one registration for that callback.
     */
    private final HashMap<CarMixEventCallback, CarPropertyEventListenerToBase> mCallbackMap = new HashMap();
    /**
     * Holds the adapter most recently created or looked up by a register or unregister call. Each
     * register call sets it before using it.
     */
    private CarPropertyEventListenerToBase mCarPropertyEventListener = null;
    private final CarPropertyManager mCarPropertyMgr;

    /**
     * onErrorEvent receives the property id and the area, in that order, as forwarded by the
     * adapter.
     */
    public interface CarMixEventCallback {
        void onChangeEvent(CarPropertyValue carPropertyValue);

        void onErrorEvent(int i, int i2);
    }

    /**
     * Adapter passed to the property manager. Its weak reference means a registered listener does
     * not by itself keep the manager reachable.
     */
    public static class CarPropertyEventListenerToBase implements CarPropertyManager.CarPropertyEventListener {
        private final CarMixEventCallback mMixCallback;
        private final WeakReference<CarMixManager> mManager;

        public CarPropertyEventListenerToBase(CarMixManager manager, CarMixEventCallback callback) {
            this.mManager = new WeakReference(manager);
            this.mMixCallback = callback;
        }

        public void onChangeEvent(CarPropertyValue value) {
            // If the manager has already been collected, the event is dropped without reaching the
            // caller callback.
            CarMixManager manager = this.mManager.get();
            if (manager != null) {
                manager.handleOnChangeEvent(value, this.mMixCallback);
            }
        }

        public void onErrorEvent(int propertyId, int area) {
            CarMixManager manager = this.mManager.get();
            if (manager != null) {
                manager.handleOnErrorEvent(propertyId, area, this.mMixCallback);
            }
        }
    }

    /**
     * Registers the callback's adapter for each id in turn at rate 0. Failed ids are skipped and
     * not reported, so with ids {A, B} where A fails and B succeeds, the callback is still stored
     * and mapped for B.
     */
    public void registerListener(CarMixEventCallback carMixEventCallback, int[] propertyIds) {
        if (this.mCallbackMap.get(carMixEventCallback) == null) {
            this.mCarPropertyEventListener = new CarPropertyEventListenerToBase(this, carMixEventCallback);
        } else {
            this.mCarPropertyEventListener = this.mCallbackMap.get(carMixEventCallback);
        }
        for (int propertyId : propertyIds) {
            if (!this.mCarPropertyMgr.registerListener(this.mCarPropertyEventListener, propertyId, 0.0f)) {
                Integer.toHexString(propertyId);
            } else {
                this.mCallbackMap.put(carMixEventCallback, this.mCarPropertyEventListener);
            }
        }
    }

    /**
     * Returns whether the property manager accepted the id. On false, a newly made adapter is not
     * stored, so a later call creates a fresh one.
     */
    public boolean registerListener(CarMixEventCallback carMixEventCallback, int propertyId) {
        if (this.mCallbackMap.get(carMixEventCallback) == null) {
            this.mCarPropertyEventListener = new CarPropertyEventListenerToBase(this, carMixEventCallback);
        } else {
            this.mCarPropertyEventListener = this.mCallbackMap.get(carMixEventCallback);
        }
        if (this.mCarPropertyMgr.registerListener(this.mCarPropertyEventListener, propertyId, 0.0f)) {
            this.mCallbackMap.put(carMixEventCallback, this.mCarPropertyEventListener);
            return true;
        }
        Integer.toHexString(propertyId);
        return false;
    }

    public void unregisterListener(CarMixEventCallback carMixEventCallback) {
        // Taking the map lock keeps removal from interleaving with event delivery, which holds the
        // same lock.
        synchronized (this.mCallbackMap) {
            CarPropertyEventListenerToBase carPropertyEventListener;
            if (carMixEventCallback == null) {
                // A null callback unregisters every known listener.
                for (CarMixEventCallback key : this.mCallbackMap.keySet()) {
                    carPropertyEventListener = this.mCallbackMap.get(key);
                    this.mCarPropertyMgr.unregisterListener(carPropertyEventListener);
                }
                // Clearing once after the loop avoids changing the key set while it is being
                // iterated.
                this.mCallbackMap.clear();
            } else {
                // Uses the adapter stored at registration, because the property manager knows only
                // the adapter and not the caller callback.
                carPropertyEventListener = this.mCallbackMap.get(carMixEventCallback);
                this.mCarPropertyEventListener = carPropertyEventListener;
                this.mCarPropertyMgr.unregisterListener(carPropertyEventListener);
                this.mCallbackMap.remove(carMixEventCallback);
            }
        }
    }

    public CarMixManager(IBinder service, Context context, Handler handler) {
        // Every get, set and listener registration in this class goes through this one property
        // manager, built from the binder and handler passed in.
        this.mCarPropertyMgr = new CarPropertyManager(service, handler, false, TAG);
    }

    /**
     * Only the property manager is told about the disconnect. The callback map keeps its entries.
     */
    public void onCarDisconnected() {
        this.mCarPropertyMgr.onCarDisconnected();
    }

    private void handleOnChangeEvent(CarPropertyValue carPropertyValue, CarMixEventCallback carMixEventCallback) {
        // Because delivery holds the map lock, a callback never runs at the same time as an
        // unregister call on this manager.
        synchronized (this.mCallbackMap) {
            carMixEventCallback.onChangeEvent(carPropertyValue);
        }
    }

    private void handleOnErrorEvent(int propertyId, int zone, CarMixEventCallback carMixEventCallback) {
        synchronized (this.mCallbackMap) {
            carMixEventCallback.onErrorEvent(propertyId, zone);
        }
    }

    /**
     * The getters and setters pass the property id and area id through unchanged and declare
     * CarNotConnectedException.
     */
    public boolean getBooleanProperty(int propertyId, int areaId) throws CarNotConnectedException {
        return this.mCarPropertyMgr.getBooleanProperty(propertyId, areaId);
    }

    public byte[] getByteArrayProperty(int propertyId, int areaId) throws CarNotConnectedException {
        return this.mCarPropertyMgr.getBytesProperty(propertyId, areaId);
    }

    public float getFloatProperty(int propertyId, int areaId) throws CarNotConnectedException {
        return this.mCarPropertyMgr.getFloatProperty(propertyId, areaId);
    }

    public int[] getIntArrayProperty(int propertyId, int areaId) throws CarNotConnectedException {
        return this.mCarPropertyMgr.getIntArrayProperty(propertyId, areaId);
    }

    public int getIntProperty(int propertyId, int areaId) throws CarNotConnectedException {
        return this.mCarPropertyMgr.getIntProperty(propertyId, areaId);
    }

    public String getStringProperty(int propertyId, int areaId) throws CarNotConnectedException {
        return this.mCarPropertyMgr.getStringProperty(propertyId, areaId);
    }

    public void setBooleanProperty(int propertyId, int areaId, boolean val) throws CarNotConnectedException {
        this.mCarPropertyMgr.setBooleanProperty(propertyId, areaId, val);
    }

    public void setByteArrayProperty(int propertyId, int areaId, byte[] val) throws CarNotConnectedException {
        // Unlike the other setters, byte arrays go through the generic setProperty, with
        // byte[].class as the value type.
        this.mCarPropertyMgr.setProperty(byte[].class, propertyId, areaId, val);
    }

    public void setFloatProperty(int propertyId, int areaId, float val) throws CarNotConnectedException {
        this.mCarPropertyMgr.setFloatProperty(propertyId, areaId, val);
    }

    public void setIntArrayProperty(int propertyId, int areaId, int[] val) throws CarNotConnectedException {
        this.mCarPropertyMgr.setIntArrayProperty(propertyId, areaId, val);
    }

    public void setIntProperty(int propertyId, int areaId, int val) throws CarNotConnectedException {
        this.mCarPropertyMgr.setIntProperty(propertyId, areaId, val);
    }

    /**
     * Both conversions are done by static helpers on CarPropertyManager and use no state of this
     * manager.
     */
    public int[] toIntArray(Integer[] list) {
        return CarPropertyManager.toIntArray(list);
    }

    public Integer[] toIntegerArrary(int[] list) {
        return CarPropertyManager.toIntegerArray(list);
    }
}
