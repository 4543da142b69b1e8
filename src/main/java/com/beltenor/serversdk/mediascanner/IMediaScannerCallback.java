/*
 * Defines the binder contract for a callback that carries one String and one int status between
 * processes. A sender gets a Proxy from Stub.asInterface, which writes the interface descriptor
 * and both values into a Parcel and sends transaction code 1. The receiving process subclasses
 * Stub, whose onTransact reads the values back in the same order and calls postStatus. Default is
 * a no-op implementation, and Proxy.sDefaultImpl is a process-wide fallback used when transact
 * returns false.
 */
package com.beltenor.serversdk.mediascanner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMediaScannerCallback extends IInterface {
    void postStatus(String arg0, int arg1) throws RemoteException;

    /**
     * No-op implementation, and asBinder returns null, so it is not tied to any binder object.
     */
    class Default implements IMediaScannerCallback {
        @Override
        public void postStatus(String arg0, int arg1) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IMediaScannerCallback {
        /**
         * Proxy writes this as the interface token and onTransact checks it with enforceInterface,
         * so both sides must use the same string or the incoming call fails.
         */
        private static final String DESCRIPTOR = "com.beltenor.serversdk.mediascanner.IMediaScannerCallback";
        static final int TRANSACTION_postStatus = 1;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface finds
            // it when the caller and the implementation share a process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IMediaScannerCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Only the first non-null value is kept: the method returns false when one is already set
         * or the argument is null.
         */
        public static boolean setDefaultImpl(IMediaScannerCallback sDefaultImpl) {
            if (Proxy.sDefaultImpl != null || sDefaultImpl == null) {
                return false;
            }
            Proxy.sDefaultImpl = sDefaultImpl;
            return true;
        }

        public static IMediaScannerCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A local Stub is returned as-is with no marshalling, while any other binder is
            // wrapped in a new Proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IMediaScannerCallback)) ? new Proxy(iBinder) : (IMediaScannerCallback) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i != 1) {
                if (i == 1598968902) {
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                }
                return super.onTransact(i, parcel, parcel2, i2);
            }
            // Arguments are read in the order Proxy.postStatus wrote them: the string first, then
            // the int.
            parcel.enforceInterface(DESCRIPTOR);
            postStatus(parcel.readString(), parcel.readInt());
            parcel2.writeNoException();
            return true;
        }

        public static class Proxy implements IMediaScannerCallback {
            public static IMediaScannerCallback sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void postStatus(String path, int status) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeString(path);
                    obtain.writeInt(status);
                    // This is a synchronous call (flag 0) with a reply parcel. If transact returns
                    // false and a default implementation is registered, that local object gets the
                    // call instead; otherwise readException rethrows any exception the remote side
                    // wrote into the reply.
                    if (this.mRemote.transact(1, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        Stub.getDefaultImpl().postStatus(path, status);
                    }
                } finally {
                    // Both parcels go back to the pool on every path, including when transact or
                    // readException throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
