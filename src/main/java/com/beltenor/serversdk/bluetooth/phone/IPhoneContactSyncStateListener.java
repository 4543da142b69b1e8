/*
 * Defines a Binder callback for contact sync with two calls. One reports progress as an offset, a
 * size and a result flag; the other reports an error response code. The Proxy writes the interface
 * token and the arguments, then sends code 2 for progress and code 1 for state. The Stub's
 * onTransact reads them back in the same order and dispatches to the implementation. When the
 * remote does not handle a code, the call goes to the one-time fallback in Proxy.sDefaultImpl.
 */
package com.beltenor.serversdk.bluetooth.phone;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

//同步状态回调
public interface IPhoneContactSyncStateListener extends IInterface {
    void onPhoneContactSyncProgress(int offset, int size, boolean result) throws RemoteException;

    void onPhoneContactSyncState(int errorResponse) throws RemoteException;

    class Default implements IPhoneContactSyncStateListener {
        public Default() {
        }

        public void onPhoneContactSyncState(int errorResponse) {
        }

        public void onPhoneContactSyncProgress(int offset, int size, boolean result) {
        }

        public IBinder asBinder() {
            return null;
        }
    }

    public abstract static class Stub extends Binder implements IPhoneContactSyncStateListener {
        private static final String DESCRIPTOR = "com.beltenor.serversdk.bluetooth.phone.IPhoneContactSyncStateListener";
        /**
         * These codes must agree between the Proxy's transact calls and onTransact. Swapping them
         * would send progress data into the state handler and misread the parcel.
         */
        static final int TRANSACTION_onPhoneContactSyncProgress = 2;
        static final int TRANSACTION_onPhoneContactSyncState = 1;

        public Stub() {
            this.attachInterface(this, "com.beltenor.serversdk.bluetooth.phone.IPhoneContactSyncStateListener");
        }

        /**
         * Returns the same-process object directly when the binder implements this interface, so
         * no parcel is built. Any other binder is wrapped in a Proxy, and null stays null.
         */
        public static IPhoneContactSyncStateListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.beltenor.serversdk.bluetooth.phone.IPhoneContactSyncStateListener");
                return (IPhoneContactSyncStateListener) (iin != null && iin instanceof IPhoneContactSyncStateListener ? (IPhoneContactSyncStateListener) iin : new Proxy(obj));
            }
        }

        public static IPhoneContactSyncStateListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Accepts only the first non-null implementation and returns false for every later or null
         * one.
         */
        public static boolean setDefaultImpl(IPhoneContactSyncStateListener impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = "com.beltenor.serversdk.bluetooth.phone.IPhoneContactSyncStateListener";
            // Case 1 is the state callback, case 2 is progress, and 1598968902
            // (IBinder.INTERFACE_TRANSACTION) returns the descriptor. Other codes fall through to
            // Binder.
            switch (code) {
                case 1:
                    // Throws SecurityException on a mismatched token before reading the error
                    // code.
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    this.onPhoneContactSyncState(_arg0);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(descriptor);
                    // Reads offset and then size, in the order the Proxy writes them.
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    // The flag travels as an int, and any nonzero value reads as true. The Proxy
                    // sends 1 or 0, so true arrives as true.
                    boolean _arg3 = data.readInt() != 0;
                    this.onPhoneContactSyncProgress(_arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                case 1598968902:
                    reply.writeString(descriptor);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IPhoneContactSyncStateListener {
            public static IPhoneContactSyncStateListener sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.beltenor.serversdk.bluetooth.phone.IPhoneContactSyncStateListener";
            }

            /**
             * Sends code 1 carrying only the error code. Flag 0 makes the caller block until the
             * receiver returns.
             */
            public void onPhoneContactSyncState(int errorResponse) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.beltenor.serversdk.bluetooth.phone.IPhoneContactSyncStateListener");
                    _data.writeInt(errorResponse);
                    boolean _status = this.mRemote.transact(1, _data, _reply, 0);
                    if (!_status && IPhoneContactSyncStateListener.Stub.getDefaultImpl() != null) {
                        IPhoneContactSyncStateListener.Stub.getDefaultImpl().onPhoneContactSyncState(errorResponse);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Writes offset, size and the flag in exactly the order case 2 of onTransact reads
             * them.
             */
            public void onPhoneContactSyncProgress(int offset, int size, boolean result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.beltenor.serversdk.bluetooth.phone.IPhoneContactSyncStateListener");
                    _data.writeInt(offset);
                    _data.writeInt(size);
                    // Parcel has no plain boolean write here, so true becomes 1 and false becomes
                    // 0.
                    _data.writeInt(result ? 1 : 0);
                    // When transact returns false and a default implementation exists, that
                    // implementation gets the same three values and the reply is skipped.
                    boolean _status = this.mRemote.transact(2, _data, _reply, 0);
                    if (!_status && IPhoneContactSyncStateListener.Stub.getDefaultImpl() != null) {
                        IPhoneContactSyncStateListener.Stub.getDefaultImpl().onPhoneContactSyncProgress(offset, size, result);
                        return;
                    }

                    // Raises here any exception the receiver wrote with writeNoException's
                    // counterpart, so remote failures reach the caller.
                    _reply.readException();
                } finally {
                    // Recycled in finally so the pooled parcels are returned even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
