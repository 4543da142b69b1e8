/*
 * Defines the binder contract for the car input service: a caller-side Proxy writes each call into
 * a Parcel and transacts it, and the service-side Stub reads that Parcel back in onTransact and
 * invokes the matching abstract method. Both halves must write and read fields in the same order
 * under the same transaction code, since the Parcel carries no field names. asInterface chooses
 * between a same-process object and a new Proxy, so callers use one type either way.
 */
package android.car.input;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;

public interface ICarInput extends IInterface {

    abstract class Stub extends Binder implements ICarInput {
        private static final String DESCRIPTOR = "android.car.input.ICarInput";
        /**
         * Codes shared by Proxy and onTransact; changing one side without the other sends a call
         * to the wrong method.
         */
        static final int TRANSACTION_injectInputEvent = 2;
        static final int TRANSACTION_registerListener = 3;
        static final int TRANSACTION_unregisterListener = 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object itself when this process created the
         * binder under this descriptor, and otherwise a new Proxy that marshals each call across
         * processes.
         */
        public static ICarInput asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                return iInterface != null && iInterface instanceof ICarInput ? (ICarInput) iInterface : new Proxy(binder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int transactionCode, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (transactionCode) {
                case TRANSACTION_injectInputEvent:
                    // Rejects a parcel whose interface token does not equal DESCRIPTOR before any
                    // payload is read.
                    data.enforceInterface(DESCRIPTOR);
                    KeyEvent keyEvent;
                    // A leading int flags presence: 0 means the caller passed null, matching the
                    // Proxy writing 0 in place of the event.
                    if (data.readInt() != 0) {
                        keyEvent = KeyEvent.CREATOR.createFromParcel(data);
                    } else {
                        keyEvent = null;
                    }

                    this.injectInputEvent(keyEvent);
                    return true;
                case TRANSACTION_registerListener:
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the Proxy wrote them: the listener binder
                    // first, then the filter array.
                    this.registerListener(ICarInputListener.Stub.asInterface(data.readStrongBinder()), (InputFilter[]) data.createTypedArray(InputFilter.CREATOR));
                    return true;
                case TRANSACTION_unregisterListener:
                    data.enforceInterface(DESCRIPTOR);
                    this.unregisterListener(ICarInputListener.Stub.asInterface(data.readStrongBinder()), (InputFilter[]) data.createTypedArray(InputFilter.CREATOR));
                    return true;
                // Answers a descriptor query by writing DESCRIPTOR into the reply parcel.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(transactionCode, data, reply, flags);
            }
        }

        public static class Proxy implements ICarInput {
            private IBinder mRemote;

            public Proxy(IBinder mRemote) {
                this.mRemote = mRemote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void injectInputEvent(KeyEvent event) throws RemoteException {
                // The parcel comes from a pool and is recycled in finally, so it is returned even
                // when transact throws.
                Parcel parcel = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    if (event != null) {
                        parcel.writeInt(1);
                        event.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }

                    // No reply parcel is passed, so nothing is read back from the service; only a
                    // RemoteException from transact reaches the caller.
                    mRemote.transact(TRANSACTION_injectInputEvent, parcel, null, 1);
                } finally {
                    parcel.recycle();
                }
            }

            public void registerListener(ICarInputListener listener, InputFilter[] inputFilters) throws RemoteException {
                Parcel parcel = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder, so on the receiving side
                    // asInterface yields null.
                    IBinder binder = listener != null ? listener.asBinder() : null;
                    parcel.writeStrongBinder(binder);
                    parcel.writeTypedArray(inputFilters, 0);

                    mRemote.transact(TRANSACTION_registerListener, parcel, null, 1);
                } finally {
                    parcel.recycle();
                }
            }

            public void unregisterListener(ICarInputListener listener, InputFilter[] inputFilters) throws RemoteException {
                Parcel parcel = Parcel.obtain();

                try {

                    parcel.writeInterfaceToken(DESCRIPTOR);
                    IBinder binder = listener != null ? listener.asBinder() : null;
                    parcel.writeStrongBinder(binder);
                    parcel.writeTypedArray(inputFilters, 0);

                    mRemote.transact(TRANSACTION_unregisterListener, parcel, null, 1);
                } finally {
                    parcel.recycle();
                }
            }
        }
    }

    void injectInputEvent(KeyEvent event) throws RemoteException;

    void registerListener(ICarInputListener listener, InputFilter[] inputFilters) throws RemoteException;

    void unregisterListener(ICarInputListener listener, InputFilter[] inputFilters) throws RemoteException;
}
