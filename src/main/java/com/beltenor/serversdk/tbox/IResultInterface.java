/*
 * Reports the outcome of an operation back to a caller across processes: a result string through
 * onSuccess (code 1) or an int error code through onError (code 2). A Proxy built by
 * Stub.asInterface marshals the argument and blocks on transact. The receiving object extends Stub
 * and gets the call from onTransact. A Proxy falls back to a default installed once with
 * setDefaultImpl, but only when the remote does not handle the code.
 */
package com.beltenor.serversdk.tbox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResultInterface extends IInterface {
    void onError(int errorCode) throws RemoteException;

    void onSuccess(String result) throws RemoteException;

    /**
     * Does nothing for either outcome and has no binder, so it suits only local use such as the
     * setDefaultImpl fallback.
     */
    public static class Default implements IResultInterface {
        public IBinder asBinder() {
            return null;
        }

        public void onError(int errorCode) {
        }

        public void onSuccess(String result) {
        }
    }

    public static abstract class Stub extends Binder implements IResultInterface {
        private static final String DESCRIPTOR = "com.beltenor.serversdk.tbox.IResultInterface";
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onSuccess = 1;

        public Stub() {
            attachInterface(this, "com.beltenor.serversdk.tbox.IResultInterface");
        }

        /**
         * Gives null for null, and the in-process object when the binder has one attached under
         * the descriptor. Any other binder gets a Proxy.
         */
        public static IResultInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.beltenor.serversdk.tbox.IResultInterface");
            if (localInterface != null && (localInterface instanceof IResultInterface)) {
                return (IResultInterface) localInterface;
            }
            return new Proxy(binder);
        }

        public static IResultInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IResultInterface impl) {
            // The first non-null value wins; any later call returns false without replacing it.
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
            // 1598968902 is INTERFACE_TRANSACTION: answer with the descriptor
            if (code != 1598968902) {
                // Each case verifies the token, then reads the single value its Proxy wrote: a
                // string for code 1, an int for code 2.
                switch (code) {
                    case 1:
                        data.enforceInterface("com.beltenor.serversdk.tbox.IResultInterface");
                        // A null string sent by the Proxy arrives here as null, so onSuccess
                        // implementations may receive null.
                        onSuccess(data.readString());
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface("com.beltenor.serversdk.tbox.IResultInterface");
                        onError(data.readInt());
                        reply.writeNoException();
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString("com.beltenor.serversdk.tbox.IResultInterface");
                return true;
            }
        }

        public static class Proxy implements IResultInterface {
            /**
             * Shared by all Proxy instances of this interface.
             */
            public static IResultInterface sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.beltenor.serversdk.tbox.IResultInterface";
            }

            public void onError(int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.beltenor.serversdk.tbox.IResultInterface");
                    data.writeInt(errorCode);
                    // Only a false transact result with a default set sends the error locally; in
                    // every other case readException rethrows what the receiver recorded.
                    if (!this.mRemote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onError(errorCode);
                    } else{
                        reply.readException();
                    }
                } finally {
                    // Both parcels came from the pool and are returned on every path, thrown
                    // exceptions included.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onSuccess(String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.beltenor.serversdk.tbox.IResultInterface");
                    data.writeString(result);
                    // Same fallback rule as onError, under code 1.
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSuccess(result);
                    } else{
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
