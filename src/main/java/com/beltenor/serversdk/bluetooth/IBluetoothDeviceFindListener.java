/*
 * Carries a device-found event between processes over Binder. A caller holds a Proxy, which packs
 * a BluetoothDeviceInfo into a Parcel and sends it as transaction 1. The receiving process's Stub
 * subclass unpacks it in onTransact and calls its own onFindDevice. asInterface chooses between
 * the local object and a Proxy. A process-wide default implementation, set once, takes the call
 * when the remote binder does not handle the transaction. Default is a listener that does nothing.
 */
package com.beltenor.serversdk.bluetooth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBluetoothDeviceFindListener extends IInterface {
    void onFindDevice(BluetoothDeviceInfo device) throws RemoteException;

    public static abstract class Stub extends Binder implements IBluetoothDeviceFindListener {
        private static final String DESCRIPTOR = "com.beltenor.serversdk.bluetooth.IBluetoothDeviceFindListener";
        static final int TRANSACTION_onFindDevice = 1;

        /**
         * Registering this object under the descriptor lets queryLocalInterface in the same
         * process return it directly, so local callers skip parceling.
         */
        public Stub() {
            this.attachInterface(this, "com.beltenor.serversdk.bluetooth.IBluetoothDeviceFindListener");
        }

        public static IBluetoothDeviceFindListener asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.beltenor.serversdk.bluetooth.IBluetoothDeviceFindListener");
                // If the binder lives in this process, the Stub itself is returned and calls are
                // plain Java calls. Any other binder is wrapped in a new Proxy on every call.
                return (IBluetoothDeviceFindListener)(iin != null && iin instanceof IBluetoothDeviceFindListener?(IBluetoothDeviceFindListener)iin:new IBluetoothDeviceFindListener.Stub.Proxy(obj));
            }
        }

        public static IBluetoothDeviceFindListener getDefaultImpl() {
            return IBluetoothDeviceFindListener.Stub.Proxy.sDefaultImpl;
        }

        /**
         * Only the first non-null implementation is stored. A second call, or a null argument,
         * returns false and leaves the stored one unchanged.
         */
        public static boolean setDefaultImpl(IBluetoothDeviceFindListener impl) {
            if(IBluetoothDeviceFindListener.Stub.Proxy.sDefaultImpl == null && impl != null) {
                IBluetoothDeviceFindListener.Stub.Proxy.sDefaultImpl = impl;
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
                data.enforceInterface("com.beltenor.serversdk.bluetooth.IBluetoothDeviceFindListener");
                BluetoothDeviceInfo device;
                // Reads the presence marker the Proxy writes first. A nonzero value means a
                // BluetoothDeviceInfo follows; zero means the sender passed null, so onFindDevice
                // can receive null.
                if(0 != data.readInt()) {
                    device = (BluetoothDeviceInfo)BluetoothDeviceInfo.CREATOR.createFromParcel(data);
                } else {
                    device = null;
                }

                this.onFindDevice(device);
                // Writes the success header that the Proxy's readException consumes.
                reply.writeNoException();
                return true;
            // Answered by writing only the descriptor string into the reply, without reading any
            // arguments.
            case 1598968902:
                reply.writeString("com.beltenor.serversdk.bluetooth.IBluetoothDeviceFindListener");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IBluetoothDeviceFindListener {
            /**
             * Static, so one default implementation is shared by every Proxy of this interface in
             * the process.
             */
            public static IBluetoothDeviceFindListener sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.beltenor.serversdk.bluetooth.IBluetoothDeviceFindListener";
            }

            public void onFindDevice(BluetoothDeviceInfo device) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.beltenor.serversdk.bluetooth.IBluetoothDeviceFindListener");
                    // The int marker must come before the object and match the read order in
                    // onTransact, or the receiver parses the wrong bytes.
                    if(device != null) {
                        data.writeInt(1);
                        device.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Flags 0 makes the call wait for a reply. Only when transact returns false
                    // and a default implementation exists is the event handed to that local
                    // object. Otherwise readException rethrows any exception recorded in the
                    // reply.
                    if(!this.mRemote.transact(1, data, reply, 0) && IBluetoothDeviceFindListener.Stub.getDefaultImpl() != null) {
                        IBluetoothDeviceFindListener.Stub.getDefaultImpl().onFindDevice(device);
                    } else {
                        reply.readException();
                    }
                } finally {
                    // Both parcels came from Parcel.obtain and are recycled on every path,
                    // including when readException throws.
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }

    public static class Default implements IBluetoothDeviceFindListener {
        public Default() {
        }

        public void onFindDevice(BluetoothDeviceInfo device) {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
