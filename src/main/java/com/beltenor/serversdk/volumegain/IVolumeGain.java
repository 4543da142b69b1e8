/*
 * Defines a Binder interface for a volume gain service with eight calls: reading the current
 * speed, an ACC flag, the current gain and the gain level, plus stepping or setting the gain and
 * passing in a speed. A client gets an IVolumeGain through Stub.asInterface, which returns a Proxy
 * when the service lives in another process. Proxy writes the interface token and arguments into a
 * Parcel and transacts with a fixed code; Stub.onTransact on the service side checks the token,
 * calls the real implementation and writes the reply. Both sides must agree on each code and on
 * the order of arguments and results. Default supplies do-nothing answers, and an implementation
 * registered through setDefaultImpl serves calls that the remote binder did not handle.
 */
package com.beltenor.serversdk.volumegain;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVolumeGain extends IInterface {
    /**
     * Base class for the service-side implementation: subclasses supply the eight methods, and
     * Stub turns incoming transactions into calls on them.
     */
    public static abstract class Stub extends Binder implements com.beltenor.serversdk.volumegain.IVolumeGain {
        /**
         * Token that every request parcel starts with; Proxy writes it and each onTransact case
         * checks it, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.beltenor.serversdk.volumegain.IVolumeGain";
        /**
         * onTransact and Proxy use literal numbers rather than these constants, so each constant
         * here and its matching literals must stay equal.
         */
        static final int TRANSACTION_addGain = 4;
        static final int TRANSACTION_decGain = 5;
        static final int TRANSACTION_getCurrentGain = 3;
        static final int TRANSACTION_getCurrentSpeed = 1;
        static final int TRANSACTION_getGainLevel = 7;
        static final int TRANSACTION_isCarAcc = 2;
        static final int TRANSACTION_setGainLevel = 6;
        static final int TRANSACTION_setSpeed = 8;

        public Stub() {
            // Registers this object under the descriptor, so asInterface in the same process finds
            // it through queryLocalInterface instead of building a Proxy.
            attachInterface(this, "com.beltenor.serversdk.volumegain.IVolumeGain");
        }

        /**
         * Returns null for a null binder. Returns the local object when the binder belongs to this
         * process and implements IVolumeGain. Otherwise returns a new Proxy that forwards each
         * call across Binder.
         */
        public static com.beltenor.serversdk.volumegain.IVolumeGain asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.beltenor.serversdk.volumegain.IVolumeGain");
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IVolumeGain)) ? new Proxy(iBinder) : (IVolumeGain) queryLocalInterface;
        }

        public static com.beltenor.serversdk.volumegain.IVolumeGain getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Installs the fallback only once: it returns false and changes nothing when a fallback is
         * already set or the argument is null. The fallback is stored in Proxy.sDefaultImpl and is
         * shared by every Proxy.
         */
        public static boolean setDefaultImpl(com.beltenor.serversdk.volumegain.IVolumeGain iVolumeGain) {
            if (Proxy.sDefaultImpl != null || iVolumeGain == null) {
                return false;
            }
            Proxy.sDefaultImpl = iVolumeGain;
            return true;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Service-side dispatch: i is the transaction code, parcel holds the request and parcel2
         * receives the reply. Each known case checks the token, reads arguments in the order Proxy
         * wrote them and calls the implementation. It then writes the no-exception marker followed
         * by any result.
         */
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // This code asks for the interface descriptor; the stub answers by writing the
            // descriptor string, without checking a token.
            if (i == 1598968902) {
                parcel2.writeString("com.beltenor.serversdk.volumegain.IVolumeGain");
                return true;
            }
            boolean z = false;
            switch (i) {
                case 1:
                    // enforceInterface rejects a request whose leading token is not this
                    // descriptor before any implementation method runs.
                    parcel.enforceInterface("com.beltenor.serversdk.volumegain.IVolumeGain");
                    int currentSpeed = getCurrentSpeed();
                    // The no-exception marker must come before the result, because Proxy calls
                    // readException before readInt.
                    parcel2.writeNoException();
                    parcel2.writeInt(currentSpeed);
                    return true;
                case 2:
                    parcel.enforceInterface("com.beltenor.serversdk.volumegain.IVolumeGain");
                    boolean isCarAcc = isCarAcc();
                    parcel2.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false.
                    parcel2.writeInt(isCarAcc ? 1 : 0);
                    return true;
                case 3:
                    parcel.enforceInterface("com.beltenor.serversdk.volumegain.IVolumeGain");
                    int currentGain = getCurrentGain();
                    parcel2.writeNoException();
                    parcel2.writeInt(currentGain);
                    return true;
                case 4:
                    parcel.enforceInterface("com.beltenor.serversdk.volumegain.IVolumeGain");
                    // Any nonzero int becomes true, so a request carrying 2 still means true.
                    addGain(parcel.readInt() != 0);
                    parcel2.writeNoException();
                    return true;
                case 5:
                    parcel.enforceInterface("com.beltenor.serversdk.volumegain.IVolumeGain");
                    // Uses the same decoding as addGain: z stays false, so the argument is true
                    // exactly when the int is nonzero.
                    decGain(parcel.readInt() != 0 ? true : z);
                    parcel2.writeNoException();
                    return true;
                case 6:
                    parcel.enforceInterface("com.beltenor.serversdk.volumegain.IVolumeGain");
                    setGainLevel(parcel.readInt());
                    parcel2.writeNoException();
                    return true;
                case 7:
                    parcel.enforceInterface("com.beltenor.serversdk.volumegain.IVolumeGain");
                    int gainLevel = getGainLevel();
                    parcel2.writeNoException();
                    parcel2.writeInt(gainLevel);
                    return true;
                case 8:
                    parcel.enforceInterface("com.beltenor.serversdk.volumegain.IVolumeGain");
                    // The speed arrives as a float, matching writeFloat in Proxy.setSpeed.
                    setSpeed(parcel.readFloat());
                    parcel2.writeNoException();
                    return true;
                default:
                    // Codes outside 1 to 8 are handed to Binder.onTransact.
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }

        /**
         * Client side of the interface: each method marshals its arguments into a freshly obtained
         * Parcel, makes a blocking transact with flags 0, and reads the reply in the order
         * onTransact wrote it.
         */
        public static class Proxy implements com.beltenor.serversdk.volumegain.IVolumeGain {
            /**
             * Fallback implementation shared by all proxies and set through Stub.setDefaultImpl;
             * it is used only when transact returns false.
             */
            public static com.beltenor.serversdk.volumegain.IVolumeGain sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void addGain(boolean z) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.beltenor.serversdk.volumegain.IVolumeGain");
                    obtain.writeInt(z ? 1 : 0);
                    // When transact reports that the code was handled, or when no fallback is
                    // registered, the reply is read and readException rethrows any exception the
                    // service wrote. Only a false return with a fallback present sends the call to
                    // the fallback instead.
                    if (this.mRemote.transact(4, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        Stub.getDefaultImpl().addGain(z);
                    }
                } finally {
                    // Both parcels come from a pool, so they are returned in finally on every
                    // path, including when readException or the fallback throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public void decGain(boolean z) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.beltenor.serversdk.volumegain.IVolumeGain");
                    obtain.writeInt(z ? 1 : 0);
                    if (this.mRemote.transact(5, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        Stub.getDefaultImpl().decGain(z);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public int getCurrentGain() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.beltenor.serversdk.volumegain.IVolumeGain");
                    if (this.mRemote.transact(3, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        // The result follows the exception marker, so reading the int before
                        // readException would misread the reply.
                        return obtain2.readInt();
                    }
                    return Stub.getDefaultImpl().getCurrentGain();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public int getCurrentSpeed() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.beltenor.serversdk.volumegain.IVolumeGain");
                    if (this.mRemote.transact(1, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        return obtain2.readInt();
                    }
                    return Stub.getDefaultImpl().getCurrentSpeed();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public int getGainLevel() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.beltenor.serversdk.volumegain.IVolumeGain");
                    if (this.mRemote.transact(7, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        return obtain2.readInt();
                    }
                    return Stub.getDefaultImpl().getGainLevel();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public java.lang.String getInterfaceDescriptor() {
                return "com.beltenor.serversdk.volumegain.IVolumeGain";
            }

            public boolean isCarAcc() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.beltenor.serversdk.volumegain.IVolumeGain");
                    if (this.mRemote.transact(2, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        // Any nonzero int is treated as true, mirroring the 1 or 0 that onTransact
                        // writes.
                        return obtain2.readInt() != 0;
                    }
                    return Stub.getDefaultImpl().isCarAcc();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public void setGainLevel(int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.beltenor.serversdk.volumegain.IVolumeGain");
                    obtain.writeInt(i);
                    if (this.mRemote.transact(6, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        Stub.getDefaultImpl().setGainLevel(i);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public void setSpeed(float f) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.beltenor.serversdk.volumegain.IVolumeGain");
                    // Written as a float so that onTransact's readFloat reads the matching value.
                    obtain.writeFloat(f);
                    if (this.mRemote.transact(8, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        Stub.getDefaultImpl().setSpeed(f);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    void addGain(boolean z) throws RemoteException;

    void decGain(boolean z) throws RemoteException;

    int getCurrentGain() throws RemoteException;

    int getCurrentSpeed() throws RemoteException;

    int getGainLevel() throws RemoteException;

    boolean isCarAcc() throws RemoteException;

    void setGainLevel(int i) throws RemoteException;

    void setSpeed(float f) throws RemoteException;

    /**
     * Do-nothing implementation: getters return 0 or false, setters and gain steps ignore their
     * arguments, and asBinder returns null, so it is not tied to any binder.
     */
    public static class Default implements com.beltenor.serversdk.volumegain.IVolumeGain {
        public IBinder asBinder() {
            return null;
        }

        public void addGain(boolean z) {
        }

        public void decGain(boolean z) {
        }

        public int getCurrentGain() {
            return 0;
        }

        public int getCurrentSpeed() {
            return 0;
        }

        public int getGainLevel() {
            return 0;
        }

        public boolean isCarAcc() {
            return false;
        }

        public void setGainLevel(int i) {
        }

        public void setSpeed(float f) {
        }
    }
}
