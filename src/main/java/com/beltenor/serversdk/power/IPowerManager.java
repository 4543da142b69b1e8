/*
 * The vendor power service's interface as PowerProxy calls it: AIDL-style Java, made by Debian's aidl tool from
 * those calls (DESCRIPTOR = this class's name).
 */
package com.beltenor.serversdk.power;
public interface IPowerManager extends android.os.IInterface
{
  /** Default implementation for IPowerManager. */
  public static class Default implements com.beltenor.serversdk.power.IPowerManager
  {
    @Override public int getAccState() throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getCurSreenSignal() throws android.os.RemoteException
    {
      return 0;
    }
    @Override public boolean isLongPressPower() throws android.os.RemoteException
    {
      return false;
    }
    @Override public void reboot(java.lang.String reason) throws android.os.RemoteException
    {
    }
    @Override public void registerPowerListener(com.beltenor.serversdk.power.IPowerListener listener) throws android.os.RemoteException
    {
    }
    @Override public void unregisterPowerListener(com.beltenor.serversdk.power.IPowerListener listener) throws android.os.RemoteException
    {
    }
    @Override public void registerScreenSateListener(com.beltenor.serversdk.power.IScreenStateListener listener) throws android.os.RemoteException
    {
    }
    @Override public void unregisterScreenSateListener(com.beltenor.serversdk.power.IScreenStateListener listener) throws android.os.RemoteException
    {
    }
    @Override public void setEssentialTaskState(java.lang.String packageName, int state) throws android.os.RemoteException
    {
    }
    @Override public void setScreenSignal(int channel, int singal) throws android.os.RemoteException
    {
    }
    @Override public void setWorkingCompleted(java.lang.String packageName, int workingState) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.beltenor.serversdk.power.IPowerManager
  {
    private static final java.lang.String DESCRIPTOR = "com.beltenor.serversdk.power.IPowerManager";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.beltenor.serversdk.power.IPowerManager interface,
     * generating a proxy if needed.
     */
    public static com.beltenor.serversdk.power.IPowerManager asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.beltenor.serversdk.power.IPowerManager))) {
        return ((com.beltenor.serversdk.power.IPowerManager)iin);
      }
      return new com.beltenor.serversdk.power.IPowerManager.Stub.Proxy(obj);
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
        case TRANSACTION_getAccState:
        {
          data.enforceInterface(descriptor);
          int _result = this.getAccState();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getCurSreenSignal:
        {
          data.enforceInterface(descriptor);
          int _result = this.getCurSreenSignal();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_isLongPressPower:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isLongPressPower();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_reboot:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.reboot(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_registerPowerListener:
        {
          data.enforceInterface(descriptor);
          com.beltenor.serversdk.power.IPowerListener _arg0;
          _arg0 = com.beltenor.serversdk.power.IPowerListener.Stub.asInterface(data.readStrongBinder());
          this.registerPowerListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unregisterPowerListener:
        {
          data.enforceInterface(descriptor);
          com.beltenor.serversdk.power.IPowerListener _arg0;
          _arg0 = com.beltenor.serversdk.power.IPowerListener.Stub.asInterface(data.readStrongBinder());
          this.unregisterPowerListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_registerScreenSateListener:
        {
          data.enforceInterface(descriptor);
          com.beltenor.serversdk.power.IScreenStateListener _arg0;
          _arg0 = com.beltenor.serversdk.power.IScreenStateListener.Stub.asInterface(data.readStrongBinder());
          this.registerScreenSateListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unregisterScreenSateListener:
        {
          data.enforceInterface(descriptor);
          com.beltenor.serversdk.power.IScreenStateListener _arg0;
          _arg0 = com.beltenor.serversdk.power.IScreenStateListener.Stub.asInterface(data.readStrongBinder());
          this.unregisterScreenSateListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setEssentialTaskState:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          this.setEssentialTaskState(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setScreenSignal:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          this.setScreenSignal(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setWorkingCompleted:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          this.setWorkingCompleted(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.beltenor.serversdk.power.IPowerManager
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
      @Override public int getAccState() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getAccState, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getAccState();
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
      @Override public int getCurSreenSignal() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getCurSreenSignal, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getCurSreenSignal();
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
      @Override public boolean isLongPressPower() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isLongPressPower, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isLongPressPower();
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void reboot(java.lang.String reason) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(reason);
          boolean _status = mRemote.transact(Stub.TRANSACTION_reboot, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().reboot(reason);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void registerPowerListener(com.beltenor.serversdk.power.IPowerListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_registerPowerListener, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().registerPowerListener(listener);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void unregisterPowerListener(com.beltenor.serversdk.power.IPowerListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_unregisterPowerListener, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().unregisterPowerListener(listener);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void registerScreenSateListener(com.beltenor.serversdk.power.IScreenStateListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_registerScreenSateListener, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().registerScreenSateListener(listener);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void unregisterScreenSateListener(com.beltenor.serversdk.power.IScreenStateListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_unregisterScreenSateListener, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().unregisterScreenSateListener(listener);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setEssentialTaskState(java.lang.String packageName, int state) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(packageName);
          _data.writeInt(state);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setEssentialTaskState, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setEssentialTaskState(packageName, state);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setScreenSignal(int channel, int singal) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(channel);
          _data.writeInt(singal);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setScreenSignal, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setScreenSignal(channel, singal);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setWorkingCompleted(java.lang.String packageName, int workingState) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(packageName);
          _data.writeInt(workingState);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setWorkingCompleted, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setWorkingCompleted(packageName, workingState);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.beltenor.serversdk.power.IPowerManager sDefaultImpl;
    }
    static final int TRANSACTION_getAccState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getCurSreenSignal = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_isLongPressPower = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_reboot = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_registerPowerListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_unregisterPowerListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_registerScreenSateListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_unregisterScreenSateListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_setEssentialTaskState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_setScreenSignal = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_setWorkingCompleted = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    public static boolean setDefaultImpl(com.beltenor.serversdk.power.IPowerManager impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.beltenor.serversdk.power.IPowerManager getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public int getAccState() throws android.os.RemoteException;
  public int getCurSreenSignal() throws android.os.RemoteException;
  public boolean isLongPressPower() throws android.os.RemoteException;
  public void reboot(java.lang.String reason) throws android.os.RemoteException;
  public void registerPowerListener(com.beltenor.serversdk.power.IPowerListener listener) throws android.os.RemoteException;
  public void unregisterPowerListener(com.beltenor.serversdk.power.IPowerListener listener) throws android.os.RemoteException;
  public void registerScreenSateListener(com.beltenor.serversdk.power.IScreenStateListener listener) throws android.os.RemoteException;
  public void unregisterScreenSateListener(com.beltenor.serversdk.power.IScreenStateListener listener) throws android.os.RemoteException;
  public void setEssentialTaskState(java.lang.String packageName, int state) throws android.os.RemoteException;
  public void setScreenSignal(int channel, int singal) throws android.os.RemoteException;
  public void setWorkingCompleted(java.lang.String packageName, int workingState) throws android.os.RemoteException;
}
