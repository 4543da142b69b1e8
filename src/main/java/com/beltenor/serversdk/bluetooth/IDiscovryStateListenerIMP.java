/*
 * Receiver-side Stub that passes each discovery-state event, address and state unchanged, to the
 * wrapped listener on the Binder thread.
 */
package com.beltenor.serversdk.bluetooth;

import android.os.Looper;
import android.os.RemoteException;

class IDiscovryStateListenerIMP extends IDiscovryStateListener.Stub {
    private IDiscovryStateListener mIDiscovryStateListener;

    public IDiscovryStateListenerIMP(IDiscovryStateListener mIDiscovryStateListener, Looper looper) {
        this.mIDiscovryStateListener = mIDiscovryStateListener;
    }

    @Override
    public void onDiscovryState(String address, int state) throws RemoteException {
        // Needs a non-null wrapped listener, because it is called with no null check.
        mIDiscovryStateListener.onDiscovryState(address,state);
    }
}
