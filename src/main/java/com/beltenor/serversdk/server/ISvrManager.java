/*
 * Binder contract through which clients talk to a server registry. A client can add a server
 * binder under a name, look one up by name, register listeners for server and connection-status
 * changes, and send one boolean flag. The registry side extends Stub, which turns each incoming
 * transaction code into the matching method call. The client holds a Proxy, which writes the
 * arguments into a Parcel, makes a blocking call, then reads back any exception and, for
 * getServer, the returned binder. Both sides depend on the same transaction codes and on reading
 * each argument in the order it was written. A static default implementation can take over codes
 * that the remote side reports as unhandled.
 */
package com.beltenor.serversdk.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISvrManager extends IInterface {


    /**
     * Every method does nothing and getServer() returns null, so code holding a Default behaves as
     * if no server were registered.
     */
    class Default implements ISvrManager {
        @Override
        public IBinder getServer(String server) {
            return null;
        }

        @Override
        public void registerSvrListener(String server, IBinder iBinder) {

        }

        @Override
        public void unregisterSvrListener(String server) {

        }

        @Override
        public void registerSvrConnListener(String server, ISvrConnListener listener) {

        }

        @Override
        public void unregisterSvrConnListener(String server, ISvrConnListener listener) {

        }

        @Override
        public void setStartWelcomeFinsh(boolean finsh) {

        }

        @Override
        public void addServerAndLinkDeath(String server, String serverAction, IBinder iBinder) {

        }

        @Override
        public void addServer(String server, IBinder iBinder) {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Through Proxy, the caller gets exactly the binder read from the reply, which may be null.
     */
    IBinder getServer(String server) throws RemoteException;
    void registerSvrListener(String server, IBinder iBinder) throws RemoteException;
    void unregisterSvrListener(String server) throws RemoteException;
    /**
     * The listener crosses processes as its binder, and the Stub wraps it again with
     * ISvrConnListener.Stub.asInterface. When the caller is in another process, the implementation
     * therefore receives a Proxy, not the caller's own object.
     */
    void registerSvrConnListener(String server, ISvrConnListener listener) throws RemoteException;
    void unregisterSvrConnListener(String server, ISvrConnListener listener) throws RemoteException;
    void setStartWelcomeFinsh(boolean finsh) throws RemoteException;
    /**
     * Proxy writes server, serverAction and the binder in this order, and Stub reads them in the
     * same order.
     */
    void addServerAndLinkDeath(String server, String serverAction, IBinder iBinder) throws RemoteException;
    void addServer(String server, IBinder iBinder) throws RemoteException;

    /**
     * Extended by the registry implementation. The constructor attaches this object as the local
     * interface for DESCRIPTOR, so asInterface can return it directly within the same process.
     */
    public static abstract class Stub extends Binder implements ISvrManager {
        private static final String DESCRIPTOR = "com.beltenor.serversdk.server.ISvrManager";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same lookup as ISvrConnListener.Stub.asInterface: a local object is returned as it is,
         * any other binder gets a new Proxy, and null stays null.
         */
        public static ISvrManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
            if (iIn != null && iIn instanceof ISvrManager) {
                return (ISvrManager) iIn;
            }
            return new Proxy(obj);
        }

        public static ISvrManager getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The first non-null implementation wins, and Proxy.sDefaultImpl is shared by every Proxy
         * in the process.
         */
        public static boolean setDefaultImpl(ISvrManager impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

       @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
            // Each case first checks the interface token that Proxy wrote, then reads the
            // arguments in exactly the order Proxy wrote them; a different order would hand wrong
            // values to the implementation.
            switch (code) {
                // Replies with DESCRIPTOR without checking the interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_addServer:{
                    data.enforceInterface(DESCRIPTOR);
                    String server = data.readString();
                    // The binder is passed to the implementation as received, without wrapping.
                    IBinder binder = data.readStrongBinder();
                    addServer(server, binder);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerSvrListener:{
                    data.enforceInterface(DESCRIPTOR);
                    String server = data.readString();
                    IBinder binder = data.readStrongBinder();
                    registerSvrListener(server, binder);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterSvrListener:{
                    data.enforceInterface(DESCRIPTOR);
                    String server = data.readString();
                    unregisterSvrListener(server);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerSvrConnListener:{
                    data.enforceInterface(DESCRIPTOR);
                    String server = data.readString();
                    // A null binder becomes a null listener, because asInterface returns null for
                    // it.
                    ISvrConnListener listener = ISvrConnListener.Stub.asInterface(data.readStrongBinder());
                    registerSvrConnListener(server, listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterSvrConnListener:{
                    data.enforceInterface(DESCRIPTOR);
                    String server = data.readString();
                    // A new Proxy is built on each call from another process, so the listener
                    // object given here is not the same Java object that was given at
                    // registration, even for the same caller.
                    ISvrConnListener listener = ISvrConnListener.Stub.asInterface(data.readStrongBinder());
                    unregisterSvrConnListener(server, listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getServer: {
                    data.enforceInterface(DESCRIPTOR);
                    String server = data.readString();
                    IBinder binder = getServer(server);
                    // writeNoException must come before the binder, because Proxy calls
                    // readException and then readStrongBinder in that order.
                    reply.writeNoException();
                    reply.writeStrongBinder(binder);
                    return true;
                }
                case TRANSACTION_setStartWelcomeFinsh:{
                    data.enforceInterface(DESCRIPTOR);
                    // Non-zero means true, which matches the 1 or 0 that Proxy writes.
                    boolean finsh = data.readInt() != 0;
                    setStartWelcomeFinsh(finsh);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addServerAndLinkDeath:{
                    data.enforceInterface(DESCRIPTOR);
                    String server = data.readString();
                    String serverAction = data.readString();
                    IBinder binder = data.readStrongBinder();
                    addServerAndLinkDeath(server, serverAction, binder);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder.onTransact, which handles its own built-in codes and
            // returns false for anything else. Proxy treats false as the signal to try the default
            // implementation.
            return super.onTransact(code, data, reply, flag);
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in this fixed order; for example,
         * getServer is FIRST_CALL_TRANSACTION + 5. Proxy and Stub may be built into different
         * apps, so renumbering or reordering these breaks any peer that still uses the old
         * numbers.
         */
        static final int TRANSACTION_addServer = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_registerSvrListener = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unregisterSvrListener = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_registerSvrConnListener = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_unregisterSvrConnListener = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getServer = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setStartWelcomeFinsh= IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_addServerAndLinkDeath= IBinder.FIRST_CALL_TRANSACTION + 7;

        /**
         * Holds only the remote binder and keeps no per-call state; each call obtains its own pair
         * of Parcels.
         */
        public static class Proxy implements ISvrManager {
            public static ISvrManager sDefaultImpl;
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
            public void addServer(String server, IBinder iBinder) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(server);
                    data.writeStrongBinder(iBinder);
                    // Flag 0 makes this a blocking two-way call, so the thread waits until the
                    // registry has run addServer and replied.
                    boolean status = mRemote.transact(TRANSACTION_addServer, data, reply, 0);
                    // Falls back to the default implementation only when the remote side reports
                    // the code as unhandled. In every other case readException either rethrows an
                    // exception the registry wrote or returns normally.
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().addServer(server, iBinder);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerSvrListener(String server, IBinder iBinder) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(server);
                    data.writeStrongBinder(iBinder);
                    boolean status = mRemote.transact(TRANSACTION_registerSvrListener, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().registerSvrListener(server, iBinder);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterSvrListener(String server) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(server);
                    boolean status = mRemote.transact(TRANSACTION_unregisterSvrListener, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().unregisterSvrListener(server);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerSvrConnListener(String server, ISvrConnListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(server);
                    // A null listener is sent as a null binder, and the Stub turns it back into
                    // null.
                    data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    boolean status = mRemote.transact(TRANSACTION_registerSvrConnListener, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().registerSvrConnListener(server, listener);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterSvrConnListener(String server, ISvrConnListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(server);
                    data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    boolean status = mRemote.transact(TRANSACTION_unregisterSvrConnListener, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().unregisterSvrConnListener(server, listener);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder getServer(String server) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Stays null if the default implementation returns null or the reply carries a
                // null binder. An exception from transact or readException propagates after the
                // parcels are recycled.
                IBinder binder = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(server);
                    boolean status = mRemote.transact(TRANSACTION_getServer, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        binder = getDefaultImpl().getServer(server);
                    } else {
                        reply.readException();
                        // Read only after readException, because the Stub writes the no-exception
                        // header before the binder.
                        binder = reply.readStrongBinder();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return binder;
            }

            public void setStartWelcomeFinsh(boolean finsh) throws RemoteException{
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The boolean is sent as the int 1 or 0, and the Stub reads any non-zero value
                    // as true.
                    data.writeInt(finsh?1:0);
                    boolean status = mRemote.transact(TRANSACTION_setStartWelcomeFinsh, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().setStartWelcomeFinsh(finsh);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void addServerAndLinkDeath(String server,String serverAction,IBinder binder) throws RemoteException{
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(server);
                    // Two strings and then a binder, in the order the Stub reads them. Swapping
                    // server and serverAction here would not fail at runtime, since both are
                    // strings.
                    data.writeString(serverAction);
                    data.writeStrongBinder(binder);
                    boolean status = mRemote.transact(TRANSACTION_addServerAndLinkDeath, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().addServerAndLinkDeath(server,serverAction,binder);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
