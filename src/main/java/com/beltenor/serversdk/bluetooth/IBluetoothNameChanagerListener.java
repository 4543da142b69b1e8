/*
 * Sends two kinds of name-change events between processes over Binder. The first is a plain string
 * for the local device name (transaction 1); the second is a BluetoothDeviceInfo for a remote
 * device (transaction 2). Proxy packs each argument into a Parcel under the interface descriptor.
 * Stub.onTransact checks the descriptor, unpacks in the same order and calls the matching abstract
 * method. asInterface returns the local Stub when the binder is in this process and a Proxy
 * otherwise. A once-settable static default implementation takes calls the remote side does not
 * handle.
 */
package com.beltenor.serversdk.bluetooth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBluetoothNameChanagerListener extends IInterface {
    void onDeviceNameChanage(String name) throws RemoteException;

    void onRemoteDeviceNameChanage(BluetoothDeviceInfo device) throws RemoteException;

    public static abstract class Stub extends Binder implements IBluetoothNameChanagerListener {
        private static final String DESCRIPTOR = "com.beltenor.serversdk.bluetooth.IBluetoothNameChanagerListener";
        /**
         * Each code ties a Proxy method to one branch in onTransact. Both sides must use the same
         * number for the same method, or events reach the wrong callback.
         */
        static final int TRANSACTION_onRemoteDeviceNameChanage = 2;
        static final int TRANSACTION_onDeviceNameChanage = 1;

        public Stub() {
            // Attaching under the descriptor is what lets queryLocalInterface find this object in
            // its own process.
            this.attachInterface(this, "com.beltenor.serversdk.bluetooth.IBluetoothNameChanagerListener");
        }

        public static IBluetoothNameChanagerListener asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.beltenor.serversdk.bluetooth.IBluetoothNameChanagerListener");
                // Local binders come back as the Stub itself, with no parceling. Remote ones get a
                // fresh Proxy on every call.
                return (IBluetoothNameChanagerListener)(iin != null && iin instanceof IBluetoothNameChanagerListener ? (IBluetoothNameChanagerListener)iin : new IBluetoothNameChanagerListener.Stub.Proxy(obj));
            }
        }

        public static IBluetoothNameChanagerListener getDefaultImpl() {
            return IBluetoothNameChanagerListener.Stub.Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IBluetoothNameChanagerListener impl) {
            // Holds only the first non-null implementation. Later calls, or null, return false and
            // change nothing.
            if(IBluetoothNameChanagerListener.Stub.Proxy.sDefaultImpl == null && impl != null) {
                IBluetoothNameChanagerListener.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
            case 1:
                data.enforceInterface("com.beltenor.serversdk.bluetooth.IBluetoothNameChanagerListener");
                // The name is read directly as a string with no presence marker. A null written by
                // Proxy arrives as null.
                this.onDeviceNameChanage(data.readString());
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface("com.beltenor.serversdk.bluetooth.IBluetoothNameChanagerListener");
                BluetoothDeviceInfo device;
                // Zero means the sender passed a null device. Nonzero means the object's fields
                // follow and are rebuilt by its CREATOR.
                if(0 != data.readInt()) {
                    device = (BluetoothDeviceInfo)BluetoothDeviceInfo.CREATOR.createFromParcel(data);
                } else {
                    device = null;
                }

                this.onRemoteDeviceNameChanage(device);
                reply.writeNoException();
                return true;
            // Replies with the descriptor string alone and reads nothing from data.
            case 1598968902:
                reply.writeString("com.beltenor.serversdk.bluetooth.IBluetoothNameChanagerListener");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IBluetoothNameChanagerListener {
            private IBinder mRemote;
            public static IBluetoothNameChanagerListener sDefaultImpl;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.beltenor.serversdk.bluetooth.IBluetoothNameChanagerListener";
            }

            public void onDeviceNameChanage(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.beltenor.serversdk.bluetooth.IBluetoothNameChanagerListener");
                    data.writeString(name);
                    // If the remote handled the call, or no default implementation is set, the
                    // reply is checked for a recorded exception and the method returns. Only an
                    // unhandled transaction with a default set falls through to the local call
                    // below.
                    if(this.mRemote.transact(1, data, reply, 0) || IBluetoothNameChanagerListener.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // Returning from inside try still runs the finally block, so the parcels
                        // are recycled on this path too.
                        return;
                    }

                    IBluetoothNameChanagerListener.Stub.getDefaultImpl().onDeviceNameChanage(name);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void onRemoteDeviceNameChanage(BluetoothDeviceInfo device) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.beltenor.serversdk.bluetooth.IBluetoothNameChanagerListener");
                    // Writes 1 and then the object, or 0 alone, matching the marker read in
                    // onTransact.
                    if(device != null) {
                        data.writeInt(1);
                        device.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Same decision as the string variant, with code 2 so the receiver takes the
                    // device branch.
                    if(this.mRemote.transact(2, data, reply, 0) || IBluetoothNameChanagerListener.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    IBluetoothNameChanagerListener.Stub.getDefaultImpl().onRemoteDeviceNameChanage(device);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }

    /**
     * Listener whose callbacks do nothing and which has no binder. It can be passed where an
     * implementation is required but no reaction is wanted.
     */
    public static class Default implements IBluetoothNameChanagerListener {
        public Default() {
        }

        public void onDeviceNameChanage(String name) {
        }

        public void onRemoteDeviceNameChanage(BluetoothDeviceInfo device) {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
