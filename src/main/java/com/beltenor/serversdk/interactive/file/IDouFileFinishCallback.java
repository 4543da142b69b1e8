/*
 * Defines a Binder callback that carries a list of strings across processes. Stub.asInterface
 * gives a same-process caller the local Stub object directly and wraps any other binder in Proxy.
 * Proxy packs the list into a Parcel and transacts it, and Stub.onTransact on the receiving side
 * unpacks it in the same layout before calling the subclass's onFileInfo. If the remote side does
 * not handle the call, Proxy falls back to a process-wide default that setDefaultImpl registers
 * once.
 */
package com.beltenor.serversdk.interactive.file;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IDouFileFinishCallback extends IInterface {
	
    void onFileInfo(List<String> files) throws RemoteException;

    public static abstract class Stub extends Binder implements IDouFileFinishCallback {
        /**
         * Both ends must use this exact string: writeInterfaceToken stamps it on every call,
         * enforceInterface checks it, and queryLocalInterface finds the local object by it.
         */
        private static final String DESCRIPTOR = "com.beltenor.serversdk.interactive.file.IDouFileFinishCallback";
        /**
         * Proxy and onTransact must agree on this code, and 1 is the first code Binder allows for
         * user calls.
         */
        static final int TRANSACTION_onFileInfo = 1;
       
        public static IDouFileFinishCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Non-null only when the binder is a local object attached under DESCRIPTOR, so a
            // same-process caller skips parceling entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IDouFileFinishCallback)) {
                return new Proxy(obj);
            }
            return (IDouFileFinishCallback) iin;
        }

        public static class Proxy implements IDouFileFinishCallback {
            /**
             * Static, so every Proxy of this interface in the process shares one fallback; it
             * stays null until setDefaultImpl succeeds.
             */
            public static IDouFileFinishCallback sDefaultImpl;
            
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

            public void onFileInfo(List<String> files) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringList(files);
                    // Flags 0 make this a two-way call that waits for the remote side to return.
                    boolean _status = this.mRemote.transact(TRANSACTION_onFileInfo, _data, _reply, 0);
                    // False means the remote did not handle this code; only then is the default
                    // tried, and with no default the code goes on to readException.
                    if (!_status) {
                        if (getDefaultImpl() != null) {
                            getDefaultImpl().onFileInfo(files);
                            return;
                        }
                    }
                    // Rethrows here any exception the remote side recorded in the reply.
                    _reply.readException();
                } finally {
                	// Both parcels go back to the pool on every path, including the early return
                	// through the default.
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
                    // createStringArrayList mirrors writeStringList, so a null list sent by Proxy
                    // arrives as null.
                    List<String> files = data.createStringArrayList();
                    onFileInfo(files);
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

		/**
		 * Stores impl only if no default is set yet and impl is non-null, returning false
		 * otherwise, so a later call never replaces the first default.
		 */
		public static boolean setDefaultImpl(IDouFileFinishCallback impl) {
			if (Stub.Proxy.sDefaultImpl == null && impl != null) {
				Stub.Proxy.sDefaultImpl = impl;
				return true;
			}
			return false;
		}

		public static IDouFileFinishCallback getDefaultImpl() {
			return Stub.Proxy.sDefaultImpl;
		}
    }

	/**
	 * Empty implementation whose asBinder returns null, so it is tied to no binder.
	 */
	public static class Default implements IDouFileFinishCallback {
		@Override
		public void onFileInfo(List<String> files) {
		}

		@Override
		public IBinder asBinder() {
			return null;
		}
	}
}
