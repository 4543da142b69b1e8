/*
 * Defines the binder contract for the AI manager and both sides of it. Stub is subclassed by a
 * concrete implementation and turns incoming transactions back into method calls. Stub.Proxy,
 * returned by asInterface for a binder from another process, packs each call into a Parcel and
 * sends it. Both sides share the DESCRIPTOR token and the seven transaction codes, so Proxy must
 * write each call's arguments in the order onTransact reads them. Parcelable arguments travel as a
 * presence int followed by the object's own fields. Default supplies a no-op implementation that
 * can be installed with setDefaultImpl.
 */
package com.beltenor.serversdk.interactive.ai;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each method throws RemoteException because a Proxy call can fail in transport or rethrow an
 * exception the remote side wrote into its reply.
 */
public interface IDouAiManager extends IInterface {

    @Override
    IBinder asBinder();

    void sendAISmartResult(CaAiSmartResult result) throws RemoteException;

    void sendAiSmartStatus(int aiStatus) throws RemoteException;

    void sendAiVoiceResult(String voice) throws RemoteException;

    void sendAiVoiceStatus(CaAiVoiceStatus voiceStatus) throws RemoteException;

    void sendVoiceStatus(String status) throws RemoteException;

    void registerAiSmartCallback(IDouAiSmartCallback callback) throws RemoteException;

    void unRegisterAiSmartCallback(IDouAiSmartCallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements IDouAiManager {
        /**
         * Interface token written first in every request and checked by enforceInterface. It also
         * answers INTERFACE_TRANSACTION and keys queryLocalInterface, so both processes must use
         * this exact string.
         */
        private static final String DESCRIPTOR = "com.beltenor.serversdk" +
                ".interactive.ai.IDouAiManager";

        /**
         * Codes 1 to 7 identify the methods on the wire. Proxy and onTransact share these
         * constants, and a peer built with a different numbering would run the wrong method.
         */
        static final int TRANSACTION_sendAISmartResult = 1;

        static final int TRANSACTION_sendAiSmartStatus = 2;

        static final int TRANSACTION_sendAiVoiceResult = 3;

        static final int TRANSACTION_sendAiVoiceStatus = 4;

        static final int TRANSACTION_sendVoiceStatus = 5;

        static final int TRANSACTION_registerAiSmartCallback = 6;

        static final int TRANSACTION_unRegisterAiSmartCallback = 7;

        /**
         * attachInterface registers this object under DESCRIPTOR, so queryLocalInterface in the
         * same process finds it and asInterface can skip the Proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local Stub itself when the binder lives in this
         * process, making calls direct Java calls. Otherwise it returns a new Proxy that marshals
         * every call.
         */
        public static IDouAiManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (IDouAiManager) (iin != null && iin instanceof IDouAiManager ? (IDouAiManager) iin
                        : new IDouAiManager.Stub.Proxy(obj));
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the descriptor query without a token check, because this is how a client
                // learns which interface the binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_sendAISmartResult:
                    data.enforceInterface(DESCRIPTOR);
                    CaAiSmartResult result;
                    // A leading 1 means a CaAiSmartResult follows and 0 means null. For example,
                    // Proxy sends token, 1, then the nine fields, and this reads them back through
                    // CREATOR; a null argument arrives as token, 0 and reaches sendAISmartResult
                    // as null.
                    if (0 != data.readInt()) {
                        result = CaAiSmartResult.CREATOR.createFromParcel(data);
                    } else {
                        result = null;
                    }
                    this.sendAISmartResult(result);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendAiSmartStatus:
                    data.enforceInterface(DESCRIPTOR);
                    // Primitive arguments have no presence marker; the int is read directly after
                    // the token.
                    int aiStatus = data.readInt();
                    this.sendAiSmartStatus(aiStatus);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendAiVoiceResult:
                    data.enforceInterface(DESCRIPTOR);
                    String voice = data.readString();
                    this.sendAiVoiceResult(voice);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendAiVoiceStatus:
                    data.enforceInterface(DESCRIPTOR);
                    CaAiVoiceStatus voiceStatus;
                    // Uses the same presence convention as smart results, with three ints
                    // following a 1.
                    if (0 != data.readInt()) {
                        voiceStatus = CaAiVoiceStatus.CREATOR.createFromParcel(data);
                    } else {
                        voiceStatus = null;
                    }
                    this.sendAiVoiceStatus(voiceStatus);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendVoiceStatus:
                    data.enforceInterface(DESCRIPTOR);
                    String status = data.readString();
                    this.sendVoiceStatus(status);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerAiSmartCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a binder. asInterface turns it into a Proxy aimed at
                    // the caller's object, or the object itself if both live in one process; a
                    // null binder yields null.
                    this.registerAiSmartCallback(IDouAiSmartCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unRegisterAiSmartCallback:
                    data.enforceInterface(DESCRIPTOR);
                    this.unRegisterAiSmartCallback(IDouAiSmartCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IDouAiManager {
            /**
             * Fallback used when transact returns false. It is shared by all Proxy instances and
             * set only through Stub.setDefaultImpl.
             */
            public static IDouAiManager sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void sendAISmartResult(CaAiSmartResult result) throws RemoteException {
                // Both parcels come from Parcel's pool and are recycled in finally on every path,
                // including when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes this a blocking call that waits for the reply. When transact
                    // returns false and a default implementation is set, the call is rerouted to
                    // it. Otherwise readException rethrows any exception the remote wrote, or
                    // returns normally after writeNoException.
                    boolean _status = this.mRemote.transact(TRANSACTION_sendAISmartResult,
                            _data, _reply, 0);
                    if (!_status && IDouAiManager.Stub.getDefaultImpl() != null) {
                        IDouAiManager.Stub.getDefaultImpl().sendAISmartResult(result);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendAiSmartStatus(int aiStatus) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(aiStatus);
                    boolean _status = this.mRemote.transact(TRANSACTION_sendAiSmartStatus,
                            _data, _reply, 0);
                    if (!_status && IDouAiManager.Stub.getDefaultImpl() != null) {
                        IDouAiManager.Stub.getDefaultImpl().sendAiSmartStatus(aiStatus);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendAiVoiceResult(String voice) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(voice);
                    boolean _status = this.mRemote.transact(TRANSACTION_sendAiVoiceResult,
                            _data, _reply, 0);
                    if (!_status && IDouAiManager.Stub.getDefaultImpl() != null) {
                        IDouAiManager.Stub.getDefaultImpl().sendAiVoiceResult(voice);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendAiVoiceStatus(CaAiVoiceStatus voiceStatus) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (voiceStatus != null) {
                        _data.writeInt(1);
                        voiceStatus.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = this.mRemote.transact(TRANSACTION_sendAiVoiceStatus,
                            _data, _reply, 0);
                    if (!_status && IDouAiManager.Stub.getDefaultImpl() != null) {
                        IDouAiManager.Stub.getDefaultImpl().sendAiVoiceStatus(voiceStatus);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendVoiceStatus(String status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(status);
                    boolean _status = this.mRemote.transact(TRANSACTION_sendVoiceStatus,
                            _data, _reply, 0);
                    if (!_status && IDouAiManager.Stub.getDefaultImpl() != null) {
                        IDouAiManager.Stub.getDefaultImpl().sendVoiceStatus(status);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerAiSmartCallback(IDouAiSmartCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the callback's binder, or a null binder for a null callback, so the
                    // remote can call back into this process through it.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    boolean _status = this.mRemote.transact(TRANSACTION_registerAiSmartCallback,
                            _data, _reply, 0);
                    if (!_status && IDouAiManager.Stub.getDefaultImpl() != null) {
                        IDouAiManager.Stub.getDefaultImpl().registerAiSmartCallback(callback);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void unRegisterAiSmartCallback(IDouAiSmartCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // As in registration, the callback's binder is sent, not a copy of its state.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    boolean _status = this.mRemote.transact(TRANSACTION_unRegisterAiSmartCallback,
                            _data, _reply, 0);
                    if (!_status && IDouAiManager.Stub.getDefaultImpl() != null) {
                        IDouAiManager.Stub.getDefaultImpl().unRegisterAiSmartCallback(callback);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }

        /**
         * Installs impl only if none is set yet and impl is non-null. Returns true for that first
         * install and false afterwards, so a later impl never replaces it.
         */
        public static boolean setDefaultImpl(IDouAiManager impl) {
            if (IDouAiManager.Stub.Proxy.sDefaultImpl == null && impl != null) {
                IDouAiManager.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IDouAiManager getDefaultImpl() {
            return IDouAiManager.Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Every method does nothing and asBinder returns null. It can be installed through
     * setDefaultImpl to absorb calls whose transact returns false.
     */
    public static class Default implements IDouAiManager {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void sendAISmartResult(CaAiSmartResult result) {

        }

        @Override
        public void sendAiSmartStatus(int aiStatus) {

        }

        @Override
        public void sendAiVoiceResult(String voice) {

        }

        @Override
        public void sendAiVoiceStatus(CaAiVoiceStatus voiceStatus) {

        }

        @Override
        public void sendVoiceStatus(String status) {

        }

        @Override
        public void registerAiSmartCallback(IDouAiSmartCallback callback) {

        }

        @Override
        public void unRegisterAiSmartCallback(IDouAiSmartCallback callback) {

        }
    }
}
