/*
 * Receiver-side Stub that forwards each pairing-result event, address and state, straight to the
 * wrapped listener on the Binder thread.
 */
package com.beltenor.serversdk.bluetooth;

import android.os.Looper;
import android.os.RemoteException;

class IPairingResultListenerIMP extends IPairingResultListener.Stub {
    private IPairingResultListener mIPairingResultListener;

    public IPairingResultListenerIMP(IPairingResultListener mIPairingResultListener, Looper looper) {
        this.mIPairingResultListener = mIPairingResultListener;
    }

    @Override
    public void onResultPairState(String address, int state) throws RemoteException {
        // Dereferences the wrapped listener without a check, so it must not be null.
        mIPairingResultListener.onResultPairState(address,state);
    }
}
