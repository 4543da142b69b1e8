/*
 * Defines the Binder interface that carries media source, play time and album path reports to the
 * media service. Stub.asInterface returns the local object for a same-process binder and otherwise
 * wraps the binder in Proxy. Proxy writes the arguments into a Parcel and transacts under one code
 * per method, and Stub.onTransact reads the same layout back and calls the subclass. Each
 * Parcelable argument goes behind a presence int, 1 followed by its fields or 0 alone, so null
 * survives the trip. If the remote side does not handle a code, Proxy calls a default registered
 * once through setDefaultImpl, and Default provides empty methods.
 */
package com.beltenor.serversdk.interactive.media;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDouMediaManager extends IInterface {
   void sendMediaSource(CaMediaSource caMeidaSource) throws RemoteException;

   void sendMediaPlayTime(CaMediaTime caMediaTime) throws RemoteException;

   void sendMediaAlbumPath(int sourceType, String singerName, String songName) throws RemoteException;

   public static abstract class Stub extends Binder implements IDouMediaManager {
      /**
       * Both ends must use this exact string: it is written as the interface token on every call
       * and checked by enforceInterface.
       */
      private static final String DESCRIPTOR = "com.beltenor.serversdk.interactive.media.IDouMediaManager";

      public Stub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      public static IDouMediaManager asInterface(IBinder iBinder) {
         if (iBinder == null) {
            return null;
         } else {
            IInterface inInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // Proxy is used both when no local object exists and when the local object is not an
            // IDouMediaManager.
            return (IDouMediaManager)(inInterface != null && inInterface instanceof IDouMediaManager?(IDouMediaManager)inInterface:new Stub.Proxy(iBinder));
         }
      }

      public static class Proxy implements IDouMediaManager {

			/**
			 * Static, so every Proxy of this interface in the process shares one fallback; null
			 * until setDefaultImpl stores one.
			 */
			public static IDouMediaManager sDefaultImpl;
			private IBinder mRemote;

         public Proxy(IBinder iBinder) {
            this.mRemote = iBinder;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return DESCRIPTOR;
         }

         public void sendMediaSource(CaMediaSource caMeidaSource) throws RemoteException {
            Parcel parcelData = Parcel.obtain();
            Parcel parcelReply = Parcel.obtain();

            try {
               parcelData.writeInterfaceToken(DESCRIPTOR);
               // Presence marker: 1 followed by the object's fields, or 0 alone for null;
               // onTransact tests this int against zero before reading any fields.
               if (caMeidaSource != null) {
                  parcelData.writeInt(1);
                  // Writes the int, int, string, string, string layout that CaMediaSource's Parcel
                  // constructor reads back.
                  caMeidaSource.writeToParcel(parcelData, 0);
               } else {
                  parcelData.writeInt(0);
               }

               // False means the remote did not handle this code; the default then takes the call,
               // and without one the code goes on to readException.
               if (!this.mRemote.transact(TRANSACTION_sendMediaSource, parcelData, parcelReply, 0)) {
					if (getDefaultImpl() != null) {
						getDefaultImpl().sendMediaSource(caMeidaSource);
						return;
					}
				}

               // Rethrows locally any exception the remote side recorded in the reply.
               parcelReply.readException();
            } finally {
               // Runs on every path, including the early return through the default, so both
               // pooled parcels are returned.
               parcelReply.recycle();
               parcelData.recycle();
            }

         }

         public void sendMediaPlayTime(CaMediaTime caMediaTime) throws RemoteException {
            Parcel parcelData = Parcel.obtain();
            Parcel parcelReply = Parcel.obtain();

            try {
               parcelData.writeInterfaceToken(DESCRIPTOR);
               // Same presence marker as sendMediaSource; with 1, three ints follow for
               // CaMediaTime's constructor.
               if (caMediaTime != null) {
                  parcelData.writeInt(1);
                  caMediaTime.writeToParcel(parcelData, 0);
               } else {
                  parcelData.writeInt(0);
               }

               if (!this.mRemote.transact(TRANSACTION_sendMediaPlayTime, parcelData, parcelReply, 0)) {
					if (getDefaultImpl() != null) {
						getDefaultImpl().sendMediaPlayTime(caMediaTime);
						return;
					}
				}

               parcelReply.readException();
            } finally {
               parcelReply.recycle();
               parcelData.recycle();
            }

         }

         public void sendMediaAlbumPath(int sourceType, String singerName, String songName) throws RemoteException {
            Parcel parcelData = Parcel.obtain();
            Parcel parcelReply = Parcel.obtain();

            try {
               parcelData.writeInterfaceToken(DESCRIPTOR);
               // Written as int, string, string; onTransact reads them back in the same order.
               parcelData.writeInt(sourceType);
               parcelData.writeString(singerName);
               parcelData.writeString(songName);
               if (!this.mRemote.transact(TRANSACTION_sendMediaAlbumPath, parcelData, parcelReply, 0)) {
					if (getDefaultImpl() != null) {
						getDefaultImpl().sendMediaAlbumPath(sourceType, singerName, songName);
						return;
					}
				}

               parcelReply.readException();
            } finally {
               parcelReply.recycle();
               parcelData.recycle();
            }

         }
      }

      /**
       * FIRST_CALL_TRANSACTION is 1, so the three codes are 1, 2 and 3; Proxy and onTransact must
       * agree on them.
       */
      static final int TRANSACTION_sendMediaSource = FIRST_CALL_TRANSACTION;
      static final int TRANSACTION_sendMediaPlayTime = FIRST_CALL_TRANSACTION + 1;
      static final int TRANSACTION_sendMediaAlbumPath = FIRST_CALL_TRANSACTION + 2;

		public static boolean setDefaultImpl(IDouMediaManager impl) {
			// Accepts only the first non-null default and returns false after that, so a
			// registered fallback is never replaced.
			if (Stub.Proxy.sDefaultImpl == null && impl != null) {
				Stub.Proxy.sDefaultImpl = impl;
				return true;
			}
			return false;
		}

		public static IDouMediaManager getDefaultImpl() {
			return Stub.Proxy.sDefaultImpl;
		}

      public boolean onTransact(int code, Parcel parcelData, Parcel parcelReply,int flag) throws RemoteException {
         switch(code) {
         case INTERFACE_TRANSACTION:
            parcelReply.writeString(DESCRIPTOR);
            return true;
         case TRANSACTION_sendMediaSource:
        	// Throws SecurityException when the parcel's interface token is not this DESCRIPTOR.
        	parcelData.enforceInterface(DESCRIPTOR);
            CaMediaSource caMediaSource;
            // Mirrors Proxy's presence marker: non-zero means the fields follow, zero means null
            // is passed to the implementation.
            if (parcelData.readInt() != 0) {
               caMediaSource = (CaMediaSource)CaMediaSource.CREATOR.createFromParcel(parcelData);
            } else {
               caMediaSource = null;
            }

            this.sendMediaSource(caMediaSource);
            parcelReply.writeNoException();
            return true;
         case TRANSACTION_sendMediaPlayTime:
            parcelData.enforceInterface(DESCRIPTOR);
            CaMediaTime caMediaTime;
            if (parcelData.readInt() != 0) {
               caMediaTime = (CaMediaTime)CaMediaTime.CREATOR.createFromParcel(parcelData);
            } else {
               caMediaTime = null;
            }

            this.sendMediaPlayTime(caMediaTime);
            parcelReply.writeNoException();
            return true;
         case TRANSACTION_sendMediaAlbumPath:
            parcelData.enforceInterface(DESCRIPTOR);
            // Arguments are evaluated left to right, so the reads run int, string, string,
            // matching the order Proxy wrote them.
            this.sendMediaAlbumPath(parcelData.readInt(), parcelData.readString(), parcelData.readString());
            parcelReply.writeNoException();
            return true;
         default:
            // Codes this interface does not know go to Binder's default handling, which returns
            // false for them.
            return super.onTransact(code, parcelData, parcelReply, flag);
         }
      }
   }

	/**
	 * Empty implementation; asBinder returns null, so it is tied to no binder.
	 */
	public static class Default implements IDouMediaManager {
		@Override
		public void sendMediaSource(CaMediaSource caMeidaSource) {
		}

		@Override
		public void sendMediaPlayTime(CaMediaTime caMediaTime) {
		}

		@Override
		public void sendMediaAlbumPath(int sourceType, String singerName, String songName) {
		}

		@Override
		public IBinder asBinder() {
			return null;
		}
	}
}
