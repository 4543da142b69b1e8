/*
 * Defines a Binder callback that moves a file across processes in two kinds of calls. onFileInfo
 * sends an id, a name, a total length and a checksum string, and onFileData sends a byte array and
 * an int for an id. Stub.asInterface hands a same-process caller the local object and wraps any
 * other binder in Proxy. Proxy writes each argument into a Parcel in a fixed order and transacts
 * it under that method's code. Stub.onTransact reads the arguments back in that same order before
 * calling the subclass. When the remote side does not handle a code, Proxy calls a process-wide
 * default registered once through setDefaultImpl.
 */
package com.beltenor.serversdk.interactive.file;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDouFileReceiveCallback extends IInterface {
	
    void onFileInfo(int fileId, String fileName, int fileTotalLength, String md5) throws RemoteException;

    void onFileData(int fileId, byte[] data, int dataLength) throws RemoteException;

    public static abstract class Stub extends Binder implements IDouFileReceiveCallback {
        private static final String DESCRIPTOR = "com.beltenor.serversdk.interactive.file.IDouFileReceiveCallback";
        /**
         * The two codes only need to differ and match between Proxy and onTransact; onFileInfo
         * takes 1, the first user code Binder allows.
         */
        static final int TRANSACTION_onFileData = 2;
        static final int TRANSACTION_onFileInfo = 1;

        public static IDouFileReceiveCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Returns non-null only for a local object attached under DESCRIPTOR; a binder from
            // another process gets wrapped in Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IDouFileReceiveCallback)) {
                return new Proxy(obj);
            }
            return (IDouFileReceiveCallback) iin;
        }

        public static class Proxy implements IDouFileReceiveCallback {
        	
            /**
             * Static and shared by every Proxy of this interface in the process; null until
             * setDefaultImpl stores one.
             */
            public static IDouFileReceiveCallback sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onFileInfo(int fileId, String fileName, int fileTotalLength, String md5) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written as int, string, int, string; onTransact reads them in exactly this
                    // order, so reordering either side shifts every value.
                    _data.writeInt(fileId);
                    _data.writeString(fileName);
                    _data.writeInt(fileTotalLength);
                    _data.writeString(md5);
                    // Flags 0 make this a blocking two-way call, so a reply parcel is available
                    // for readException.
                    boolean _status = this.mRemote.transact(TRANSACTION_onFileInfo, _data, _reply, 0);
                    // False means the remote did not handle the code; the default then takes the
                    // call, and without one the code continues to readException.
                    if (!_status) {
                        if (getDefaultImpl() != null) {
                            getDefaultImpl().onFileInfo(fileId, fileName, fileTotalLength, md5);
                            return;
                        }
                    }
                    _reply.readException();
                } finally {
                	// Runs on every path, so both pooled parcels are returned even after the early
                	// return through the default.
                	_reply.recycle();
                    _data.recycle();
                    
                }
            }

            public void onFileData(int fileId, byte[] data, int offset) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(fileId);
                    // writeByteArray stores the array length ahead of its bytes, so
                    // createByteArray on the other side rebuilds an array of the same size.
                    _data.writeByteArray(data);
                    _data.writeInt(offset);
                    // Code 2 routes this call to the onFileData branch of onTransact.
                    boolean _status = this.mRemote.transact(TRANSACTION_onFileData, _data, _reply, 0);
                    if (!_status) {
                        if (getDefaultImpl() != null) {
                            getDefaultImpl().onFileData(fileId, data, offset);
                            return;
                        }
                    }
                    // Rethrows locally any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onFileInfo:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the reads run int, string, int,
                    // string, matching the order Proxy wrote them.
                    onFileInfo(data.readInt(), data.readString(), data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFileData:
                    data.enforceInterface(DESCRIPTOR);
                    // createByteArray returns a new array, or null if a null array was written,
                    // and the trailing int is read after it.
                    onFileData(data.readInt(), data.createByteArray(), data.readInt());
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

		/**
		 * Accepts only the first non-null default and returns false after that, so the fallback
		 * cannot be swapped later.
		 */
		public static boolean setDefaultImpl(IDouFileReceiveCallback impl) {
			if (Stub.Proxy.sDefaultImpl == null && impl != null) {
				Stub.Proxy.sDefaultImpl = impl;
				return true;
			}
			return false;
		}

		public static IDouFileReceiveCallback getDefaultImpl() {
			return Stub.Proxy.sDefaultImpl;
		}
    }

	/**
	 * Empty implementation whose asBinder returns null; its methods ignore every argument.
	 */
	public static class Default implements IDouFileReceiveCallback {
		@Override
		public void onFileInfo(int fileId, String fileName, int fileTotalLength, String md5) {
		}

		@Override
		public void onFileData(int fileId, byte[] data, int dataLength) {
		}

		@Override
		public IBinder asBinder() {
			return null;
		}
	}
}
