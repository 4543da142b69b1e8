/*
 * Delivers one string event to a listener that may live in another process. A sender gets a Proxy
 * from Stub.asInterface, which packs the string under transaction code 1. The receiver extends
 * Stub, whose onTransact unpacks the string and calls its own onGotBoxEvent. Default does nothing,
 * and a Proxy can fall back to an implementation installed through setDefaultImpl.
 */
package com.beltenor.serversdk.tbox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBoxEventListener extends IInterface {
    void onGotBoxEvent(String event) throws RemoteException;

    public static class Default implements IBoxEventListener {
        public IBinder asBinder() {
            return null;
        }

        public void onGotBoxEvent(String event) {
        }
    }

    public static abstract class Stub extends Binder implements IBoxEventListener {
        private static final String DESCRIPTOR = "com.beltenor.serversdk.tbox.IBoxEventListener";
        static final int TRANSACTION_onGotBoxEvent = 1;

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface in asInterface return this
            // object directly when sender and listener share a process.
            attachInterface(this, "com.beltenor.serversdk.tbox.IBoxEventListener");
        }

        /**
         * Returns null for a null binder, and the local object when one is attached, in which case
         * calls skip parceling. Any other binder is wrapped in a new Proxy.
         */
        public static IBoxEventListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.beltenor.serversdk.tbox.IBoxEventListener");
            if (localInterface != null && (localInterface instanceof IBoxEventListener)) {
                return (IBoxEventListener) localInterface;
            }
            return new Proxy(binder);
        }

        public static IBoxEventListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IBoxEventListener impl) {
            // Only the first non-null implementation is kept; a null argument or any later call
            // returns false and changes nothing.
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
                reply.writeString("com.beltenor.serversdk.tbox.IBoxEventListener");
                return true;
            }
            // Throws unless the sender wrote this descriptor as the token first, so the string
            // read next is at the expected position.
            data.enforceInterface("com.beltenor.serversdk.tbox.IBoxEventListener");
            onGotBoxEvent(data.readString());
            reply.writeNoException();
            return true;
        }

        public static class Proxy implements IBoxEventListener {
            public static IBoxEventListener sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.beltenor.serversdk.tbox.IBoxEventListener";
            }

            public void onGotBoxEvent(String event) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.beltenor.serversdk.tbox.IBoxEventListener");
                    data.writeString(event);
                    // Flags 0 make this a blocking two-way call. A false return means the remote
                    // did not handle code 1; only then, and only with a default installed, is the
                    // event handled locally.
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onGotBoxEvent(event);
                    } else{
                        reply.readException();
                    }
                } finally {
                    // Runs on every path, including a thrown RemoteException, so both parcels
                    // always go back to the pool.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
