/*
 * Sends a TboxDiagnosticInfo object, or null, to a listener in another process. The Proxy writes
 * the interface token, a presence int and, when the object is present, its own writeToParcel
 * output, then transacts with code 1. Stub.onTransact checks the token, rebuilds the object
 * through TboxDiagnosticInfo.CREATOR and calls onChanager. CREATOR must read exactly what
 * writeToParcel writes, or the received object will not match the one sent.
 */
package com.beltenor.serversdk.tbox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITboxDiagnosticLinstener extends IInterface {
    void onChanager(TboxDiagnosticInfo tboxDiagnosticInfo) throws RemoteException;

    public static class Default implements ITboxDiagnosticLinstener {
        public IBinder asBinder() {
            return null;
        }

        public void onChanager(TboxDiagnosticInfo tboxDiagnosticInfo) {
        }
    }

    public static abstract class Stub extends Binder implements ITboxDiagnosticLinstener {
        private static final String DESCRIPTOR = "com.beltenor.serversdk.tbox.ITboxDiagnosticLinstener";
        static final int TRANSACTION_onChanager = 1;

        public Stub() {
            // Registered under the descriptor so asInterface returns this object directly to
            // same-process callers, without parceling.
            attachInterface(this, "com.beltenor.serversdk.tbox.ITboxDiagnosticLinstener");
        }

        /**
         * A null binder gives null, and any other binder gets a Proxy. An attached local listener
         * is returned as is, so it receives the very object passed rather than a rebuilt one.
         */
        public static ITboxDiagnosticLinstener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.beltenor.serversdk.tbox.ITboxDiagnosticLinstener");
            if (localInterface != null && (localInterface instanceof ITboxDiagnosticLinstener)) {
                return (ITboxDiagnosticLinstener) localInterface;
            }
            return new Proxy(binder);
        }

        public static ITboxDiagnosticLinstener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(ITboxDiagnosticLinstener impl) {
            // Keeps the first non-null default; a null argument or a later call returns false.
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
            TboxDiagnosticInfo tboxDiagnosticInfo;
            if (code != 1) {
                // 1598968902 is INTERFACE_TRANSACTION: answer with the descriptor
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("com.beltenor.serversdk.tbox.ITboxDiagnosticLinstener");
                return true;
            }
            data.enforceInterface("com.beltenor.serversdk.tbox.ITboxDiagnosticLinstener");
            // A leading non-zero int marks a present (non-null) info object
            if (data.readInt() != 0) {
                // Reads from the position right after the marker, so nothing may be read between
                // the two.
                tboxDiagnosticInfo = TboxDiagnosticInfo.CREATOR.createFromParcel(data);
            } else {
                tboxDiagnosticInfo = null;
            }
            onChanager(tboxDiagnosticInfo);
            reply.writeNoException();
            return true;
        }

        public static class Proxy implements ITboxDiagnosticLinstener {
            /**
             * One default serves all Proxy instances of this interface.
             */
            public static ITboxDiagnosticLinstener sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.beltenor.serversdk.tbox.ITboxDiagnosticLinstener";
            }

            public void onChanager(TboxDiagnosticInfo tboxDiagnosticInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.beltenor.serversdk.tbox.ITboxDiagnosticLinstener");
                    // Writes 1 followed by the object's fields, or just 0 for null. With null
                    // nothing else follows, matching the receiver, which then skips CREATOR.
                    if (tboxDiagnosticInfo != null) {
                        data.writeInt(1);
                        // Flags 0 is the plain write mode, not the one used for return values.
                        tboxDiagnosticInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A false result with a default set hands the same object, not a parcel copy,
                    // to that default; otherwise readException rethrows any exception recorded
                    // remotely.
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onChanager(tboxDiagnosticInfo);
                    } else{
                        reply.readException();
                    }
                } finally {
                    // Recycled in finally so the pool gets both parcels back even after a throw.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
