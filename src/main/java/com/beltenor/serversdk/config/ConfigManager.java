/*
 * Client-side singleton that answers configuration queries by forwarding each one to a remote
 * binder service held in the inherited mInterface. Every query first checks isAvailableUseSvr and
 * returns a fallback of null, -1 or false when the service is not usable or the remote call throws
 * RemoteException, so callers must read those values as possibly unknown. The constructor
 * subscribes to connection changes. On each connect, onSrvConnChange hands the binder callback
 * configListener to the service, and when the service calls it, onInitSuccess is relayed to every
 * OnConfigListener added through registerListener.
 */
package com.beltenor.serversdk.config;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.beltenor.serversdk.base.BaseProxy;
import com.beltenor.serversdk.server.OnSrvConnChangeListener;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConfigManager extends BaseProxy<IConfigService> implements IConfigManager, OnSrvConnChangeListener {

    private static final String TAG = "ConfigManager";

    /**
     * Copy-on-write, so the binder-thread loop in configListener iterates a snapshot while app
     * threads add or remove listeners, with no ConcurrentModificationException and no extra
     * locking.
     */
    private CopyOnWriteArrayList<OnConfigListener> mListeners;

    /**
     * Read and written only inside the synchronized block of getInstance, so the lock alone makes
     * the single creation visible to all threads.
     */
    private static ConfigManager CONFIG = null;

    /**
     * The first call creates the instance under the class lock, so concurrent first calls share
     * one object and later calls return it without creating another.
     */
    public static ConfigManager getInstance(Context context) {
        synchronized (ConfigManager.class) {
            if (CONFIG == null) {
                CONFIG = new ConfigManager();
            }
            return CONFIG;
        }
    }

    /**
     * Field initializers, including configListener, run before this body, so the callback already
     * exists when a connection event reaches onSrvConnChange; the list is set before registering
     * so any later callback finds it non-null.
     */
    private ConfigManager() {
        mListeners = new CopyOnWriteArrayList<>();
        registerConnChangeListener(this);
    }

    @Override
    public String getServerName() {
        // Name of the remote service this proxy reports to its base class.
        return "com.beltenor.config.service";
    }


    @Override
    @Deprecated
    public byte[] getAIConfig() {
        // The guard runs before mInterface is touched, so a call made while disconnected returns
        // null instead of reaching the remote side; deprecated getters still forward to the
        // service as normal.
        if (!isAvailableUseSvr()) {
            return null;
        }
        try {
            return mInterface.getAIConfig();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public byte[] getAirConfig() {
        if (!isAvailableUseSvr()) {
            return null;
        }
        try {
            return mInterface.getAirConfig();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    @Deprecated
    public byte[] getAppConfig() {
        if (!isAvailableUseSvr()) {
            return null;
        }
        try {
            return mInterface.getAppConfig();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike the deprecated getters, the catch falls through to the shared null return below; the
     * result is the same.
     */
    @Override
    public byte[] getCarConfig() {
        if (!isAvailableUseSvr()) {
            return null;
        }
        try {
            return mInterface.getCarConfig();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A -1 here matches both a failed call and CarId.S202, which is also -1.
     */
    @Override
    public int getCarId() {
        if (!isAvailableUseSvr()) {
            return -1;
        }
        try {
            return mInterface.getCarId();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int getCarType() {
        if (!isAvailableUseSvr()) {
            return -1;
        }
        try {
            return mInterface.getCarType();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public String getCertid() {
        if (!isAvailableUseSvr()) {
            return null;
        }
        try {
            return mInterface.getCertid();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getIccid() {
        // A null here means unavailable or failed; a service that itself returns null looks the
        // same.
        if (!isAvailableUseSvr()) {
            return null;
        }
        try {
            return mInterface.getIccid();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    @Deprecated
    public byte[] getLaunchConfig() {
        if (!isAvailableUseSvr()) {
            return null;
        }
        try {
            return mInterface.getLaunchConfig();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getNaviType() {
        if (!isAvailableUseSvr()) {
            return -1;
        }
        try {
            return mInterface.getNaviType();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int getSalesArea() {
        if (!isAvailableUseSvr()) {
            return -1;
        }
        try {
            return mInterface.getSalesArea();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    @Deprecated
    public byte[] getSettingConfig() {
        if (!isAvailableUseSvr()) {
            return null;
        }
        try {
            return mInterface.getSettingConfig();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getTbox() {
        if (!isAvailableUseSvr()) {
            return -1;
        }
        try {
            return mInterface.getTbox();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public String getTuid() {
        if (!isAvailableUseSvr()) {
            return null;
        }
        try {
            return mInterface.getTuid();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The service's array is returned as received; LENGTH_VEHICLE_CONFIG gives the expected size,
     * which is not checked here.
     */
    @Override
    public byte[] getVehicleConfig() {
        if (!isAvailableUseSvr()) {
            return null;
        }
        try {
            return mInterface.getVehicleConfig();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getVin() {
        if (!isAvailableUseSvr()) {
            return null;
        }
        try {
            return mInterface.getVin();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getVoiceType() {
        if (!isAvailableUseSvr()) {
            return -1;
        }
        try {
            return mInterface.getVoiceType();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public boolean is3DAudio() {
        // Boolean queries default to false, so an unavailable service reads the same as a feature
        // the car lacks.
        if (!isAvailableUseSvr()) {
            return false;
        }
        try {
            return mInterface.is3DAudio();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean is4GConfig() {
        if (!isAvailableUseSvr()) {
            return false;
        }
        try {
            return mInterface.is4GConfig();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isAirClean() {
        if (!isAvailableUseSvr()) {
            return false;
        }
        try {
            return mInterface.isAirClean();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isAuthentication() {
        if (!isAvailableUseSvr()) {
            return false;
        }
        try {
            return mInterface.isAuthentication();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isBlutoothKey() {
        if (!isAvailableUseSvr()) {
            return false;
        }
        try {

            return mInterface.isBlutoothKey();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isCallingVoice() {
        if (!isAvailableUseSvr()) {
            return false;
        }
        try {
            return mInterface.isCallingVoice();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isDVR() {
        if (!isAvailableUseSvr()) {
            return false;
        }
        try {
            return mInterface.isDVR();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Both arguments pass to the service unchanged; no range check against CarId or CarType values
     * is made here.
     */
    @Override
    public boolean isFunctionConfig(int carId, int carType) {
        if (!isAvailableUseSvr()) {
            return false;
        }
        try {
            return mInterface.isFunctionConfig(carId, carType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isHaveComfort() {
        if (!isAvailableUseSvr()) {
            return false;
        }
        try {
            return mInterface.isHaveComfort();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isHavePM25() {
        if (!isAvailableUseSvr()) {
            return false;
        }
        try {
            return mInterface.isHavePM25();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isMobileData() {
        if (!isAvailableUseSvr()) {
            return false;
        }
        try {
            return mInterface.isMobileData();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isOversea() {
        if (!isAvailableUseSvr()) {
            return false;
        }
        try {
            return mInterface.isOversea();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isShowOnline() {
        if (!isAvailableUseSvr()) {
            return false;
        }
        try {
            return mInterface.isShowOnline();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isTboxConfig() {
        if (!isAvailableUseSvr()) {
            return false;
        }
        try {
            return mInterface.isTboxConfig();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isTencentNavi() {
        if (!isAvailableUseSvr()) {
            return false;
        }
        try {
            return mInterface.isTencentNavi();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isTencentVoice() {
        if (!isAvailableUseSvr()) {
            return false;
        }
        try {
            return mInterface.isTencentVoice();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Binder stub the service calls when its configuration is ready. For a call from another
     * process it runs on a binder thread, so listeners are invoked off the main thread and must
     * switch threads for UI work. A runtime exception from one listener ends the loop, and the
     * listeners after it are not told.
     */
    private IConfigListener configListener = new IConfigListener.Stub() {
        @Override
        public void onInitSuccess()  {
            for(Iterator iterator = mListeners.iterator(); iterator.hasNext();) {
                OnConfigListener listener = (OnConfigListener)iterator.next();
                listener.onInitSuccess();
            }
        }
    };

    /**
     * Runs on every connection change. Only a connect with a usable service registers the
     * callback, so it is registered again after each reconnect, and a disconnect (false) does
     * nothing here. Any exception, not just RemoteException, is logged and dropped, leaving
     * listeners without the remote notification.
     */
    @Override
    public void onSrvConnChange(boolean b) {
        if (b && isAvailableUseSvr()) {
            try {
                mInterface.registerListener(configListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null and duplicate listeners are ignored. If the service is already usable, onInitSuccess is
     * called at once on the caller's thread, so a late registrant is not left waiting. A listener
     * added before the connection is notified only when the service calls configListener, and one
     * added while connected may also get that later callback.
     */
    @Override
    public void registerListener(OnConfigListener listener) {
        Log.d(TAG, "registerListener listener="+listener);
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
            if (isAvailableUseSvr()) {
                listener.onInitSuccess();
            }
            Log.d(TAG, "registerListener size="+mListeners.size());
        }
    }

    /**
     * Removing a null or unknown listener is a no-op; the separate contains and remove steps are
     * harmless because removing an absent element just returns false.
     */
    @Override
    public void unRegisterListener(OnConfigListener listener) {
        Log.d(TAG, "unRegisterListener listener="+listener);
        if (listener != null && mListeners.contains(listener)) {
            mListeners.remove(listener);
            Log.d(TAG, "unRegisterListener size="+mListeners.size());
        }
    }

    /**
     * Local callback for apps; it carries no data and only signals that configuration can be read.
     */
    public interface OnConfigListener {
        void onInitSuccess();
    }
}
