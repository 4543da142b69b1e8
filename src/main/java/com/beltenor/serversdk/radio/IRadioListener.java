/*
 * Binder interface for radio events (band, frequency, scan progress, state) in the standard
 * Android AIDL form. Stub is the receiving side: it decodes each incoming transaction code and
 * calls the matching abstract method on the implementer. Stub.Proxy is the sending side: each
 * method writes the interface token and its arguments into a Parcel, then calls transact on the
 * remote binder, writing in the same order that Stub.onTransact reads. asInterface chooses between
 * the local object and a Proxy, and Default offers no-op implementations.
 */
package com.beltenor.serversdk.radio;

import android.os.IBinder;

public interface IRadioListener extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.beltenor.serversdk.radio.IRadioListener
  {
    /**
     * Token that Proxy writes and onTransact checks with enforceInterface; both sides must use the
     * same string.
     */
    private static final java.lang.String DESCRIPTOR = "com.beltenor.serversdk.radio.IRadioListener";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registers this object under DESCRIPTOR, so queryLocalInterface on it returns the object
      // itself; that is what lets asInterface skip the Proxy in the same process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.beltenor.serversdk.radio.IRadioListener interface,
     * generating a proxy if needed.
     */
    public static com.beltenor.serversdk.radio.IRadioListener asInterface(android.os.IBinder obj)
    {
      // A null binder yields null, not a Proxy.
      if ((obj==null)) {
        return null;
      }
      // For a same-process binder this returns the local implementation, so calls skip parceling;
      // otherwise the remote binder is wrapped in a new Proxy.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.beltenor.serversdk.radio.IRadioListener))) {
        return ((com.beltenor.serversdk.radio.IRadioListener)iin);
      }
      return new com.beltenor.serversdk.radio.IRadioListener.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    /**
     * Each case reads arguments in exactly the order Proxy wrote them; changing one side without
     * the other misreads the Parcel.
     */
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        // Answers a descriptor query without a token check.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_basicTypes:
        {
          // enforceInterface throws SecurityException if the incoming token differs from
          // DESCRIPTOR.
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          long _arg1;
          _arg1 = data.readLong();
          boolean _arg2;
          // Booleans travel as ints; any non-zero value reads as true, which matches Proxy's 1/0
          // encoding.
          _arg2 = (0!=data.readInt());
          float _arg3;
          _arg3 = data.readFloat();
          double _arg4;
          _arg4 = data.readDouble();
          java.lang.String _arg5;
          _arg5 = data.readString();
          this.basicTypes(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
          // Writes an empty exception header; Proxy's readException reads it and returns normally.
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onBandChanged:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          this.onBandChanged(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onFrequencyChanged:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          this.onFrequencyChanged(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onScaningFrequency:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          boolean _arg1;
          _arg1 = (0!=data.readInt());
          this.onScaningFrequency(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onRadioStateChanged:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          this.onRadioStateChanged(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        default:
        {
          // Codes not listed go to Binder.onTransact, which returns false for codes it does not
          // know.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    public static class Proxy implements com.beltenor.serversdk.radio.IRadioListener
    {
      /**
       * Remote binder that every call is sent through; asBinder exposes it.
       */
      private android.os.IBinder mRemote;
      public Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, java.lang.String aString) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(anInt);
          _data.writeLong(aLong);
          _data.writeInt(((aBoolean)?(1):(0)));
          _data.writeFloat(aFloat);
          _data.writeDouble(aDouble);
          _data.writeString(aString);
          // Flags 0 makes this a blocking call that waits for the reply. transact returns false
          // when the receiver did not handle the code; in that case, if a default implementation
          // is set, the call is redirected to it locally.
          boolean _status = mRemote.transact(Stub.TRANSACTION_basicTypes, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().basicTypes(anInt, aLong, aBoolean, aFloat, aDouble, aString);
            return;
          }
          // Rethrows an exception the receiver reported in the reply; otherwise returns normally.
          _reply.readException();
        }
        finally {
          // Both parcels go back to the pool on every path, including the early return and thrown
          // exceptions.
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onBandChanged(int band, int freq) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(band);
          _data.writeInt(freq);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onBandChanged, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onBandChanged(band, freq);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onFrequencyChanged(int freq) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(freq);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onFrequencyChanged, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onFrequencyChanged(freq);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onScaningFrequency(int freq, boolean isStop) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(freq);
          // isStop is sent as 1 or 0 and read back by onTransact as a non-zero test.
          _data.writeInt(((isStop)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_onScaningFrequency, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onScaningFrequency(freq, isStop);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onRadioStateChanged(int currentState, int errorCode) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(currentState);
          _data.writeInt(errorCode);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onRadioStateChanged, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onRadioStateChanged(currentState, errorCode);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      /**
       * Shared fallback for all Proxy instances, set through Stub.setDefaultImpl.
       */
      public static com.beltenor.serversdk.radio.IRadioListener sDefaultImpl;
    }
    /**
     * Codes are consecutive offsets from FIRST_CALL_TRANSACTION. Sender and receiver must agree on
     * them, so reordering the methods changes the wire protocol.
     */
    static final int TRANSACTION_basicTypes = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onBandChanged = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onFrequencyChanged = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_onScaningFrequency = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_onRadioStateChanged = (IBinder.FIRST_CALL_TRANSACTION + 4);
    /**
     * Accepts only the first non-null implementation and returns true; later calls, or a null
     * argument, leave the field unchanged and return false.
     */
    public static boolean setDefaultImpl(com.beltenor.serversdk.radio.IRadioListener impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.beltenor.serversdk.radio.IRadioListener getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, java.lang.String aString) throws android.os.RemoteException;
  public void onBandChanged(int band, int freq) throws android.os.RemoteException;
  public void onFrequencyChanged(int freq) throws android.os.RemoteException;
  public void onScaningFrequency(int freq, boolean isStop) throws android.os.RemoteException;
  public void onRadioStateChanged(int currentState, int errorCode) throws android.os.RemoteException;
  /**
   * No-op implementation whose asBinder returns null, so it has no binder to pass to another
   * process.
   */
  public static class Default implements com.beltenor.serversdk.radio.IRadioListener
  {
    @Override public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, java.lang.String aString)
    {
    }
    @Override public void onBandChanged(int band, int freq)
    {
    }
    @Override public void onFrequencyChanged(int freq)
    {
    }
    @Override public void onScaningFrequency(int freq, boolean isStop)
    {
    }
    @Override public void onRadioStateChanged(int currentState, int errorCode)
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
}
