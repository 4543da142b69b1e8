/*
 * The VHAL service's Binder interface (IVhalService) as VhalServiceBinder, VhalCallback and their callers use it:
 * AIDL-style Java, made by Debian's aidl tool from those calls (DESCRIPTOR = this class's name).
 */
package net.fennora.vhal;
public interface IVhalService extends android.os.IInterface
{
  /** Default implementation for IVhalService. */
  public static class Default implements net.fennora.vhal.IVhalService
  {
    @Override public int apiVersion() throws android.os.RemoteException
    {
      return 0;
    }
    @Override public java.util.List<net.fennora.vhal.VhalPropInfo> listProperties() throws android.os.RemoteException
    {
      return null;
    }
    @Override public net.fennora.vhal.VhalValue read(java.lang.String name, int areaId) throws android.os.RemoteException
    {
      return null;
    }
    @Override public void subscribe(java.lang.String name, int areaId, net.fennora.vhal.IVhalCallback callback) throws android.os.RemoteException
    {
    }
    @Override public void unsubscribe(java.lang.String name, int areaId, net.fennora.vhal.IVhalCallback callback) throws android.os.RemoteException
    {
    }
    @Override public int write(java.lang.String name, int areaId, net.fennora.vhal.VhalValue value) throws android.os.RemoteException
    {
      return 0;
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements net.fennora.vhal.IVhalService
  {
    private static final java.lang.String DESCRIPTOR = "net.fennora.vhal.IVhalService";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an net.fennora.vhal.IVhalService interface,
     * generating a proxy if needed.
     */
    public static net.fennora.vhal.IVhalService asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof net.fennora.vhal.IVhalService))) {
        return ((net.fennora.vhal.IVhalService)iin);
      }
      return new net.fennora.vhal.IVhalService.Stub.Proxy(obj);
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
        case TRANSACTION_apiVersion:
        {
          data.enforceInterface(descriptor);
          int _result = this.apiVersion();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_listProperties:
        {
          data.enforceInterface(descriptor);
          java.util.List<net.fennora.vhal.VhalPropInfo> _result = this.listProperties();
          reply.writeNoException();
          reply.writeTypedList(_result);
          return true;
        }
        case TRANSACTION_read:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          net.fennora.vhal.VhalValue _result = this.read(_arg0, _arg1);
          reply.writeNoException();
          if ((_result!=null)) {
            reply.writeInt(1);
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_subscribe:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          net.fennora.vhal.IVhalCallback _arg2;
          _arg2 = net.fennora.vhal.IVhalCallback.Stub.asInterface(data.readStrongBinder());
          this.subscribe(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unsubscribe:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          net.fennora.vhal.IVhalCallback _arg2;
          _arg2 = net.fennora.vhal.IVhalCallback.Stub.asInterface(data.readStrongBinder());
          this.unsubscribe(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_write:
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
          int _result = this.write(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements net.fennora.vhal.IVhalService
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
      @Override public int apiVersion() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_apiVersion, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().apiVersion();
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.util.List<net.fennora.vhal.VhalPropInfo> listProperties() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.util.List<net.fennora.vhal.VhalPropInfo> _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_listProperties, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().listProperties();
          }
          _reply.readException();
          _result = _reply.createTypedArrayList(net.fennora.vhal.VhalPropInfo.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public net.fennora.vhal.VhalValue read(java.lang.String name, int areaId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        net.fennora.vhal.VhalValue _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(name);
          _data.writeInt(areaId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_read, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().read(name, areaId);
          }
          _reply.readException();
          if ((0!=_reply.readInt())) {
            _result = net.fennora.vhal.VhalValue.CREATOR.createFromParcel(_reply);
          }
          else {
            _result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void subscribe(java.lang.String name, int areaId, net.fennora.vhal.IVhalCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(name);
          _data.writeInt(areaId);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_subscribe, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().subscribe(name, areaId, callback);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void unsubscribe(java.lang.String name, int areaId, net.fennora.vhal.IVhalCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(name);
          _data.writeInt(areaId);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_unsubscribe, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().unsubscribe(name, areaId, callback);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public int write(java.lang.String name, int areaId, net.fennora.vhal.VhalValue value) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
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
          boolean _status = mRemote.transact(Stub.TRANSACTION_write, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().write(name, areaId, value);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      public static net.fennora.vhal.IVhalService sDefaultImpl;
    }
    static final int TRANSACTION_apiVersion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_listProperties = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_read = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_subscribe = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_unsubscribe = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_write = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    public static boolean setDefaultImpl(net.fennora.vhal.IVhalService impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static net.fennora.vhal.IVhalService getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public int apiVersion() throws android.os.RemoteException;
  public java.util.List<net.fennora.vhal.VhalPropInfo> listProperties() throws android.os.RemoteException;
  public net.fennora.vhal.VhalValue read(java.lang.String name, int areaId) throws android.os.RemoteException;
  public void subscribe(java.lang.String name, int areaId, net.fennora.vhal.IVhalCallback callback) throws android.os.RemoteException;
  public void unsubscribe(java.lang.String name, int areaId, net.fennora.vhal.IVhalCallback callback) throws android.os.RemoteException;
  public int write(java.lang.String name, int areaId, net.fennora.vhal.VhalValue value) throws android.os.RemoteException;
}
