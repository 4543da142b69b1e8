/*
 * Defines the callback the AI manager's remote side uses to report a chosen option index and a
 * presentation status, as a binder interface built like IDouAiManager. A client subclasses Stub
 * and passes it to registerAiSmartCallback; the peer receives its binder and wraps it with
 * Stub.asInterface. Each onOptionSel or onIPStatus call then becomes a one-int transaction that
 * Stub.onTransact turns back into a method call on the client's object. Proxy falls back to an
 * installed default implementation when transact returns false, and Default is a no-op version.
 */
package com.beltenor.serversdk.interactive.ai;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Description: Callback for events on the AI message
 */
public interface IDouAiSmartCallback extends IInterface {

    /**
     * Click the option callback
     *
     * @param selected the selected index
     */
    void onOptionSel(int selected) throws RemoteException;

    /**
     * Intelligent presentation status callback
     *
     * @param status intelligence status
     */
    void onIPStatus(int status) throws RemoteException;

    @Override
    IBinder asBinder();

    abstract class Stub extends Binder implements IDouAiSmartCallback {
        /**
         * This token differs from IDouAiManager's, so enforceInterface rejects a parcel meant for
         * the manager even though transaction codes 1 and 2 exist in both.
         */
        private static final String DESCRIPTOR = "com.beltenor.serversdk.interactive.ai" +
                ".IDouAiSmartCallback";

        static final int TRANSACTION_onOptionSel = 1;

        static final int TRANSACTION_onIPStatus = 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local Stub when the binder lives in this process.
         * Otherwise it returns a Proxy that sends each call back across processes.
         */
        public static IDouAiSmartCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDouAiSmartCallback))) {
                return ((IDouAiSmartCallback) iin);
            }
            return new IDouAiSmartCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws
                RemoteException {
            // Each method carries one int after the token, read in the order Proxy writes it. The
            // implementation runs on the thread handling the incoming transaction, and any other
            // code falls through to Binder.onTransact.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onOptionSel: {
                    data.enforceInterface(DESCRIPTOR);
                    int selected;
                    selected = data.readInt();
                    this.onOptionSel(selected);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onIPStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int status;
                    status = data.readInt();
                    this.onIPStatus(status);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IDouAiSmartCallback {
            /**
             * Fallback shared by all callback proxies, set once through setDefaultImpl.
             */
            public static IDouAiSmartCallback sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onOptionSel(int selected) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(selected);
                    // With flags 0 the sender blocks until the reply arrives. A false result with
                    // a default set reroutes the call to it; otherwise readException rethrows any
                    // exception the reply carries.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onOptionSel, _data, _reply,
                            0);
                    if ((!_status && (IDouAiSmartCallback.Stub.getDefaultImpl() != null))) {
                        IDouAiSmartCallback.Stub.getDefaultImpl().onOptionSel(selected);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onIPStatus(int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onIPStatus, _data, _reply,
                            0);
                    if ((!_status && (IDouAiSmartCallback.Stub.getDefaultImpl() != null))) {
                        IDouAiSmartCallback.Stub.getDefaultImpl().onIPStatus(status);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Only the first non-null impl is kept; later calls return false and leave it in place.
         */
        public static boolean setDefaultImpl(IDouAiSmartCallback impl) {
            if (((Stub.Proxy.sDefaultImpl == null) && (impl != null))) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IDouAiSmartCallback getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

    }

    /**
     * No-op callback whose asBinder returns null, so passing it to registerAiSmartCallback through
     * Proxy would send a null binder.
     */
    class Default implements IDouAiSmartCallback {

        @Override
        public void onOptionSel(int selected) {

        }

        @Override
        public void onIPStatus(int status) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
