/*
 * Sends integer status updates for four separate call-related events to a listener in another
 * process. Each method has its own transaction code: the Proxy writes the interface token and one
 * int and transacts with that code. Stub.onTransact switches on the code, checks the token, reads
 * the int and calls the matching method on the receiving object. The codes, not the method names,
 * link the two sides, so a Proxy method and its switch case must always use the same number.
 * Default does nothing and serves as an optional local fallback installed through setDefaultImpl.
 */
package com.beltenor.serversdk.tbox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICallListener extends IInterface {
    void onBcallStatus(int status) throws RemoteException;

    void onCallPromptAduio(int prompt) throws RemoteException;

    void onEcallStatus(int status) throws RemoteException;

    void onSpeakerStatus(int status) throws RemoteException;

    public static class Default implements ICallListener {
        public IBinder asBinder() {
            return null;
        }

        public void onBcallStatus(int status) {
        }

        public void onCallPromptAduio(int prompt) {
        }

        public void onEcallStatus(int status) {
        }

        public void onSpeakerStatus(int status) {
        }
    }

    public static abstract class Stub extends Binder implements ICallListener {
        private static final String DESCRIPTOR = "com.beltenor.serversdk.tbox.ICallListener";
        /**
         * Codes are not in declaration order: onCallPromptAduio is 1 and onBcallStatus is 2.
         * Reordering the methods must leave these numbers, the matching switch cases and the
         * transact calls as they are.
         */
        static final int TRANSACTION_onBcallStatus = 2;
        static final int TRANSACTION_onCallPromptAduio = 1;
        static final int TRANSACTION_onEcallStatus = 3;
        static final int TRANSACTION_onSpeakerStatus = 4;

        public Stub() {
            // Attaching under the descriptor is what lets asInterface hand back this object itself
            // to in-process callers.
            attachInterface(this, "com.beltenor.serversdk.tbox.ICallListener");
        }

        /**
         * A null binder gives null, and a binder carrying an attached ICallListener is returned as
         * is. Anything else is wrapped in a Proxy.
         */
        public static ICallListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.beltenor.serversdk.tbox.ICallListener");
            if (localInterface != null && (localInterface instanceof ICallListener)) {
                return (ICallListener) localInterface;
            }
            return new Proxy(binder);
        }

        public static ICallListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(ICallListener impl) {
            // The default can be set only once: later calls, and a null argument, return false and
            // keep the current value.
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
                // Each case checks the token before reading, then reads exactly one int, matching
                // the single writeInt in the Proxy method with the same code. An unknown code goes
                // to Binder.onTransact, which returns false for codes it does not know, and that
                // false is what makes a Proxy try its default.
                switch (code) {
                    case 1:
                        data.enforceInterface("com.beltenor.serversdk.tbox.ICallListener");
                        onCallPromptAduio(data.readInt());
                        // Marks the reply as carrying no exception, so the Proxy's readException
                        // returns normally.
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface("com.beltenor.serversdk.tbox.ICallListener");
                        onBcallStatus(data.readInt());
                        reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface("com.beltenor.serversdk.tbox.ICallListener");
                        onEcallStatus(data.readInt());
                        reply.writeNoException();
                        return true;
                    case 4:
                        data.enforceInterface("com.beltenor.serversdk.tbox.ICallListener");
                        onSpeakerStatus(data.readInt());
                        reply.writeNoException();
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString("com.beltenor.serversdk.tbox.ICallListener");
                return true;
            }
        }

        public static class Proxy implements ICallListener {
            /**
             * Static, so one default serves every Proxy of this interface in the process.
             */
            public static ICallListener sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.beltenor.serversdk.tbox.ICallListener";
            }

            public void onBcallStatus(int status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.beltenor.serversdk.tbox.ICallListener");
                    data.writeInt(status);
                    // A false result means code 2 was not handled remotely, and then an installed
                    // default gets the status. Otherwise readException rethrows any exception the
                    // receiver recorded.
                    if (!this.mRemote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onBcallStatus(status);
                    } else{
                        reply.readException();
                    }
                } finally {
                    // Recycled in finally so the pooled parcels are returned even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onCallPromptAduio(int prompt) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.beltenor.serversdk.tbox.ICallListener");
                    data.writeInt(prompt);
                    // Uses code 1, the same number the Stub switch maps to onCallPromptAduio.
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onCallPromptAduio(prompt);
                    } else{
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onEcallStatus(int status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.beltenor.serversdk.tbox.ICallListener");
                    data.writeInt(status);
                    // Code 3 here must stay equal to the case that calls onEcallStatus.
                    if (!this.mRemote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onEcallStatus(status);
                    } else{
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onSpeakerStatus(int status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.beltenor.serversdk.tbox.ICallListener");
                    data.writeInt(status);
                    // Code 4 pairs with the last switch case; any status value, negative included,
                    // passes through unchanged as a plain int.
                    if (!this.mRemote.transact(4, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSpeakerStatus(status);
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
