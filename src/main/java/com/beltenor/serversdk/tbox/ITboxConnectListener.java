/*
 * Notifies a listener in another process of a connection state given as a plain int. A Proxy from
 * Stub.asInterface writes the interface token and the state, then calls transact with code 1. The
 * call blocks until the receiver's Stub.onTransact has checked the token and run onTboxConnect. If
 * the receiver does not handle the code, the call goes to a default installed through
 * setDefaultImpl, if any.
 */
package com.beltenor.serversdk.tbox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITboxConnectListener extends IInterface {
    void onTboxConnect(int state) throws RemoteException;

    /**
     * No-op implementation without a binder, useful only as a local object such as the fallback.
     */
    public static class Default implements ITboxConnectListener {
        public IBinder asBinder() {
            return null;
        }

        public void onTboxConnect(int state) {
        }
    }

    public static abstract class Stub extends Binder implements ITboxConnectListener {
        private static final String DESCRIPTOR = "com.beltenor.serversdk.tbox.ITboxConnectListener";
        static final int TRANSACTION_onTboxConnect = 1;

        public Stub() {
            attachInterface(this, "com.beltenor.serversdk.tbox.ITboxConnectListener");
        }

        /**
         * Returns null for null, the same-process object found by descriptor, or a Proxy that
         * forwards through transact.
         */
        public static ITboxConnectListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.beltenor.serversdk.tbox.ITboxConnectListener");
            if (localInterface != null && (localInterface instanceof ITboxConnectListener)) {
                return (ITboxConnectListener) localInterface;
            }
            return new Proxy(binder);
        }

        public static ITboxConnectListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(ITboxConnectListener impl) {
            // The field can be filled only once, and never with null; both rejected cases return
            // false.
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                // 1598968902 is INTERFACE_TRANSACTION: answer with the descriptor
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("com.beltenor.serversdk.tbox.ITboxConnectListener");
                return true;
            }
            // Throws before reading when the sender's token differs from this descriptor.
            data.enforceInterface("com.beltenor.serversdk.tbox.ITboxConnectListener");
            onTboxConnect(data.readInt());
            reply.writeNoException();
            return true;
        }

        public static class Proxy implements ITboxConnectListener {
            /**
             * Static and shared by every Proxy of this interface.
             */
            public static ITboxConnectListener sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.beltenor.serversdk.tbox.ITboxConnectListener";
            }

            public void onTboxConnect(int state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.beltenor.serversdk.tbox.ITboxConnectListener");
                    data.writeInt(state);
                    // Flags 0 mean the call waits for the reply. A false return triggers the
                    // default, if set; otherwise readException rethrows any remote exception.
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onTboxConnect(state);
                    } else{
                        reply.readException();
                    }
                } finally {
                    // Parcels go back to the pool on all paths.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
