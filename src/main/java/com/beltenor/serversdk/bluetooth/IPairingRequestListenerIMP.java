/*
 * Receiver-side Stub that hands each pairing-request event, unchanged, to the wrapped listener on
 * the thread that delivers the Binder call.
 */
package com.beltenor.serversdk.bluetooth;

import android.os.Looper;
import android.os.RemoteException;

class IPairingRequestListenerIMP extends IPairingRequestListener.Stub {
    private IPairingRequestListener mIPairingRequestListener;

    public IPairingRequestListenerIMP(IPairingRequestListener mIPairingRequestListener, Looper looper) {
        this.mIPairingRequestListener = mIPairingRequestListener;
    }

    @Override
    public void onRquestPairState(String address, int state) throws RemoteException {

        // The wrapped listener must be non-null; this call dereferences it directly.
        this.mIPairingRequestListener.onRquestPairState(address, state);

    }
}
