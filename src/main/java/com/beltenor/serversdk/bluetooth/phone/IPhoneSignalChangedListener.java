/*
 * Defines a Binder callback that delivers a single int signal strength across processes. On the
 * calling side, the Proxy writes the interface token and the signal and sends transaction 1,
 * waiting for the reply. On the receiving side, the Stub's onTransact verifies the token, reads
 * the int and invokes onSignalChanged. If the remote does not handle the transaction, the fallback
 * held once in Proxy.sDefaultImpl is invoked instead.
 */
package com.beltenor.serversdk.bluetooth.phone;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

//手机信号强度回调
public interface IPhoneSignalChangedListener extends IInterface {
    void onSignalChanged(int signal) throws RemoteException;

    class Default implements IPhoneSignalChangedListener {
        public Default() {
        }

        public void onSignalChanged(int signal) {
        }

        public IBinder asBinder() {
            return null;
        }
    }

    public abstract static class Stub extends Binder implements IPhoneSignalChangedListener {
        private static final String DESCRIPTOR = "com.beltenor.serversdk.bluetooth.phone.IPhoneSignalChangedListener";
        static final int TRANSACTION_onSignalChanged = 1;

        public Stub() {
            this.attachInterface(this, "com.beltenor.serversdk.bluetooth.phone.IPhoneSignalChangedListener");
        }

        /**
         * Returns the local implementation when the binder belongs to this process and matches
         * this interface. Every other binder is wrapped in a Proxy. A null binder returns null.
         */
        public static IPhoneSignalChangedListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.beltenor.serversdk.bluetooth.phone.IPhoneSignalChangedListener");
                return (IPhoneSignalChangedListener) (iin != null && iin instanceof IPhoneSignalChangedListener ? (IPhoneSignalChangedListener) iin : new Proxy(obj));
            }
        }

        public static IPhoneSignalChangedListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Stores the fallback only if none is set yet and the argument is non-null, and returns
         * whether it was stored.
         */
        public static boolean setDefaultImpl(IPhoneSignalChangedListener impl) {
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
            String descriptor = "com.beltenor.serversdk.bluetooth.phone.IPhoneSignalChangedListener";
            // Dispatches code 1 to onSignalChanged and answers 1598968902
            // (IBinder.INTERFACE_TRANSACTION) with the descriptor. Other codes are passed to
            // Binder.
            switch (code) {
                case 1:
                    // Throws SecurityException on a wrong interface token before the signal is
                    // read.
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    this.onSignalChanged(_arg0);
                    // Writes a success header into the reply, which the caller's readException
                    // expects to find.
                    reply.writeNoException();
                    return true;
                case 1598968902:
                    reply.writeString(descriptor);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IPhoneSignalChangedListener {
            public static IPhoneSignalChangedListener sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.beltenor.serversdk.bluetooth.phone.IPhoneSignalChangedListener";
            }

            /**
             * Marshals the signal under code 1. Flag 0 makes the call two-way, so the caller
             * blocks until onSignalChanged returns on the receiver.
             */
            public void onSignalChanged(int signal) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.beltenor.serversdk.bluetooth.phone.IPhoneSignalChangedListener");
                    _data.writeInt(signal);
                    // When transact returns false and a default implementation was set, the signal
                    // goes to that implementation and the method returns without reading the
                    // reply.
                    boolean _status = this.mRemote.transact(1, _data, _reply, 0);
                    if (!_status && IPhoneSignalChangedListener.Stub.getDefaultImpl() != null) {
                        IPhoneSignalChangedListener.Stub.getDefaultImpl().onSignalChanged(signal);
                        return;
                    }

                    // Converts any exception the receiver wrote into the reply into one thrown
                    // here.
                    _reply.readException();
                } finally {
                    // Recycled in finally so the parcels return to the pool on every exit path.
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
