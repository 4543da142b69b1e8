/*
 * Exposes the Bluetooth service's operations through one shared BluetoothProxy, reached with
 * getInstance. Every method takes the same path: it asks the BaseProxy base class through
 * isAvailableUseSvr whether mInterface may be used, forwards the call, and on a RemoteException
 * prints the stack trace and returns a fixed fallback instead of throwing. Callers therefore
 * cannot tell a failed or skipped call from a real false, 0, -1, empty string or null result. Most
 * listener registrations wrap the caller's callback in a package-private Stub subclass that
 * forwards each event to it.
 */
package com.beltenor.serversdk.bluetooth;

import android.os.RemoteException;

import com.beltenor.serversdk.base.BaseProxy;

import java.util.List;
import java.util.Objects;

public class BluetoothProxy extends BaseProxy<IBluetoothManager> {

    /**
     * Lazily created single instance; it is only read and written while getInstance holds the
     * BluetoothProxy class lock.
     */
    private static BluetoothProxy BLUETOOTH_PROXY;
    private static final String TAG = "BluetoothProxy";
    public static final int BOND_REQUEST = 9;
    public final static int DISCOVERY_STARTED = 0;
    public final static int DISCOVERY_FINISHED = 1;

    public static final String LAST_MAC_ADDRESS = "LastMacAddress";
    public static final int PRIORITY_OFF = 0;
    public static final int PRIORITY_ON = 100;
    public static final int PRIORITY_AUTO_CONNECT = 1000;
    public static final int PRIORITY_UNDEFINED = -1;

    /**
     * Takes the class lock on every call, not just the first, which makes the null check and the
     * assignment one step, so two threads racing here still get the same instance.
     */
    public static BluetoothProxy getInstance(){
        synchronized (BluetoothProxy.class) {
            if (BLUETOOTH_PROXY == null) {
                BLUETOOTH_PROXY = new BluetoothProxy();
            }
            return BLUETOOTH_PROXY;
        }
    }

    /**
     * Returns a fixed name; the base class asks for it through this override.
     */
    @Override
    public String getServerName() {
        return "com.beltenor.bluetooth.server";
    }

    /**
     * Returns false both when the service reports failure and when the service cannot be used or
     * the call throws RemoteException.
     */
    public boolean bluetoothOFF(){
        if (isAvailableUseSvr()) {
            try {
                return mInterface.bluetoothOFF();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Uses the same fallback as bluetoothOFF, so a false here also stands for an unusable service
     * or a failed call.
     */
    public boolean bluetoothON(){
        if (isAvailableUseSvr()) {
            try {
                return mInterface.bluetoothON();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean cancelDiscovery(){
        if (isAvailableUseSvr()) {
            try {
                return mInterface.cancelDiscovery();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Void calls such as this one give no sign of failure: if the service is unusable nothing is
     * sent, and a RemoteException is only printed.
     */
    public void cancelPair(String address){
        if (isAvailableUseSvr()) {
            try {
                mInterface.cancelPair(address);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The address is checked by the service, not locally, so with no usable service every address,
     * well formed or not, is reported false.
     */
    public boolean checkBluetoothAddress(String address){
        if (isAvailableUseSvr()) {
            try {
                return mInterface.checkBluetoothAddress(address);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * connect returns nothing, while connectDevice returns the service's boolean; both pass the
     * address through unchanged.
     */
    public void connect(String address){
        if (isAvailableUseSvr()) {
            try {
                mInterface.connect(address);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean connectDevice(String address){
        if (isAvailableUseSvr()) {
            try {
                return mInterface.connectDevice(address);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void disconnect(String address){
        if (isAvailableUseSvr()) {
            try {
                mInterface.disconnect(address);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Falls back to 0, which the caller cannot tell apart from a real state that the service
     * reports as 0.
     */
    public int getBluetoothConnectState(){
        if (isAvailableUseSvr()) {
            try {
                return mInterface.getBluetoothConnectState();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Returns null when the service is unusable or the call fails, so callers must null-check
     * before reading any field.
     */
    public BluetoothDeviceInfo getBluetoothDeviceInfo(){
        if (isAvailableUseSvr()) {
            try {
                return mInterface.getBluetoothDeviceInfo();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Falls back to an empty string, while getBluetoothName falls back to null, so the two results
     * need different emptiness checks.
     */
    public String getBluetoothMac(){
        if (isAvailableUseSvr()) {
            try {
                return mInterface.getBluetoothMac();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public String getBluetoothName(){
        if (isAvailableUseSvr()) {
            try {
                return mInterface.getBluetoothName();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getBluetoothSoftVersion(){
        if (isAvailableUseSvr()) {
            try {
                return mInterface.getBluetoothSoftVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Returns null rather than an empty list when no answer was obtained, so an empty list can
     * only come from the service itself.
     */
    public List<BluetoothDeviceInfo> getBondDevices(){
        if (isAvailableUseSvr()) {
            try {
                return mInterface.getBondedDevices();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * @return -1为未获取到
     */
    public int getBtPowerStatus(){
        // A RemoteException takes the same path as an unusable service and yields the -1 value.
        if (isAvailableUseSvr()) {
            try {
                return mInterface.getBtPowerStatus();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public BluetoothDeviceInfo getConnectingBluetoothDeviceInfo(){
        if (isAvailableUseSvr()) {
            try {
                return mInterface.getConnectingBluetoothDeviceInfo();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Empty string when no answer was obtained, the same fallback used by getBluetoothMac and
     * getBluetoothSoftVersion.
     */
    public String getLastTimeConnectMac(){
        if (isAvailableUseSvr()) {
            try {
                return mInterface.getLastTimeConnectMac();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Uses -1 as the no-answer value, like getBtPowerStatus.
     */
    public int getScanMode(){
        if (isAvailableUseSvr()) {
            try {
                return mInterface.getScanMode();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public boolean isDiscoverable(){
        if (isAvailableUseSvr()) {
            try {
                return mInterface.isDiscoverable();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Asks the service on every call and caches nothing, so two calls can disagree if discovery
     * starts or stops between them.
     */
    public boolean isDiscovering(){
        if (isAvailableUseSvr()) {
            try {
                return mInterface.isDiscovering();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Like cancelPair, this forwards only the address; success or failure is not reported back.
     */
    public void refusePair(String address){
        if (isAvailableUseSvr()) {
            try {
                mInterface.refusePair(address);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps the caller's listener in a new IBluetoothConnectChangedListenerIMP, a binder Stub,
     * with a null Looper, and registers that wrapper with the service.
     */
    public void registerBluetoothConnectChangedListener(IBluetoothConnectChangedListener callback){
        Objects.toString(callback);
        if (isAvailableUseSvr()) {
            try {
                IBluetoothConnectChangedListenerIMP callbackIMP = new IBluetoothConnectChangedListenerIMP(callback, null);
                mInterface.registerBluetoothConnectChangedListener(callbackIMP);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Unlike the other register methods, this one hands the caller's listener straight to the
     * service without a wrapper, so the object the service receives is the caller's own.
     */
    public void registerBluetoothNameChanagerListener(IBluetoothNameChanagerListener callback){
        Objects.toString(callback);
        if (isAvailableUseSvr()) {
            try {
                mInterface.registerBluetoothNameChanagerListener(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps the callback in IBluetoothDeviceFindListenerIMP before registering, in the same way as
     * the other wrapped register methods.
     */
    public void registerDeviceFoundListener(IBluetoothDeviceFindListener callback){
        Objects.toString(callback);
        if (isAvailableUseSvr()) {
            try {
                IBluetoothDeviceFindListenerIMP callbackIMP = new IBluetoothDeviceFindListenerIMP(callback, null);
                mInterface.registerDeviceFoundListener(callbackIMP);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void registerDiscovryStateListener(IDiscovryStateListener callback){
        Objects.toString(callback);
        if (isAvailableUseSvr()) {
            try {
                IDiscovryStateListenerIMP callbackIMP = new IDiscovryStateListenerIMP(callback, null);
                mInterface.registerDiscovryStateListener(callbackIMP);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void registerPairingRequestListener(IPairingRequestListener callback){
        Objects.toString(callback);
        if (isAvailableUseSvr()) {
            try {
                IPairingRequestListenerIMP callbackIMP = new IPairingRequestListenerIMP(callback, null);
                mInterface.registerPairingRequestListener(callbackIMP);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void registerPairingResultListener(IPairingResultListener callback){
        Objects.toString(callback);
        if (isAvailableUseSvr()) {
            try {
                IPairingResultListenerIMP callbackIMP = new IPairingResultListenerIMP(callback, null);
                mInterface.registerPairingResultListener(callbackIMP);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void registerPowerChangedListener(IPowerChangedListener callback){
        Objects.toString(callback);
        if (isAvailableUseSvr()) {
            try {
                IPowerChangedListenerIMP callbackIMP = new IPowerChangedListenerIMP(callback, null);
                mInterface.registerPowerChangedListener(callbackIMP);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    public void removePairDevice(String address){
        if (isAvailableUseSvr()) {
            try {
                mInterface.removePairDevice(address);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A false result covers both a name the service rejects and a call that was never made; the
     * name is sent as given, with no length or null check here.
     */
    public boolean setBluetoothName(String bluetoothName){
        if (isAvailableUseSvr()) {
            try {
                return mInterface.setBluetoothName(bluetoothName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Takes no argument, so no timeout value is passed from this side.
     */
    public void setDiscoverableTimeout(){
        if (isAvailableUseSvr()) {
            try {
                mInterface.setDiscoverableTimeout();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * scanMode is forwarded as given, with no range check here.
     */
    public void setScanMode(final int scanMode){
        if (isAvailableUseSvr()) {
            try {
                mInterface.setScanMode(scanMode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns nothing; isDiscovering can be polled to see whether a run is active.
     */
    public void startDiscovry(){
        if (isAvailableUseSvr()) {
            try {
                mInterface.startDiscovry();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new wrapper around callback and passes it to the service's unregister call.
     */
    public void unregisterBluetoothConnectChangedListener(IBluetoothConnectChangedListener callback){
        Objects.toString(callback);
        if (isAvailableUseSvr()) {
            try {
                IBluetoothConnectChangedListenerIMP callbackIMP = new IBluetoothConnectChangedListenerIMP(callback, null);
                mInterface.unregisterBluetoothConnectChangedListener(callbackIMP);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the caller's listener directly, matching registerBluetoothNameChanagerListener.
     */
    public void unregisterBluetoothNameChanagerListener(IBluetoothNameChanagerListener callback){
        Objects.toString(callback);
        if (isAvailableUseSvr()) {
            try {
                mInterface.unregisterBluetoothNameChanagerListener(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void unregisterDeviceFoundListener(IBluetoothDeviceFindListener callback){
        Objects.toString(callback);
        if (isAvailableUseSvr()) {
            try {
                IBluetoothDeviceFindListenerIMP callbackIMP = new IBluetoothDeviceFindListenerIMP(callback, null);
                mInterface.unregisterDeviceFoundListener(callbackIMP);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void unregisterDiscovryStateListener(IDiscovryStateListener callback){
        Objects.toString(callback);
        if (isAvailableUseSvr()) {
            try {
                IDiscovryStateListenerIMP callbackIMP = new IDiscovryStateListenerIMP(callback, null);
                mInterface.unregisterDiscovryStateListener(callbackIMP);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void unregisterPairingRequestListener(IPairingRequestListener callback){
        Objects.toString(callback);
        if (isAvailableUseSvr()) {
            try {
                IPairingRequestListenerIMP callbackIMP = new IPairingRequestListenerIMP(callback, null);
                mInterface.unregisterPairingRequestListener(callbackIMP);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void unregisterPairingResultListener(IPairingResultListener callback){
        Objects.toString(callback);
        if (isAvailableUseSvr()) {
            try {
                IPairingResultListenerIMP callbackIMP = new IPairingResultListenerIMP(callback, null);
                mInterface.unregisterPairingResultListener(callbackIMP);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each unregister method mirrors its register method: the same wrapper type, the same null
     * Looper and the same silent handling of RemoteException.
     */
    public void unregisterPowerChangedListener(IPowerChangedListener callback){
        Objects.toString(callback);
        if (isAvailableUseSvr()) {
            try {
                IPowerChangedListenerIMP callbackIMP = new IPowerChangedListenerIMP(callback, null);
                mInterface.unregisterPowerChangedListener(callbackIMP);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
