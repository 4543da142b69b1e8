/*
 * Delivers a pairing-request state, an address string and an int, across processes over Binder as
 * transaction 1. Proxy packs the descriptor, the address and the state, then waits for the reply.
 * Stub.onTransact verifies the descriptor, reads the values back in the same order and calls
 * onRquestPairState on the receiving subclass. asInterface hands back the local Stub for an
 * in-process binder and a Proxy otherwise. A once-settable static default implementation takes the
 * call when the remote binder leaves the transaction unhandled.
 */
package com.beltenor.serversdk.bluetooth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPairingRequestListener extends IInterface {
    void onRquestPairState(String address, int state) throws RemoteException;

    public static abstract class Stub extends Binder implements IPairingRequestListener {
        private static final String DESCRIPTOR = "com.beltenor.serversdk.bluetooth.IPairingRequestListener";
        static final int TRANSACTION_onRquestPairState = 1;

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface return this object in its
            // own process.
            this.attachInterface(this, "com.beltenor.serversdk.bluetooth.IPairingRequestListener");
        }

        public static IPairingRequestListener asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.beltenor.serversdk.bluetooth.IPairingRequestListener");
                // In-process binders yield the Stub directly. Others are wrapped in a new Proxy
                // each time.
                return (IPairingRequestListener)(iin != null && iin instanceof IPairingRequestListener ? (IPairingRequestListener)iin : new Stub.Proxy(obj));
            }
        }

        public static IPairingRequestListener getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IPairingRequestListener impl) {
            // Stores an implementation only if none is stored yet and the argument is non-null,
            // returning true just in that case.
            if(Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
            case 1:
                data.enforceInterface("com.beltenor.serversdk.bluetooth.IPairingRequestListener");
                // Arguments are evaluated left to right, so the string is read before the int,
                // matching the order the Proxy wrote them.
                this.onRquestPairState(data.readString(), data.readInt());
                reply.writeNoException();
                return true;
            // Replies with the descriptor string without touching data.
            case 1598968902:
                reply.writeString("com.beltenor.serversdk.bluetooth.IPairingRequestListener");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IPairingRequestListener {
            /**
             * One static slot shared across all Proxy instances of this interface.
             */
            public static IPairingRequestListener sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.beltenor.serversdk.bluetooth.IPairingRequestListener";
            }

            public void onRquestPairState(String address, int state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.beltenor.serversdk.bluetooth.IPairingRequestListener");
                    data.writeString(address);
                    // State is written after the address; the receiver depends on this order.
                    data.writeInt(state);
                    // Falls back to the local default only if transact returns false and a default
                    // exists. In every other case readException rethrows any exception carried in
                    // the reply.
                    if(!this.mRemote.transact(1, data, reply, 0) && IPairingRequestListener.Stub.getDefaultImpl() != null) {
                        IPairingRequestListener.Stub.getDefaultImpl().onRquestPairState(address, state);
                    } else {
                        reply.readException();
                    }
                } finally {
                    // Recycled in finally so the pooled parcels go back even when an exception
                    // propagates.
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }

    public static class Default implements IPairingRequestListener {
        public Default() {
        }

        public void onRquestPairState(String address, int state) {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
