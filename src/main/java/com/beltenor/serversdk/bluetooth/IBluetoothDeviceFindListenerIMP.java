/*
 * Receiver-side Stub that passes each found-device event unchanged to the wrapped listener, on the
 * thread that delivers the Binder call.
 */
package com.beltenor.serversdk.bluetooth;

import android.os.Looper;
import android.os.RemoteException;

class IBluetoothDeviceFindListenerIMP extends IBluetoothDeviceFindListener.Stub {
    private IBluetoothDeviceFindListener mIBluetoothDeviceFindListener;

    public IBluetoothDeviceFindListenerIMP(IBluetoothDeviceFindListener mIBluetoothDeviceFindListener, Looper looper) {
        this.mIBluetoothDeviceFindListener = mIBluetoothDeviceFindListener;
    }

    @Override
    public void onFindDevice(BluetoothDeviceInfo i) throws RemoteException {

        // The wrapped listener is dereferenced without a check, so it must be non-null.
        mIBluetoothDeviceFindListener.onFindDevice(i);

    }
}
