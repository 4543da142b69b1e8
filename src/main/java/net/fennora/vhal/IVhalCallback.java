/*
 * The VHAL service's Binder interface (IVhalCallback) as VhalServiceBinder, VhalCallback and their callers use it:
 * AIDL-style Java, made by Debian's aidl tool from those calls (DESCRIPTOR = this class's name).
 */
package net.fennora.vhal;
public interface IVhalCallback extends android.os.IInterface
{
  /** Default implementation for IVhalCallback. */
  public static class Default implements net.fennora.vhal.IVhalCallback
  {
    @Override public void onChange(java.lang.String name, int areaId, net.fennora.vhal.VhalValue value) throws android.os.RemoteException
    {
    }
    @Override public void onError(java.lang.String name, int areaId) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements net.fennora.vhal.IVhalCallback
  {
    private static final java.lang.String DESCRIPTOR = "net.fennora.vhal.IVhalCallback";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an net.fennora.vhal.IVhalCallback interface,
     * generating a proxy if needed.
     */
    public static net.fennora.vhal.IVhalCallback asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof net.fennora.vhal.IVhalCallback))) {
        return ((net.fennora.vhal.IVhalCallback)iin);
      }
      return new net.fennora.vhal.IVhalCallback.Stub.Proxy(obj);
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
        case TRANSACTION_onChange:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          net.fennora.vhal.VhalValue _arg2;
          if ((0!=data.readInt())) {
            _arg2 = net.fennora.vhal.VhalValue.CREATOR.createFromParcel(data);
          }
          else {
            _arg2 = null;
          }
          this.onChange(_arg0, _arg1, _arg2);
          return true;
        }
        case TRANSACTION_onError:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          this.onError(_arg0, _arg1);
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements net.fennora.vhal.IVhalCallback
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
      @Override public void onChange(java.lang.String name, int areaId, net.fennora.vhal.VhalValue value) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(name);
          _data.writeInt(areaId);
          if ((value!=null)) {
            _data.writeInt(1);
            value.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_onChange, _data, null, android.os.IBinder.FLAG_ONEWAY);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onChange(name, areaId, value);
            return;
          }
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void onError(java.lang.String name, int areaId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(name);
          _data.writeInt(areaId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onError, _data, null, android.os.IBinder.FLAG_ONEWAY);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onError(name, areaId);
            return;
          }
        }
        finally {
          _data.recycle();
        }
      }
      public static net.fennora.vhal.IVhalCallback sDefaultImpl;
    }
    static final int TRANSACTION_onChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    public static boolean setDefaultImpl(net.fennora.vhal.IVhalCallback impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static net.fennora.vhal.IVhalCallback getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void onChange(java.lang.String name, int areaId, net.fennora.vhal.VhalValue value) throws android.os.RemoteException;
  public void onError(java.lang.String name, int areaId) throws android.os.RemoteException;
}
