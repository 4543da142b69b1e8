/*
 * Binder interface that delivers a pair of int values across processes when a source changes. Stub
 * receives the call: it registers itself under the descriptor and unpacks transaction code 1 into
 * onSourceChanged. Proxy sends it by writing the descriptor and both ints into a parcel and
 * waiting for the reply. asInterface returns the local Stub in the same process and a Proxy
 * otherwise, and Default ignores every call.
 */
package com.beltenor.serversdk.source;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISourceCallback extends IInterface {
    public static abstract class Stub extends Binder implements ISourceCallback {
        private static final String DESCRIPTOR = "com.beltenor.serversdk.source.ISourceCallback";
        static final int TRANSACTION_onSourceChanged = 1;

        public static class Proxy implements ISourceCallback {
            /**
             * Fallback used by all proxies when the remote side does not handle a call; it can be
             * set only once.
             */
            public static ISourceCallback sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onSourceChanged(int i, int i2) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeInt(i);
                    // The write order here must match the read order in onTransact, or the two
                    // values arrive swapped.
                    obtain.writeInt(i2);
                    // Flag 0 makes this call wait for the reply. An unhandled transaction goes to
                    // the fallback when one is set; otherwise a remote exception is rethrown from
                    // the reply.
                    if (!this.mRemote.transact(1, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSourceChanged(i, i2);
                    } else {
                        obtain2.readException();
                    }
                } finally {
                    // Recycling in finally returns both parcels to the pool on success and on
                    // exception alike.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISourceCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // Without a local interface under this descriptor the binder belongs to another
            // process and gets a Proxy; otherwise the local object is cast and returned.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ISourceCallback)) {
                return new Proxy(iBinder);
            }
            return (ISourceCallback) queryLocalInterface;
        }

        public static ISourceCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(ISourceCallback iSourceCallback) {
            // Returns false for null or when a fallback already exists, so the first
            // implementation set stays in place.
            if (Proxy.sDefaultImpl != null || iSourceCallback == null) {
                return false;
            }
            Proxy.sDefaultImpl = iSourceCallback;
            return true;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i != 1) {
                // Any code other than 1 and this one falls through to the Binder base class; this
                // one is answered with the descriptor.
                if (i != 1598968902) {
                    return super.onTransact(i, parcel, parcel2, i2);
                }
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
            parcel.enforceInterface(DESCRIPTOR);
            // Java evaluates arguments left to right, so the first readInt fills the first
            // parameter. For example, onSourceChanged(3, 7) is written as 3 then 7 and arrives as
            // i=3, i2=7.
            onSourceChanged(parcel.readInt(), parcel.readInt());
            parcel2.writeNoException();
            return true;
        }
    }

    public static class Default implements ISourceCallback {
        public IBinder asBinder() {
            return null;
        }

        /**
         * Does nothing, so a Default set as the fallback silently drops calls that the remote side
         * did not handle.
         */
        public void onSourceChanged(int i, int i2) {
        }
    }

    void onSourceChanged(int i, int i2) throws RemoteException;
}
