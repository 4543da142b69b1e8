/*
 * Forwards radio commands and queries from one process-wide object to a remote radio service,
 * reached through the inherited mInterface, which is used here as an IRadioManager. Every method
 * has the same shape. It first asks the inherited isAvailableUseSvr() whether the service can be
 * used and returns a fixed fallback when it cannot. Otherwise it calls the method of the same name
 * on mInterface, and it catches any RemoteException, prints its stack trace and drops it. Callers
 * never see a binder failure: they get the fallback value, or, for void commands, nothing happens.
 */
package com.beltenor.serversdk.radio;

import android.os.RemoteException;

import com.beltenor.serversdk.base.BaseProxy;

import java.util.Objects;

public class RadioManager extends BaseProxy<IRadioManager> {
    private static final String TAG = "RadioManager";
    /**
     * Created on the first getInstance() call and kept for the life of the process; nothing in
     * this class resets it.
     */
    private static volatile RadioManager instance = null;

    /**
     * Checks instance once without the lock for the usual already-created case, then again inside
     * the class lock, so two threads that arrive together still construct only one RadioManager.
     */
    public static RadioManager getInstance() {
        if (instance == null) {
            synchronized (RadioManager.class) {
                if (instance == null) {
                    instance = new RadioManager();
                }
            }
        }
        return instance;
    }

    /**
     * When the service is unusable the command is dropped without notice, and a RemoteException is
     * printed and dropped as well, so the caller cannot tell whether the radio received it. The
     * other void commands below behave the same way.
     */
    public void cancle() {
        try {
            if (!isAvailableUseSvr()){
                Objects.toString(mInterface);
                return;
            }
            mInterface.cancle();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void close() {
        try {
            if (!isAvailableUseSvr()) {
                Objects.toString(mInterface);
                return;
            }
            mInterface.close();
        } catch (final RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * -1 is the fallback both when the service is unusable and when the call throws.
     */
    public int getBand() {
        try {
            if (!isAvailableUseSvr()){
                Objects.toString(mInterface);
                return -1;
            }
            return mInterface.getBand();
        } catch (final RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The fallback here is 0, not -1, so a caller that tests for -1 as it would with getBand()
     * reads an unavailable service as frequency 0.
     */
    public int getFrequency() {
        try {
            if (!isAvailableUseSvr()){
                Objects.toString(mInterface);
                return 0;
            }
            return mInterface.getFrequency();
        } catch (final RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Both fallback paths return null, so callers must null-check before reading the array.
     */
    public int[] getFrequencyList() {
        try {
            if (!isAvailableUseSvr()){
                Objects.toString(mInterface);
                return null;
            }
            return mInterface.getFrequencyList();
        } catch (final RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The two fallbacks differ: -1 when the service is unusable and 2 when the binder call throws,
     * so a failed call shows up as 2 rather than -1.
     */
    public int getPlayStatus() {
        try {
            if (!isAvailableUseSvr()){
                Objects.toString(mInterface);
                return -1;
            }
            return mInterface.getPlayStatus();
        } catch (final RemoteException e) {
            e.printStackTrace();
            return 2;
        }
    }

    /**
     * false means either that no scan is running or that no answer came from the service; the two
     * cases look the same here.
     */
    public boolean isScanning() {
        try {
            if (!isAvailableUseSvr()){
                Objects.toString(mInterface);
                return false;
            }
            return mInterface.isScanning();
        } catch (final RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void nextTune() {
        try {
            if (!isAvailableUseSvr()) {
                Objects.toString(mInterface);
                return;
            }
            mInterface.nextTune();
        } catch (final RemoteException e) {
            e.printStackTrace();
        }
    }

    public void openRadio() {
        try {
            if (!isAvailableUseSvr()){
                Objects.toString(mInterface);
                return;
            }
            mInterface.openRadio();
        } catch (final RemoteException e) {
            e.printStackTrace();
        }
    }

    public void prevTune() {
        try {
            if (!isAvailableUseSvr()) {
                Objects.toString(mInterface);
                return;
            }
            mInterface.prevTune();
        } catch (final RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener is forwarded as given, with no null check. If the service is unusable,
     * registration is skipped silently and no callbacks will arrive; nothing in this class retries
     * it later.
     */
    public void registerRadioListener(final IRadioListener radioListener) {
        Objects.toString(radioListener);
        try {
            if (!isAvailableUseSvr()){
                Objects.toString(mInterface);
                return;
            }
            mInterface.registerRadioListener(radioListener);
        } catch (final RemoteException e) {
            e.printStackTrace();
        }
    }

    public void scanChannel(final boolean isScan) {
        try {
            if (!isAvailableUseSvr()){
                Objects.toString(mInterface);
                return;
            }
            mInterface.scanChannel(isScan);
        } catch (final RemoteException e) {
            e.printStackTrace();
        }
    }

    public void searchChannels() {
        try {
            if (!isAvailableUseSvr()){
                Objects.toString(mInterface);
                return;
            }
            mInterface.searchChannels();
        } catch (final RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The value goes to the service with no range check in this class.
     */
    public void setFrequency(final int frequency) {
        try {
            if (!isAvailableUseSvr()){
                Objects.toString(mInterface);
                return;
            }
            mInterface.setFrequency(frequency);
        } catch (final RemoteException e) {
            e.printStackTrace();
        }
    }

    public void start() {
        try {
            if (!isAvailableUseSvr()){
                Objects.toString(mInterface);
                return;
            }
            mInterface.start();
        } catch (final RemoteException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        try {
            if (!isAvailableUseSvr()){
                Objects.toString(mInterface);
                return;
            }
            mInterface.stop();
        } catch (final RemoteException e) {
            e.printStackTrace();
        }
    }

    public void switchBand(final int band) {
        try {
            if (!isAvailableUseSvr()){
                Objects.toString(mInterface);
                return;
            }
            mInterface.switchBand(band);
        } catch (final RemoteException e) {
            e.printStackTrace();
        }
    }

    public void unregisterRadioListener(final IRadioListener radioListener) {
        Objects.toString(radioListener);
        try {
            if (!isAvailableUseSvr()){
                Objects.toString(mInterface);
                return;
            }
            mInterface.unregisterRadioListener(radioListener);
        } catch (final RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the same text as SvrMngConstant.Server.RADIO_SERVER.getiBinderName(), but as a
     * separate literal, so editing one does not update the other.
     */
    @Override
    public String getServerName() {
        return "com.beltenor.incallproxy.radio.ACTION_RADIO";
    }
}
