/*
 * Defines a Binder IPC contract for a media-scanning service, with a no-op Default, a server-side
 * Stub and a client-side Proxy. A client passes an IBinder to Stub.asInterface. In the same
 * process it gets the service object itself; otherwise it gets a Proxy that writes the interface
 * token and each argument into a Parcel and sends it under a numbered transaction code. The Stub's
 * onTransact reads that Parcel back in the same order, calls the matching abstract method, and
 * writes a no-exception marker followed by the result, which the Proxy reads in that order. Proxy
 * and Stub must agree on every code and every field order. A static default implementation is used
 * only when a transaction returns false.
 */
package com.beltenor.serversdk.mediascanner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Every method declares RemoteException because a Proxy call crosses a process boundary. Callbacks
 * and listeners travel as binders, CAFile lists travel as typed parcelable lists, and single
 * CAFile or CAMediaInfo values travel as a presence flag followed by the object.
 */
public interface IMediaScanner extends IInterface{
    public int getMediaListSize(String id, long sortOption) throws RemoteException;
    public List<CAFile> getAllMediaList(String id, long sortOption) throws RemoteException;
    /**
     * offset and count are sent as two ints after the sort option. Nothing in this file checks
     * their range, so negative or oversized values reach the service unchanged.
     */
    public List<CAFile> getMediaList(String id, long sortOption, int offset, int count) throws RemoteException;
    public List<CAFile> getMediaDirList(String id, long sortOption) throws RemoteException;
    public List<CAFile> getFileList(CAFile parent, long sortOption) throws RemoteException;
    public CAMediaInfo getMediaInfo(CAFile file) throws RemoteException;
    public int getStatus(String dir) throws RemoteException;
    public void registerMediaScannerCallback(IMediaScannerCallback cb) throws RemoteException;
    public void unregisterMediaScannerCallback(IMediaScannerCallback cb) throws RemoteException;
    public void registerFileChangeListener(IFileChangeListener listener) throws RemoteException;
    public void unregisterFileChangeListener(IFileChangeListener listener) throws RemoteException;
    /**
     * changeType is sent first, then the added list, then the removed list. Either list may be
     * null: writeStringList encodes null and createStringArrayList gives null back.
     */
    public void postFileChange(int changeType, List<String> addedPaths, List<String> removedPaths) throws RemoteException;
    public List<String> getCurrentUIDs() throws RemoteException;
    public String getScanLocalPath() throws RemoteException;

    /** Default implementation for IMediaScanner. */
    public static class Default implements IMediaScanner {
        /**
         * Each method of Default returns 0, null or nothing, so it has no side effects. It is
         * meant to be installed through Stub.setDefaultImpl as the fallback a Proxy uses when a
         * transaction returns false.
         */
        @Override
        public int getMediaListSize(String id, long sortOption) {
            return 0;
        }
        @Override
        public List<CAFile> getAllMediaList(String id, long sortOption) {
            return null;
        }

        @Override
        public List<CAFile> getMediaList(String id, long sortOption, int offset, int count) {
            return null;
        }

        @Override
        public List<CAFile> getMediaDirList(String id, long sortOption) {
            return null;
        }

        @Override
        public List<CAFile> getFileList(CAFile parent, long sortOption) {
            return null;
        }

        @Override
        public CAMediaInfo getMediaInfo(CAFile file) {
            return null;
        }

        @Override
        public int getStatus(String dir) {
            return 0;
        }

        @Override
        public void registerMediaScannerCallback(IMediaScannerCallback cb) {

        }

        @Override
        public void unregisterMediaScannerCallback(IMediaScannerCallback cb) {

        }

        @Override
        public void registerFileChangeListener(IFileChangeListener listener) {

        }

        @Override
        public void unregisterFileChangeListener(IFileChangeListener listener) {

        }

        @Override
        public void postFileChange(int changeType, List<String> addedPaths, List<String> removedPaths) {

        }

        /**
         * Returning null means a Default cannot itself be sent across Binder. It only serves as an
         * in-process fallback.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public List<String> getCurrentUIDs() {
            return null;
        }

        @Override
        public String getScanLocalPath() {
            return null;
        }
    }

    /**
     * A service extends Stub and implements the abstract interface methods. Binder delivers
     * incoming calls to onTransact, which decodes them and invokes those methods on this object.
     */
    public static abstract class Stub extends Binder implements IMediaScanner {
        /**
         * The same token is put at the start of every request by Proxy, checked by
         * enforceInterface, and used by attachInterface and queryLocalInterface to find the local
         * object.
         */
        private static final String DESCRIPTOR = "com.beltenor.serversdk.mediascanner.IMediaScanner";
        /**
         * These codes are the only link between a Proxy method and the matching switch case.
         * Changing or reordering a number on one side makes calls land on the wrong method. The
         * numbering starts at 1, which is Binder's first user transaction code.
         */
        static final int TRANSACTION_getMediaListSize = 1;
        static final int TRANSACTION_getAllMediaList = 2;
        static final int TRANSACTION_getMediaList = 3;
        static final int TRANSACTION_getMediaDirList = 4;
        static final int TRANSACTION_getFileList = 5;
        static final int TRANSACTION_getMediaInfo = 6;
        static final int TRANSACTION_getStatus = 7;
        static final int TRANSACTION_registerMediaScannerCallback = 8;
        static final int TRANSACTION_unregisterMediaScannerCallback = 9;
        static final int TRANSACTION_registerFileChangeListener = 10;
        static final int TRANSACTION_unregisterFileChangeListener = 11;
        static final int TRANSACTION_postFileChange = 12;
        static final int TRANSACTION_getCurrentUIDs = 13;
        static final int TRANSACTION_getScanLocalPath = 14;

        /**
         * Turns a raw binder into an IMediaScanner. A null binder gives null.
         */
        public static IMediaScanner asInterface(IBinder binder) {
            if (binder == null) return null;

            // queryLocalInterface returns the object attached by the Stub constructor when the
            // binder lives in this process. That call path then skips parceling entirely.
            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);

            // The instanceof check guards against an object attached under this descriptor that
            // does not implement this interface.
            if ((iface != null) && (iface instanceof IMediaScanner)) {
                return (IMediaScanner) iface;
            }

            // A remote binder is wrapped in a new Proxy on each call; the Proxy holds no state
            // beyond the binder reference.
            return new Proxy(binder);
        }

        /**
         * Only the first non-null implementation is accepted. A later call, or a call with null,
         * returns false and leaves the stored one unchanged.
         */
        public static boolean setDefaultImpl(IMediaScanner impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns the process-wide fallback shared by all Proxy instances, or null if none was
         * set.
         */
        public static IMediaScanner getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The Stub is its own binder, so passing it to another process sends this object's
         * identity.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs on a Binder thread for each incoming call. Each case reads arguments in exactly the
         * order its Proxy method wrote them. Returning true tells Binder the code was handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // This system query returns the descriptor without checking a token, so clients
                // can ask which interface a binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getMediaListSize: {
                    // enforceInterface reads the token the Proxy wrote first and throws if it does
                    // not match DESCRIPTOR. This rejects parcels built for another interface
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String id = data.readString();
                    long sortOption = data.readLong();
                    int result = getMediaListSize(id, sortOption);
                    // The no-exception marker must come before the result, because Proxy calls
                    // readException before reading the value. If the method throws instead, this
                    // line is skipped and Binder reports the exception to the caller.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getAllMediaList: {
                    data.enforceInterface(DESCRIPTOR);
                    String id = data.readString();
                    long sortOption = data.readLong();
                    List<CAFile> fileList = getAllMediaList(id, sortOption);
                    reply.writeNoException();
                    // writeTypedList writes -1 for a null list. The Proxy's createTypedArrayList
                    // then returns null, so a null result reaches the client as null rather than
                    // as an empty list.
                    reply.writeTypedList(fileList);
                    return true;
                }
                case TRANSACTION_getMediaList: {
                    data.enforceInterface(DESCRIPTOR);
                    String id = data.readString();
                    long sortOption = data.readLong();
                    int offset = data.readInt();
                    int count = data.readInt();
                    List<CAFile> fileList = getMediaList(id, sortOption, offset, count);
                    reply.writeNoException();
                    reply.writeTypedList(fileList);
                    return true;
                }
                case TRANSACTION_getMediaDirList: {
                    data.enforceInterface(DESCRIPTOR);
                    // The string read here fills the same slot the Proxy fills with its id
                    // argument. It is passed as getMediaDirList's first parameter.
                    String path = data.readString();
                    long sortOption = data.readLong();
                    List<CAFile> fileList = getMediaDirList(path, sortOption);
                    reply.writeNoException();
                    reply.writeTypedList(fileList);
                    return true;
                }
                case TRANSACTION_getFileList: {
                    data.enforceInterface(DESCRIPTOR);
                    // The leading int is the presence flag the Proxy writes. Zero means the caller
                    // passed null, so no CAFile body follows and parent stays null.
                    CAFile parent = data.readInt() != 0 ? CAFile.CREATOR.createFromParcel(data) : null;
                    long sortOption = data.readLong();
                    List<CAFile> fileList = getFileList(parent, sortOption);
                    reply.writeNoException();
                    reply.writeTypedList(fileList);
                    return true;
                }
                case TRANSACTION_getMediaInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    CAFile file = data.readInt() != 0 ? CAFile.CREATOR.createFromParcel(data) : null;
                    CAMediaInfo mediaInfo = getMediaInfo(file);
                    reply.writeNoException();
                    // The reply uses the same flag-then-body layout as the arguments. Flag value 1
                    // passed to writeToParcel is Parcelable's return-value write flag.
                    if (mediaInfo != null) {
                        reply.writeInt(1);
                        mediaInfo.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    String dir = data.readString();
                    int status = getStatus(dir);
                    reply.writeNoException();
                    reply.writeInt(status);
                    return true;
                }
                case TRANSACTION_registerMediaScannerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a binder and is rebuilt into an interface with that
                    // type's own Stub.asInterface. A null binder from the client is passed through
                    // as that call returns it.
                    IMediaScannerCallback cb = IMediaScannerCallback.Stub.asInterface(data.readStrongBinder());
                    registerMediaScannerCallback(cb);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterMediaScannerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IMediaScannerCallback cb = IMediaScannerCallback.Stub.asInterface(data.readStrongBinder());
                    unregisterMediaScannerCallback(cb);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerFileChangeListener: {
                    data.enforceInterface(DESCRIPTOR);
                    IFileChangeListener listener = IFileChangeListener.Stub.asInterface(data.readStrongBinder());
                    registerFileChangeListener(listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterFileChangeListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // Unregistering rebuilds the listener from the binder sent, so the service
                    // must match it against what it registered.
                    IFileChangeListener listener = IFileChangeListener.Stub.asInterface(data.readStrongBinder());
                    unregisterFileChangeListener(listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_postFileChange: {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right. The int, the added list and the
                    // removed list are therefore read in the order the Proxy wrote them; splitting
                    // this into separate reads must keep that order.
                    postFileChange(data.readInt(), data.createStringArrayList(), data.createStringArrayList());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCurrentUIDs: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> uids = getCurrentUIDs();
                    reply.writeNoException();
                    // A null list is encoded so that createStringArrayList on the client returns
                    // null.
                    reply.writeStringList(uids);
                    return true;
                }
                case TRANSACTION_getScanLocalPath: {
                    data.enforceInterface(DESCRIPTOR);
                    String path = getScanLocalPath();
                    reply.writeNoException();
                    reply.writeString(path);
                    return true;
                }

                // Unknown codes fall through to Binder.onTransact, which handles its own system
                // codes and returns false for the rest.
                default:
                    break;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IMediaScanner {
            /**
             * The only per-instance state, set once in the constructor and never changed.
             */
            private IBinder mRemote;
            /**
             * Shared across all Proxy instances and written by Stub.setDefaultImpl.
             * Stub.getDefaultImpl reads it back for the fallback checks.
             */
            public static IMediaScanner sDefaultImpl;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Reports the token this proxy writes at the start of each request.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int getMediaListSize(String id, long sortOption) throws RemoteException {
                // Parcels come from a shared pool and must go back through recycle. The finally
                // block does this even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(id);
                    data.writeLong(sortOption);
                    // Flag 0 makes the call synchronous, so the reply Parcel is filled when
                    // transact returns. A false result means the remote side did not handle the
                    // code.
                    boolean status = this.mRemote.transact(TRANSACTION_getMediaListSize, data, reply, 0);
                    // The fallback applies only when transact returns false and a default was
                    // installed. Otherwise the method goes on and reads the reply, even on false.
                    if (!status && getDefaultImpl() != null) {
                        return getDefaultImpl().getMediaListSize(id, sortOption);
                    }
                    // readException rethrows any exception the service reported. It also moves the
                    // read position past the marker, so it must come before reading the result.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<CAFile> getAllMediaList(String id, long sortOption) throws RemoteException{
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(id);
                    data.writeLong(sortOption);
                    boolean status = this.mRemote.transact(TRANSACTION_getAllMediaList, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        return getDefaultImpl().getAllMediaList(id, sortOption);
                    }
                    reply.readException();
                    // Reads the count written by writeTypedList, then builds each CAFile with its
                    // CREATOR. A count of -1 yields null.
                    return reply.createTypedArrayList(CAFile.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<CAFile> getMediaList(String id, long sortOption, int offset, int count) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(id);
                    data.writeLong(sortOption);
                    // offset and count are written after the sort option, matching the four reads
                    // in the getMediaList case.
                    data.writeInt(offset);
                    data.writeInt(count);
                    boolean status = this.mRemote.transact(TRANSACTION_getMediaList, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        return getDefaultImpl().getMediaList(id, sortOption, offset, count);
                    }
                    reply.readException();
                    return reply.createTypedArrayList(CAFile.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<CAFile> getMediaDirList(String id, long sortOption) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(id);
                    data.writeLong(sortOption);
                    boolean status = this.mRemote.transact(TRANSACTION_getMediaDirList, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        return getDefaultImpl().getMediaDirList(id, sortOption);
                    }
                    reply.readException();
                    return reply.createTypedArrayList(CAFile.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<CAFile> getFileList(CAFile parent, long sortOption) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writing 1 or 0 before the object lets the Stub tell a null parent from a
                    // present one. Without the flag the Stub could not know whether a CAFile body
                    // follows.
                    if (parent != null) {
                        data.writeInt(1);
                        // Flag 0 is the normal argument write, as opposed to the return-value flag
                        // the Stub uses for results.
                        parent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeLong(sortOption);
                    // If this falls back to the default, the original parent object is passed to
                    // it, not a copy rebuilt from the parcel.
                    boolean status = this.mRemote.transact(TRANSACTION_getFileList, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        return getDefaultImpl().getFileList(parent, sortOption);
                    }
                    reply.readException();
                    return reply.createTypedArrayList(CAFile.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public CAMediaInfo getMediaInfo(CAFile file) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (file != null) {
                        data.writeInt(1);
                        file.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean status = this.mRemote.transact(TRANSACTION_getMediaInfo, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        return getDefaultImpl().getMediaInfo(file);
                    }
                    reply.readException();
                    // The reply flag mirrors the Stub's: 0 gives null, and anything else means a
                    // CAMediaInfo body follows and is built through its CREATOR.
                    if (reply.readInt() != 0) {
                        return CAMediaInfo.CREATOR.createFromParcel(reply);
                    } else {
                        return null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getStatus(String dir) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(dir);
                    boolean status = this.mRemote.transact(TRANSACTION_getStatus, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        return getDefaultImpl().getStatus(dir);
                    }
                    reply.readException();
                    // The status int is whatever the service returned; this layer attaches no
                    // meaning to its values.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerMediaScannerCallback(IMediaScannerCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A callback is sent as its binder so the service can call back into this
                    // process. A null callback is sent as a null binder.
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    boolean status = this.mRemote.transact(TRANSACTION_registerMediaScannerCallback, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().registerMediaScannerCallback(cb);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterMediaScannerCallback(IMediaScannerCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    // Sending the same callback object gives the service the same binder as at
                    // registration, which is what allows it to be matched.
                    boolean status = this.mRemote.transact(TRANSACTION_unregisterMediaScannerCallback, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().unregisterMediaScannerCallback(cb);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerFileChangeListener(IFileChangeListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    boolean status = this.mRemote.transact(TRANSACTION_registerFileChangeListener, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().registerFileChangeListener(listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterFileChangeListener(IFileChangeListener listener) throws RemoteException {
                // The underscore-prefixed names are local variables used just as in the other
                // methods; the parcel layout and order are the same.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    boolean _status = mRemote.transact(TRANSACTION_unregisterFileChangeListener, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().unregisterFileChangeListener(listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void postFileChange(int changeType, List<String> addedPaths, List<String> removedPaths) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(changeType);
                    // Both lists are written even when null. writeStringList encodes null so the
                    // Stub's two createStringArrayList reads stay aligned.
                    data.writeStringList(addedPaths);
                    data.writeStringList(removedPaths);
                    boolean status = this.mRemote.transact(TRANSACTION_postFileChange, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        // The fallback receives the caller's original lists, not copies rebuilt
                        // from the parcel.
                        getDefaultImpl().postFileChange(changeType, addedPaths, removedPaths);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<String> getCurrentUIDs() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments follow the token, so the Stub case reads nothing after
                    // enforceInterface.
                    boolean status = this.mRemote.transact(TRANSACTION_getCurrentUIDs, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        return getDefaultImpl().getCurrentUIDs();
                    }
                    reply.readException();
                    // Gives null if the service returned a null list, otherwise a new ArrayList of
                    // the strings.
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getScanLocalPath() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean status = this.mRemote.transact(TRANSACTION_getScanLocalPath, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        return getDefaultImpl().getScanLocalPath();
                    }
                    reply.readException();
                    // Returns null if the service returned null, since writeString and readString
                    // both carry null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * attachInterface records this object under DESCRIPTOR. That lets asInterface in the same
         * process return it directly instead of building a Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }
    }
}
