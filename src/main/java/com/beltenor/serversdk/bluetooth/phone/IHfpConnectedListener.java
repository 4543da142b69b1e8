/*
 * Defines a Binder callback that reports a change from one HFP state to another, with a
 * caller-side Proxy and a receiver-side Stub. A Proxy writes the interface token and the two ints,
 * then sends transaction 1. The Stub's onTransact checks the token, reads the ints back in the
 * same order and calls the receiver's onHfpStateChanage. Default does nothing. An implementation
 * stored in Proxy.sDefaultImpl is called instead when the remote binder does not handle the
 * transaction.
 */
package com.beltenor.serversdk.bluetooth.phone;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

//蓝牙电话状态变回调
public interface IHfpConnectedListener extends IInterface {
    void onHfpStateChanage(int lastState, int currentState) throws RemoteException;

    /**
     * Does nothing for the callback and returns no binder, so it can be passed to setDefaultImpl
     * as a harmless fallback.
     */
    class Default implements IHfpConnectedListener {
        public Default() {
        }

        public void onHfpStateChanage(int lastState, int currentState) {
        }

        public IBinder asBinder() {
            return null;
        }
    }

    public abstract static class Stub extends Binder implements IHfpConnectedListener {
        private static final String DESCRIPTOR = "com.beltenor.serversdk.bluetooth.phone.IHfpConnectedListener";
        static final int TRANSACTION_onHfpStateChanage = 1;

        public Stub() {
            this.attachInterface(this, "com.beltenor.serversdk.bluetooth.phone.IHfpConnectedListener");
        }

        /**
         * Returns the local object itself when the binder lives in this process and implements
         * this interface, so calls skip marshalling. Otherwise it wraps the binder in a Proxy. A
         * null binder gives null.
         */
        public static IHfpConnectedListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.beltenor.serversdk.bluetooth.phone.IHfpConnectedListener");
                return (IHfpConnectedListener) (iin != null && iin instanceof IHfpConnectedListener ? (IHfpConnectedListener) iin : new Proxy(obj));
            }
        }

        public static IHfpConnectedListener getDefaultImpl() {
            return IHfpConnectedListener.Stub.Proxy.sDefaultImpl;
        }

        /**
         * Only the first non-null implementation is kept. After one is set, later calls return
         * false and leave it unchanged, and null is always refused.
         */
        public static boolean setDefaultImpl(IHfpConnectedListener impl) {
            if (IHfpConnectedListener.Stub.Proxy.sDefaultImpl == null && impl != null) {
                IHfpConnectedListener.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = "com.beltenor.serversdk.bluetooth.phone.IHfpConnectedListener";
            // Code 1 is the state callback. 1598968902 is IBinder.INTERFACE_TRANSACTION, answered
            // with the descriptor. Any other code goes to Binder's default handling.
            if (code != 1) {
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                } else {
                    reply.writeString(descriptor);
                    return true;
                }
            } else {
                // Throws SecurityException when the caller's interface token does not match,
                // before any argument is read.
                data.enforceInterface(descriptor);
                // Reads lastState and then currentState, the order in which the Proxy writes them;
                // swapping the reads would swap the two states.
                int _arg0 = data.readInt();
                int _arg1 = data.readInt();
                this.onHfpStateChanage(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
        }

        public static class Proxy implements IHfpConnectedListener {
            public static IHfpConnectedListener sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.beltenor.serversdk.bluetooth.phone.IHfpConnectedListener";
            }

            public void onHfpStateChanage(int lastState, int currentState) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.beltenor.serversdk.bluetooth.phone.IHfpConnectedListener");
                    _data.writeInt(lastState);
                    _data.writeInt(currentState);
                    // Flag 0 makes this a two-way call that waits for the reply. A false return
                    // means the remote did not handle code 1. In that case the default
                    // implementation, if one was set, gets the call and the reply is never read.
                    boolean _status = this.mRemote.transact(1, _data, _reply, 0);
                    if (!_status && IHfpConnectedListener.Stub.getDefaultImpl() != null) {
                        IHfpConnectedListener.Stub.getDefaultImpl().onHfpStateChanage(lastState, currentState);
                        return;
                    }

                    // Rethrows on this side any exception the receiver wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool on every path, including the fallback
                    // return and a thrown exception.
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
