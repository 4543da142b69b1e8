/*
 * Delivers an address string and an int state across processes over Binder as transaction 1. Proxy
 * writes the descriptor, the address and the state into a Parcel and waits for the reply. The
 * receiving Stub subclass checks the descriptor, reads the values in the same order and calls
 * onDiscovryState. asInterface returns the local Stub for an in-process binder and a Proxy
 * otherwise. If the remote side does not handle the transaction, the call goes to a static default
 * implementation that can be set once.
 */
package com.beltenor.serversdk.bluetooth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDiscovryStateListener extends IInterface {
    void onDiscovryState(String address, int state) throws RemoteException;

    public static abstract class Stub extends Binder implements IDiscovryStateListener {
        private static final String DESCRIPTOR = "com.beltenor.serversdk.bluetooth.IDiscovryStateListener";
        static final int TRANSACTION_onDiscovryState = 1;

        public Stub() {
            // Makes this object visible to queryLocalInterface under the descriptor, so
            // same-process callers bypass parceling.
            this.attachInterface(this, "com.beltenor.serversdk.bluetooth.IDiscovryStateListener");
        }

        public static IDiscovryStateListener asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.beltenor.serversdk.bluetooth.IDiscovryStateListener");
                // A new Proxy is built on every call for a remote binder.
                return (IDiscovryStateListener)(iin != null && iin instanceof IDiscovryStateListener ? (IDiscovryStateListener)iin : new Proxy(obj));
            }
        }

        public static IDiscovryStateListener getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IDiscovryStateListener impl) {
            // The first non-null implementation wins. Further attempts return false.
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
                data.enforceInterface("com.beltenor.serversdk.bluetooth.IDiscovryStateListener");
                // Java evaluates arguments left to right, so the address is read before the state,
                // mirroring the Proxy's write order.
                this.onDiscovryState(data.readString(), data.readInt());
                reply.writeNoException();
                return true;
            // Answered with the descriptor string only.
            case 1598968902:
                reply.writeString("com.beltenor.serversdk.bluetooth.IDiscovryStateListener");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IDiscovryStateListener {
            /**
             * Shared static field, read by Stub.getDefaultImpl for every Proxy instance.
             */
            public static IDiscovryStateListener sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.beltenor.serversdk.bluetooth.IDiscovryStateListener";
            }

            public void onDiscovryState(String address, int state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.beltenor.serversdk.bluetooth.IDiscovryStateListener");
                    data.writeString(address);
                    // The int goes after the string; swapping these would break the read in
                    // onTransact.
                    data.writeInt(state);
                    // The local default is used only when transact returns false and one has been
                    // set. Otherwise readException surfaces any exception the receiver recorded.
                    if(!this.mRemote.transact(1, data, reply, 0) && IDiscovryStateListener.Stub.getDefaultImpl() != null) {
                        IDiscovryStateListener.Stub.getDefaultImpl().onDiscovryState(address, state);
                    } else {
                        reply.readException();
                    }
                } finally {
                    // Parcels are recycled on every path because they were taken from the shared
                    // pool by Parcel.obtain.
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }

    public static class Default implements IDiscovryStateListener {
        public Default() {
        }

        public void onDiscovryState(String address, int state) {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
