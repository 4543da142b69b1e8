/*
 * Passes a job, made of an int type and a string payload, to a listener in another process.
 * Stub.asInterface yields a Proxy that writes the token, then the int, then the string under code
 * 1. Stub.onTransact reads them back in that same order and calls onRevRmtJob on the receiving
 * object. Swapping either the writes or the reads would misread the parcel.
 */
package com.beltenor.serversdk.tbox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRmtJobListener extends IInterface {
    void onRevRmtJob(int type, String data) throws RemoteException;

    public static class Default implements IRmtJobListener {
        public IBinder asBinder() {
            return null;
        }

        public void onRevRmtJob(int type, String data) {
        }
    }

    public static abstract class Stub extends Binder implements IRmtJobListener {
        private static final String DESCRIPTOR = "com.beltenor.serversdk.tbox.IRmtJobListener";
        static final int TRANSACTION_onRevRmtJob = 1;

        public Stub() {
            // Lets asInterface return this object itself when the caller is in the same process.
            attachInterface(this, "com.beltenor.serversdk.tbox.IRmtJobListener");
        }

        /**
         * A null binder gives null; otherwise the local object is returned if attached, or else a
         * new Proxy.
         */
        public static IRmtJobListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.beltenor.serversdk.tbox.IRmtJobListener");
            if (localInterface != null && (localInterface instanceof IRmtJobListener)) {
                return (IRmtJobListener) localInterface;
            }
            return new Proxy(binder);
        }

        public static IRmtJobListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IRmtJobListener impl) {
            // The default can be set only once: a second call or a null argument returns false and
            // leaves the default as it was.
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
                reply.writeString("com.beltenor.serversdk.tbox.IRmtJobListener");
                return true;
            }
            data.enforceInterface("com.beltenor.serversdk.tbox.IRmtJobListener");
            // Java evaluates arguments left to right, so the int is read before the string,
            // matching the Proxy's write order.
            onRevRmtJob(data.readInt(), data.readString());
            reply.writeNoException();
            return true;
        }

        public static class Proxy implements IRmtJobListener {
            public static IRmtJobListener sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.beltenor.serversdk.tbox.IRmtJobListener";
            }

            /**
             * The payload is named jobData here because data names the outgoing Parcel.
             */
            public void onRevRmtJob(int type, String jobData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.beltenor.serversdk.tbox.IRmtJobListener");
                    data.writeInt(type);
                    data.writeString(jobData);
                    // On a false result with a default installed, the job goes to that default;
                    // otherwise readException surfaces any exception from the receiver.
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onRevRmtJob(type, jobData);
                    } else{
                        reply.readException();
                    }
                } finally {
                    // Returns both pooled parcels even if the call throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
