/*
 * Binder contract with one call, sendEvent, which passes a string to the service and returns a
 * string. Stub is the service-side base: onTransact reads the request parcel and calls the
 * implementation. Proxy is the client side: it writes the same fields in the same order and reads
 * the reply. asInterface picks the local object or a new Proxy. Both sides must agree on
 * DESCRIPTOR, the transaction code and the parcel layout: interface token then string in,
 * exception header then string out.
 */
package com.yunos.fastdriver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFastDriverService extends IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IFastDriverService
    {

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub()
        {
            // Registering under DESCRIPTOR lets queryLocalInterface in the same process return
            // this object, so local callers skip marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         *构造远程接口，如果会话是当前进程返回一个真实的接口，否则返回代理对象
         * 
         * @param obj
         * @return 本地的IFastDriverService实例或代理对象，obj为null时返回null
         */
        static public IFastDriverService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null local interface means the service is in this process, so it is used
            // directly instead of a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IFastDriverService))) {
                return ((IFastDriverService) iin);
            }
            return new IFastDriverService.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
            // The framework's interface query is answered with the descriptor string only.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_sendEvent: {
                // Checks the token written by Proxy.writeInterfaceToken; a caller sending a
                // different descriptor is rejected with a SecurityException.
                data.enforceInterface(DESCRIPTOR);
                String _arg0;
                _arg0 = data.readString();
                String _result = this.sendEvent(_arg0);
                // The no-exception header must come before the result, because Proxy calls
                // readException before readString.
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            default: {
                return super.onTransact(code, data, reply, flags);
            }
            }
        }

        private static class Proxy implements IFastDriverService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String sendEvent(String content) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(content);
                    mRemote.transact(Stub.TRANSACTION_sendEvent, data, reply, 0);
                    // Rethrows on the client any exception the service wrote into the reply
                    // instead of a result.
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    // Runs in finally so both pooled parcels are returned even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
        }

        private static final String DESCRIPTOR = "com.yunos.fastdriver.IFastDriverService";

        /**
         * First user transaction code; both sides switch on this same value.
         */
        static final int TRANSACTION_sendEvent = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public String sendEvent(String content) throws RemoteException;

}
