/*
 * Defines a one-method callback contract, onBluetoothConnectChange(int), together with the binder
 * plumbing that delivers it between processes. A receiver extends Stub, whose onTransact unpacks
 * the incoming int and calls the method. A sender gets a listener from asInterface, which returns
 * the local object directly when it lives in the same process and otherwise a Proxy that packs the
 * int into a Parcel and transacts it. The descriptor string and the transaction code must match on
 * both sides; Default is a no-op implementation.
 */
package com.beltenor.serversdk.bluetooth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 蓝牙连接状态变化监听器
 */
public interface IBluetoothConnectChangedListener extends IInterface {
    /**
     * Default implementation for IBluetoothConnectChangedListener.
     */
    class Default implements IBluetoothConnectChangedListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onBluetoothConnectChange(int newState) {
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IBluetoothConnectChangedListener {
        private static final String DESCRIPTOR = "com.beltenor.serversdk.bluetooth.IBluetoothConnectChangedListener";
        /**
         * This is the code for the only method: Proxy sends it and onTransact matches on it, so
         * changing it on one side only breaks delivery.
         */
        static final int TRANSACTION_onBluetoothConnectChange = (android.os.IBinder.FIRST_CALL_TRANSACTION);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it, letting same-process callers skip the Parcel round trip.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.beltenor.serversdk.bluetooth.IBluetoothConnectChangedListener interface,
         * generating a proxy if needed.
         */
        public static IBluetoothConnectChangedListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Non-null only when obj is a local Stub attached under the same descriptor; a binder
            // from another process yields null here and falls through to a new Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IBluetoothConnectChangedListener))) {
                return ((IBluetoothConnectChangedListener) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onBluetoothConnectChange: {
                    // Throws SecurityException if the caller's interface token differs from
                    // DESCRIPTOR, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onBluetoothConnectChange(_arg0);
                    // Writes the no-exception header that Proxy's readException consumes.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IBluetoothConnectChangedListener {
            public static IBluetoothConnectChangedListener sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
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
            public void onBluetoothConnectChange(int newState) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(newState);
                    // Flags 0 makes the call synchronous, so this thread waits for the receiver to
                    // return. If transact returns false and a default implementation is set, that
                    // implementation runs locally instead.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onBluetoothConnectChange, _data, _reply, 0);
                    if ((!_status && (Stub.getDefaultImpl() != null))) {
                        Stub.getDefaultImpl().onBluetoothConnectChange(newState);
                        return;
                    }
                    // Rethrows any exception the remote side recorded in the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Accepts only the first non-null implementation; later calls, and a null argument, return
         * false and change nothing.
         */
        public static boolean setDefaultImpl(IBluetoothConnectChangedListener impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                return false;
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IBluetoothConnectChangedListener getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    void onBluetoothConnectChange(int newState) throws RemoteException;
}
