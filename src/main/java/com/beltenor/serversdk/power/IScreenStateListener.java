/*
 * Listener that the vendor power service calls when the welcome screen state changes (PowerProxy.ScreenStateListener):
 * AIDL-style Java, made by Debian's aidl tool from that call.
 */
package com.beltenor.serversdk.power;
public interface IScreenStateListener extends android.os.IInterface
{
  /** Default implementation for IScreenStateListener. */
  public static class Default implements com.beltenor.serversdk.power.IScreenStateListener
  {
    @Override public void onWelScreenStateChange(int screenState) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.beltenor.serversdk.power.IScreenStateListener
  {
    private static final java.lang.String DESCRIPTOR = "com.beltenor.serversdk.power.IScreenStateListener";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.beltenor.serversdk.power.IScreenStateListener interface,
     * generating a proxy if needed.
     */
    public static com.beltenor.serversdk.power.IScreenStateListener asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.beltenor.serversdk.power.IScreenStateListener))) {
        return ((com.beltenor.serversdk.power.IScreenStateListener)iin);
      }
      return new com.beltenor.serversdk.power.IScreenStateListener.Stub.Proxy(obj);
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
        case TRANSACTION_onWelScreenStateChange:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          this.onWelScreenStateChange(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.beltenor.serversdk.power.IScreenStateListener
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
      @Override public void onWelScreenStateChange(int screenState) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(screenState);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onWelScreenStateChange, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onWelScreenStateChange(screenState);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.beltenor.serversdk.power.IScreenStateListener sDefaultImpl;
    }
    static final int TRANSACTION_onWelScreenStateChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    public static boolean setDefaultImpl(com.beltenor.serversdk.power.IScreenStateListener impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.beltenor.serversdk.power.IScreenStateListener getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void onWelScreenStateChange(int screenState) throws android.os.RemoteException;
}
