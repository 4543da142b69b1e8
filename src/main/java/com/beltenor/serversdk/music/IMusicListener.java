/*
 * Defines a binder callback contract for music playback events: play state, song metadata,
 * playback progress, scan state, a highlighted item index and a server connection change. An
 * implementer subclasses Stub, whose onTransact sends each incoming transaction code to the
 * matching method. A sender gets a Proxy through Stub.asInterface, and each Proxy method writes
 * its arguments and sends them one-way, so no reply or remote exception ever comes back. Default
 * supplies no-op methods, and Proxy.sDefaultImpl is a process-wide fallback called when transact
 * returns false.
 */
package com.beltenor.serversdk.music;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMusicListener extends IInterface {
    void notifyHighLightItem(int arg0) throws RemoteException;

    void notifyID3InfoChange(SongInfo arg0) throws RemoteException;

    void notifyPlayProgress(long arg0) throws RemoteException;

    void notifyPlayStateChange(int arg0) throws RemoteException;

    void notifyScanStateChanged(int arg0) throws RemoteException;

    void onServerConnChange(boolean arg0, String arg1) throws RemoteException;

    /**
     * No-op implementation of every callback, and asBinder returns null.
     */
    class Default implements IMusicListener {
        @Override
        public void notifyPlayStateChange(int state) {
        }

        @Override
        public void notifyID3InfoChange(SongInfo id3Info) {
        }

        @Override
        public void notifyPlayProgress(long progress) {
        }

        @Override
        public void notifyScanStateChanged(int state) {
        }

        @Override
        public void notifyHighLightItem(int index) {
        }

        @Override
        public void onServerConnChange(boolean connected, String serviceComponent) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IMusicListener {
        private static final String DESCRIPTOR = "com.beltenor.serversdk.music.IMusicListener";
        /**
         * Both the proxy and the stub write these codes as literals, and a code must match on both
         * sides. For example, notifyPlayProgress is 5 in Proxy.notifyPlayProgress and in case 5 of
         * onTransact.
         */
        static final int TRANSACTION_notifyHighLightItem = 4;
        static final int TRANSACTION_notifyID3InfoChange = 1;
        static final int TRANSACTION_notifyPlayProgress = 5;
        static final int TRANSACTION_notifyPlayStateChange = 2;
        static final int TRANSACTION_notifyScanStateChanged = 3;
        static final int TRANSACTION_onServerConnChange = 6;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMusicListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Only the first non-null value is kept. The method returns false when one is already set
         * or the argument is null.
         */
        public static boolean setDefaultImpl(IMusicListener sDefaultImpl) {
            if (Proxy.sDefaultImpl != null || sDefaultImpl == null) {
                return false;
            }
            Proxy.sDefaultImpl = sDefaultImpl;
            return true;
        }

        public static IMusicListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A Stub in the same process is returned directly with no marshalling, while any other
            // binder is wrapped in a new Proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IMusicListener)) ? new Proxy(iBinder) : (IMusicListener) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // The descriptor query skips the switch and is answered by writing DESCRIPTOR into the
            // reply. Codes the switch does not know fall through to Binder's own onTransact.
            if (i != 1598968902) {
                switch (i) {
                    case 1:
                        parcel.enforceInterface(DESCRIPTOR);
                        // The leading int is the null marker written by Proxy.notifyID3InfoChange.
                        // 0 means null, and any other value means a SongInfo follows and is
                        // rebuilt through its CREATOR.
                        notifyID3InfoChange(parcel.readInt() != 0 ? (SongInfo) SongInfo.CREATOR.createFromParcel(parcel) : null);
                        // Nothing is written to the reply, because the proxy sends these calls
                        // one-way with no reply parcel.
                        return true;
                    case 2:
                        parcel.enforceInterface(DESCRIPTOR);
                        notifyPlayStateChange(parcel.readInt());
                        return true;
                    case 3:
                        parcel.enforceInterface(DESCRIPTOR);
                        notifyScanStateChanged(parcel.readInt());
                        return true;
                    case 4:
                        parcel.enforceInterface(DESCRIPTOR);
                        notifyHighLightItem(parcel.readInt());
                        return true;
                    case 5:
                        parcel.enforceInterface(DESCRIPTOR);
                        notifyPlayProgress(parcel.readLong());
                        return true;
                    case 6:
                        parcel.enforceInterface(DESCRIPTOR);
                        // The boolean travels as an int, with any nonzero value meaning true,
                        // followed by the string. This matches the write order in
                        // Proxy.onServerConnChange.
                        onServerConnChange(parcel.readInt() != 0, parcel.readString());
                        return true;
                    default:
                        return super.onTransact(i, parcel, parcel2, i2);
                }
            }
            parcel2.writeString(DESCRIPTOR);
            return true;
        }

        public static class Proxy implements IMusicListener {
            /**
             * Shared by all Proxy instances in the process and set through Stub.setDefaultImpl.
             */
            public static IMusicListener sDefaultImpl;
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
            public void notifyPlayStateChange(int playStatus) throws RemoteException {
                // Only a request parcel is obtained, because the one-way call below gets no reply.
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeInt(playStatus);
                    // Flag 1 with a null reply sends the call one-way (FLAG_ONEWAY), so the sender
                    // does not wait for the listener to finish. If transact returns false and a
                    // default implementation exists, the same call is made on that local object
                    // instead.
                    if (this.mRemote.transact(2, obtain, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().notifyPlayStateChange(playStatus);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void notifyID3InfoChange(SongInfo songInfo) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Writes 1 and then the SongInfo fields, or only 0 for null. The stub reads
                    // this marker before deciding whether to unmarshal a SongInfo.
                    if (songInfo != null) {
                        obtain.writeInt(1);
                        songInfo.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (this.mRemote.transact(1, obtain, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().notifyID3InfoChange(songInfo);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void notifyPlayProgress(long printProgress) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The value is sent as a long and onTransact reads it with readLong, so any
                    // change of type must be made on both sides.
                    obtain.writeLong(printProgress);
                    if (this.mRemote.transact(5, obtain, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().notifyPlayProgress(printProgress);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void notifyScanStateChanged(int state) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeInt(state);
                    if (this.mRemote.transact(3, obtain, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().notifyScanStateChanged(state);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void notifyHighLightItem(int index) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeInt(index);
                    if (this.mRemote.transact(4, obtain, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().notifyHighLightItem(index);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void onServerConnChange(boolean connStatus, String ext) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    // true is written as 1 and false as 0. The receiving side treats any nonzero
                    // value as true.
                    obtain.writeInt(connStatus ? 1 : 0);
                    obtain.writeString(ext);
                    if (this.mRemote.transact(6, obtain, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onServerConnChange(connStatus, ext);
                } finally {
                    // The request parcel is recycled on every path, including when transact or the
                    // fallback call throws.
                    obtain.recycle();
                }
            }
        }
    }
}
