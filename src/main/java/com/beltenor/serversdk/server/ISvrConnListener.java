/*
 * Binder contract for one callback, onSvrConnStatusChanged, which tells a listener whether a
 * server connection is up. The receiving side extends Stub, which decodes incoming transactions
 * into that call. A sender holds a Proxy for a remote listener, and the Proxy encodes the boolean
 * as the int 1 or 0. asInterface chooses between the local object and a new Proxy. A process-wide
 * default implementation can take over calls that the remote side reports as unhandled.
 */
package com.beltenor.serversdk.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISvrConnListener extends IInterface {
    public static abstract class Stub extends Binder implements ISvrConnListener {
        private static final String DESCRIPTOR = "com.beltenor.serversdk.server.ISvrConnListener";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the Stub itself when the binder lives in this process, so calls skip parceling;
         * otherwise it wraps the binder in a new Proxy on every call. A null binder gives null.
         */
        public static ISvrConnListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
            if (iIn != null && iIn instanceof ISvrConnListener) {
                return (ISvrConnListener) iIn;
            }
            return new Proxy(obj);
        }

        public static ISvrConnListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Only the first non-null implementation is kept; later calls return false and leave it in
         * place.
         */
        public static boolean setDefaultImpl(ISvrConnListener impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
            switch (code) {
                case TRANSACTION_onSvrConnStatusChanged:
                    data.enforceInterface(DESCRIPTOR);
                    // Any non-zero int reads as true, which matches the 1 or 0 that Proxy writes.
                    boolean isConn = data.readInt() != 0;
                    onSvrConnStatusChanged(isConn);
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            return super.onTransact(code, data, reply, flag);
        }

        /**
         * Proxy sends this code and onTransact matches on it, so both sides must use the same
         * value.
         */
        static final int TRANSACTION_onSvrConnStatusChanged = IBinder.FIRST_CALL_TRANSACTION + 0;

        public static class Proxy implements ISvrConnListener {
            public static ISvrConnListener sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onSvrConnStatusChanged(boolean isisStart) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(isisStart ? 1 : 0);
                    boolean status = mRemote.transact(TRANSACTION_onSvrConnStatusChanged, data, reply, 0);
                    // The default implementation is used only when transact reports the code as
                    // unhandled; otherwise readException rethrows any exception the remote side
                    // wrote into the reply.
                    if (status || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onSvrConnStatusChanged(isisStart);
                } finally {
                    // Recycled in finally, so the pooled parcels go back even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void onSvrConnStatusChanged(boolean isConn) throws RemoteException;

    /**
     * Does nothing and has no binder, so it can act as a no-op fallback, for example through
     * setDefaultImpl.
     */
    class Default implements ISvrConnListener {

        @Override
        public void onSvrConnStatusChanged(boolean isConn) {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
