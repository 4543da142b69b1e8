/*
 * Binder interface with one call, onInitSuccess, in the standard AIDL shape. Stub is the receiving
 * side that a local object extends, as ConfigManager does, and Proxy is the sending side that
 * marshals the call into a Parcel. A call flows from Proxy.onInitSuccess through transact with
 * TRANSACTION_onInitSuccess into Stub.onTransact and then the implementation. Default does
 * nothing, and setDefaultImpl stores one fallback that is used when transact reports the code as
 * unhandled.
 */
package com.beltenor.serversdk.config;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IConfigListener extends IInterface {


    public abstract static class Stub extends Binder implements IConfigListener {
        private static final String DESCRIPTOR = "com.beltenor.serversdk.config.IConfigListener";

        /**
         * Both sides must agree on this code; a new method would take the next number after it.
         */
        static final int TRANSACTION_onInitSuccess = (IBinder.FIRST_CALL_TRANSACTION);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, which avoids parceling;
         * otherwise the binder is wrapped in a Proxy. A null binder gives null.
         */
        public static IConfigListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IConfigListener))) {
                return ((IConfigListener) iin);
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_onInitSuccess: {
                    // Checks the token Proxy wrote with writeInterfaceToken; a mismatched
                    // descriptor throws SecurityException.
                    data.enforceInterface(DESCRIPTOR);
                    this.onInitSuccess();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }


        public static class Proxy implements IConfigListener {
            public static com.beltenor.serversdk.config.IConfigListener sDefaultImpl;

            private android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onInitSuccess() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call synchronous, so the caller blocks until the receiver's
                    // onInitSuccess returns.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onInitSuccess, _data, _reply, 0);
                    // transact returns false when the remote side did not handle the code; only
                    // then, and only if a default was set, is the local fallback used.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onInitSuccess();
                        return;
                    }
                    // Rethrows any exception the receiver wrote into the reply.
                    _reply.readException();
                } finally {
                    // In finally, so both parcels go back to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Accepts only the first non-null implementation; later calls return false and leave it
         * unchanged.
         */
        public static boolean setDefaultImpl(com.beltenor.serversdk.config.IConfigListener impl) {
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IConfigListener getDefaultImpl() {
          return Stub.Proxy.sDefaultImpl;
        }
    }

    class Default implements IConfigListener {

        @Override
        public void onInitSuccess() {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    public void onInitSuccess() throws RemoteException;
}
