/*
 * Binder interface that delivers one int focus-change value across processes. Stub is the
 * receiving side: its constructor registers it under the descriptor, and onTransact unpacks
 * incoming calls into onAudioFocusChange. Proxy is the calling side: it writes the descriptor and
 * the int into a parcel, sends transaction code 1 and waits for the reply. asInterface chooses
 * between a local Stub and a new Proxy, and Default does nothing.
 */
package com.beltenor.serversdk.source;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAudioFocusChange extends IInterface {
    public static abstract class Stub extends Binder implements IAudioFocusChange {
        private static final String DESCRIPTOR = "com.beltenor.serversdk.source.IAudioFocusChange";
        static final int TRANSACTION_onAudioFocusChange = 1;

        public static class Proxy implements IAudioFocusChange {
            /**
             * Fallback shared by every proxy of this interface, set at most once through
             * setDefaultImpl.
             */
            public static IAudioFocusChange sDefaultImpl;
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

            public void onAudioFocusChange(int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeInt(i);
                    // Flag 0 makes the call wait for the reply. If the remote side did not handle
                    // the transaction and a fallback is set, the fallback runs instead; otherwise
                    // any exception the remote side wrote into the reply is rethrown here.
                    if (!this.mRemote.transact(1, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onAudioFocusChange(i);
                    } else {
                        obtain2.readException();
                    }
                } finally {
                    // Both parcels go back to the pool even when the transaction throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        public Stub() {
            // This registration lets queryLocalInterface return this object to callers in the same
            // process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAudioFocusChange asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process has no local interface and is wrapped in a Proxy. A
            // Stub in the same process is returned directly, so no parceling takes place.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IAudioFocusChange)) {
                return new Proxy(iBinder);
            }
            return (IAudioFocusChange) queryLocalInterface;
        }

        public static IAudioFocusChange getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IAudioFocusChange iAudioFocusChange) {
            // Only the first non-null implementation is accepted; null and later calls return
            // false and leave the fallback unchanged.
            if (Proxy.sDefaultImpl != null || iAudioFocusChange == null) {
                return false;
            }
            Proxy.sDefaultImpl = iAudioFocusChange;
            return true;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i != 1) {
                // Codes other than 1 and this one go to the Binder base class; this code is
                // answered with the descriptor string.
                if (i != 1598968902) {
                    return super.onTransact(i, parcel, parcel2, i2);
                }
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
            // Throws SecurityException when the incoming interface token does not match this
            // descriptor, before any argument is read.
            parcel.enforceInterface(DESCRIPTOR);
            onAudioFocusChange(parcel.readInt());
            parcel2.writeNoException();
            return true;
        }
    }

    public static class Default implements IAudioFocusChange {
        public IBinder asBinder() {
            return null;
        }

        public void onAudioFocusChange(int i) {
        }
    }

    void onAudioFocusChange(int i) throws RemoteException;
}
