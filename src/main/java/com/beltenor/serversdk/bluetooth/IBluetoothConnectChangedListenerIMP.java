/*
 * Adapts a plain IBluetoothConnectChangedListener into a binder Stub, so a connection-state change
 * received over IPC is passed on to the wrapped listener.
 */
package com.beltenor.serversdk.bluetooth;

import android.os.Looper;
import android.os.RemoteException;

class IBluetoothConnectChangedListenerIMP extends IBluetoothConnectChangedListener.Stub {

    private IBluetoothConnectChangedListener mIBluetoothConnectChangedListener;

    public IBluetoothConnectChangedListenerIMP(IBluetoothConnectChangedListener iBluetoothConnectChangedListener, Looper postHandleLooper) {
        this.mIBluetoothConnectChangedListener = iBluetoothConnectChangedListener;
    }

    @Override
    public void onBluetoothConnectChange(int newState) throws RemoteException {
        // Calls the wrapped listener on the thread that delivered the transaction; if the wrapped
        // listener is null, this line throws.
        mIBluetoothConnectChangedListener.onBluetoothConnectChange(newState);
    }
}
