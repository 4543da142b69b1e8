/*
 * Gives the app one shared object for calling the volume gain service through the IVolumeGain held
 * in BaseProxy's mInterface. Every method first asks isAvailableUseSvr. When that is false,
 * getters return 0 or false and void calls simply return, without touching the service. A
 * RemoteException is printed and answered with the same fallback, so callers never see it and
 * cannot tell a failed call from a real 0 or false.
 */
package com.beltenor.serversdk.volumegain;

import android.os.RemoteException;

import com.beltenor.serversdk.base.BaseProxy;

import java.util.Objects;

public class VolumeGainProxy extends BaseProxy<IVolumeGain> {
    private static final String TAG = VolumeGainProxy.class.getSimpleName();

    private static VolumeGainProxy SELF;

    private VolumeGainProxy() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static VolumeGainProxy getInstance() {
        if (null == SELF) {
            SELF = new VolumeGainProxy();
        }
        return SELF;
    }

    @Override
    public String getServerName() {
        // Overrides BaseProxy's getServerName with the fixed name of the volume gain service.
        return "com.beltenor.VOLUMEGAIN_SERVICE";
    }

    public int getCurrentSpeed() {
        try {
            if(!isAvailableUseSvr()){
                Objects.toString(mInterface);
                return 0;
            }
            return mInterface.getCurrentSpeed();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns false both when the service is unavailable and when the call fails, which looks the
     * same as a real false from the service.
     */
    public boolean isCarAcc() {
        try {
            if(!isAvailableUseSvr()){
                Objects.toString(mInterface);
                return false;
            }
            return mInterface.isCarAcc();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getCurrentGain() {
        try {
            if(!isAvailableUseSvr()){
                Objects.toString(mInterface);
                return 0;
            }
            return mInterface.getCurrentGain();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getGainLevel() {
        try {
            if(!isAvailableUseSvr()){
                Objects.toString(mInterface);
                return 0;
            }
            return mInterface.getGainLevel();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * needToast is passed unchanged as the boolean argument of IVolumeGain.addGain; when the
     * service is unavailable, the step is dropped without any signal.
     */
    public void addGain(boolean needToast) {
        try {
            if(!isAvailableUseSvr()){
                Objects.toString(mInterface);
                return;
            }
            mInterface.addGain(needToast);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void decGain(boolean needToast) {
        try {
            if(!isAvailableUseSvr()){
                Objects.toString(mInterface);
                return;
            }
            mInterface.decGain(needToast);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setGainLevel(int level) {
        try {
            if(!isAvailableUseSvr()){
                Objects.toString(mInterface);
                return;
            }
            mInterface.setGainLevel(level);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The speed goes straight to the service with no range check; a call made while the service is
     * unavailable is dropped, not queued.
     */
    public void setSpeed(float speed) {
        try {
            if(!isAvailableUseSvr()){
                Objects.toString(mInterface);
                return;
            }
            mInterface.setSpeed(speed);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
