/*
 * Listener that the vendor power service calls with ACC, power-state, screen-signal, sleep and essential-task events
 * (PowerProxy.PowerListener): AIDL-style Java, made by Debian's aidl tool from those calls.
 */
package com.beltenor.serversdk.power;
public interface IPowerListener extends android.os.IInterface
{
  /** Default implementation for IPowerListener. */
  public static class Default implements com.beltenor.serversdk.power.IPowerListener
  {
    @Override public void onAccStateChanage(int accState) throws android.os.RemoteException
    {
    }
    @Override public void onEssentialTaskReq() throws android.os.RemoteException
    {
    }
    @Override public void onPowerStateChanage(int workingState) throws android.os.RemoteException
    {
    }
    @Override public void onScreenSignalChange(int nSignal, int nSignalParam) throws android.os.RemoteException
    {
    }
    @Override public void onSleeping() throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.beltenor.serversdk.power.IPowerListener
  {
    private static final java.lang.String DESCRIPTOR = "com.beltenor.serversdk.power.IPowerListener";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.beltenor.serversdk.power.IPowerListener interface,
     * generating a proxy if needed.
     */
    public static com.beltenor.serversdk.power.IPowerListener asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.beltenor.serversdk.power.IPowerListener))) {
        return ((com.beltenor.serversdk.power.IPowerListener)iin);
      }
      return new com.beltenor.serversdk.power.IPowerListener.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_onAccStateChanage:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          this.onAccStateChanage(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onEssentialTaskReq:
        {
          data.enforceInterface(descriptor);
          this.onEssentialTaskReq();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onPowerStateChanage:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          this.onPowerStateChanage(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onScreenSignalChange:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          this.onScreenSignalChange(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onSleeping:
        {
          data.enforceInterface(descriptor);
          this.onSleeping();
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.beltenor.serversdk.power.IPowerListener
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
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
      @Override public void onAccStateChanage(int accState) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(accState);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onAccStateChanage, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onAccStateChanage(accState);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onEssentialTaskReq() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onEssentialTaskReq, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onEssentialTaskReq();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onPowerStateChanage(int workingState) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(workingState);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onPowerStateChanage, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onPowerStateChanage(workingState);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onScreenSignalChange(int nSignal, int nSignalParam) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(nSignal);
          _data.writeInt(nSignalParam);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onScreenSignalChange, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onScreenSignalChange(nSignal, nSignalParam);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onSleeping() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onSleeping, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onSleeping();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.beltenor.serversdk.power.IPowerListener sDefaultImpl;
    }
    static final int TRANSACTION_onAccStateChanage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onEssentialTaskReq = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onPowerStateChanage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_onScreenSignalChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_onSleeping = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    public static boolean setDefaultImpl(com.beltenor.serversdk.power.IPowerListener impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.beltenor.serversdk.power.IPowerListener getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void onAccStateChanage(int accState) throws android.os.RemoteException;
  public void onEssentialTaskReq() throws android.os.RemoteException;
  public void onPowerStateChanage(int workingState) throws android.os.RemoteException;
  public void onScreenSignalChange(int nSignal, int nSignalParam) throws android.os.RemoteException;
  public void onSleeping() throws android.os.RemoteException;
}
