/*
 * Defines a Binder callback that carries a single int battery level from a Proxy to a Stub
 * implementation. The Proxy writes the interface token and the level and sends transaction 1 as a
 * blocking two-way call. The Stub's onTransact checks the token, reads the int and calls
 * onLevelChanged. If the remote does not handle the code, the call goes to the fallback stored
 * once in Proxy.sDefaultImpl. Default is an empty implementation with no binder.
 */
package com.beltenor.serversdk.bluetooth.phone;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

//电池电量回调
public interface IPhoneLevelChangedListener extends IInterface {
    void onLevelChanged(int level) throws RemoteException;

    class Default implements IPhoneLevelChangedListener {
        public Default() {
        }

        public void onLevelChanged(int level) {
        }

        public IBinder asBinder() {
            return null;
        }
    }

    public abstract static class Stub extends Binder implements IPhoneLevelChangedListener {
        private static final String DESCRIPTOR = "com.beltenor.serversdk.bluetooth.phone.IPhoneLevelChangedListener";
        static final int TRANSACTION_onLevelChanged = 1;

        public Stub() {
            this.attachInterface(this, "com.beltenor.serversdk.bluetooth.phone.IPhoneLevelChangedListener");
        }

        /**
         * Uses the binder's own object when it is local and implements this interface, so no
         * marshalling happens. Otherwise it builds a Proxy. Null in gives null out.
         */
        public static IPhoneLevelChangedListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.beltenor.serversdk.bluetooth.phone.IPhoneLevelChangedListener");
                return (IPhoneLevelChangedListener) (iin != null && iin instanceof IPhoneLevelChangedListener ? (IPhoneLevelChangedListener) iin : new Proxy(obj));
            }
        }

        public static IPhoneLevelChangedListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Keeps only the first non-null implementation. A second call, or a null argument, returns
         * false and changes nothing.
         */
        public static boolean setDefaultImpl(IPhoneLevelChangedListener impl) {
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
            String descriptor = "com.beltenor.serversdk.bluetooth.phone.IPhoneLevelChangedListener";
            // Handles code 1 for the level and 1598968902 (IBinder.INTERFACE_TRANSACTION) by
            // replying with the descriptor. Unknown codes go to Binder's default handling.
            switch (code) {
                case 1:
                    // Throws SecurityException when the token is not this interface's descriptor,
                    // so a parcel meant for another interface is never read as a level.
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    this.onLevelChanged(_arg0);
                    // Marks the reply as successful, which the Proxy's readException then consumes
                    // without throwing.
                    reply.writeNoException();
                    return true;
                case 1598968902:
                    reply.writeString(descriptor);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IPhoneLevelChangedListener {
            public static IPhoneLevelChangedListener sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.beltenor.serversdk.bluetooth.phone.IPhoneLevelChangedListener";
            }

            /**
             * Sends the level under code 1 and waits for the receiver, since flag 0 requests a
             * reply.
             */
            public void onLevelChanged(int level) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.beltenor.serversdk.bluetooth.phone.IPhoneLevelChangedListener");
                    _data.writeInt(level);
                    // A false result means code 1 was not handled remotely. The stored default, if
                    // any, receives the level instead, and the reply is not read.
                    boolean _status = this.mRemote.transact(1, _data, _reply, 0);
                    if (!_status && IPhoneLevelChangedListener.Stub.getDefaultImpl() != null) {
                        IPhoneLevelChangedListener.Stub.getDefaultImpl().onLevelChanged(level);
                        return;
                    }

                    // Throws on the caller's side any exception the receiver reported.
                    _reply.readException();
                } finally {
                    // Recycled in finally so both pooled parcels are released on success, on the
                    // fallback return and on an exception.
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
