/*
 * Delivers a pairing-result state, an address string and an int, across processes over Binder as
 * transaction 1. Proxy writes the descriptor and both values into a Parcel and blocks for the
 * reply. The receiving Stub subclass checks the descriptor, reads address then state and calls
 * onResultPairState. asInterface returns the Stub itself for a binder in this process and a Proxy
 * for any other. When the remote binder reports the transaction unhandled, a static default
 * implementation, set at most once, receives the call instead.
 */
package com.beltenor.serversdk.bluetooth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPairingResultListener extends IInterface {
    void onResultPairState(String address, int state) throws RemoteException;

    public static abstract class Stub extends Binder implements IPairingResultListener {
        private static final String DESCRIPTOR = "com.beltenor.serversdk.bluetooth.IPairingResultListener";
        static final int TRANSACTION_onResultPairState = 1;

        public Stub() {
            // Without this registration, queryLocalInterface would return null and even
            // same-process callers would go through a Proxy.
            this.attachInterface(this, "com.beltenor.serversdk.bluetooth.IPairingResultListener");
        }

        public static IPairingResultListener asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.beltenor.serversdk.bluetooth.IPairingResultListener");
                // Non-local binders get a newly created Proxy on each call.
                return (IPairingResultListener)(iin != null && iin instanceof IPairingResultListener ? (IPairingResultListener)iin : new Stub.Proxy(obj));
            }
        }

        public static IPairingResultListener getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IPairingResultListener impl) {
            // Later or null implementations are rejected with false; the first one stays.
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
                data.enforceInterface("com.beltenor.serversdk.bluetooth.IPairingResultListener");
                // Left-to-right argument evaluation reads the address before the state, as the
                // Proxy wrote them.
                this.onResultPairState(data.readString(), data.readInt());
                reply.writeNoException();
                return true;
            // Replies with the descriptor string only.
            case 1598968902:
                reply.writeString("com.beltenor.serversdk.bluetooth.IPairingResultListener");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IPairingResultListener {
            /**
             * Static, so every Proxy of this interface consults the same default.
             */
            public static IPairingResultListener sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.beltenor.serversdk.bluetooth.IPairingResultListener";
            }

            public void onResultPairState(String address, int state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.beltenor.serversdk.bluetooth.IPairingResultListener");
                    data.writeString(address);
                    // The state follows the address; the order must match the reads in onTransact.
                    data.writeInt(state);
                    // Calls the local default only when transact returns false and one exists.
                    // Otherwise readException rethrows whatever exception the receiver wrote.
                    if(!this.mRemote.transact(1, data, reply, 0) && IPairingResultListener.Stub.getDefaultImpl() != null) {
                        IPairingResultListener.Stub.getDefaultImpl().onResultPairState(address, state);
                    } else {
                        reply.readException();
                    }
                } finally {
                    // Pooled parcels are recycled on both the normal and the exception path.
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }

    public static class Default implements IPairingResultListener {
        public Default() {
        }

        public void onResultPairState(String address, int state) {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
