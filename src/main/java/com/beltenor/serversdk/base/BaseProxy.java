package com.beltenor.serversdk.base;

import android.os.IBinder;
import android.os.IInterface;

import com.beltenor.serversdk.server.ISvrConnListener;
import com.beltenor.serversdk.server.OnSrvConnChangeListener;
import com.beltenor.serversdk.server.SvrMngProxy;

import java.lang.reflect.ParameterizedType;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of every SDK proxy: finds the proxy's server binder by {@link #getServerName()} in the server registry
 * ({@link SvrMngProxy}), keeps it as {@code mInterface}, and follows the server's connection state so that a
 * reconnected server gets the proxy's callbacks again ({@link #reRegisterCallBacks()}).
 */
public abstract class BaseProxy<T extends IInterface> {

    protected T mInterface;

    private final CopyOnWriteArrayList<OnSrvConnChangeListener> mConnChangeListeners = new CopyOnWriteArrayList<>();

    private boolean mSvrConnListenerRegistered;

    private final ISvrConnListener.Stub mSvrConnListener = new ISvrConnListener.Stub() {
        @Override
        public void onSvrConnStatusChanged(boolean isConn) {
            synchronized (BaseProxy.this) {
                mInterface = null;
            }
            if (isConn && isAvailableUseSvr()) {
                reRegisterCallBacks();
            }
            for (OnSrvConnChangeListener listener : mConnChangeListeners) {
                listener.onSrvConnChange(isConn);
            }
        }
    };

    protected BaseProxy() {
        registerSvrConnListener();
    }

    public abstract String getServerName();

    /** Registers the proxy's callbacks with a (re)connected server; proxies that keep callbacks override it. */
    public void reRegisterCallBacks() {
    }

    public void registerConnChangeListener(OnSrvConnChangeListener listener) {
        if (listener != null) {
            mConnChangeListeners.addIfAbsent(listener);
        }
    }

    public T getInterface() {
        isAvailableUseSvr();
        return mInterface;
    }

    public synchronized boolean isAvailableUseSvr() {
        if (mInterface != null && mInterface.asBinder().isBinderAlive()) {
            return true;
        }
        registerSvrConnListener();
        IBinder binder = SvrMngProxy.getInstance().getClientBinder(getServerName());
        mInterface = binder == null ? null : asInterface(binder);
        return mInterface != null;
    }

    private synchronized void registerSvrConnListener() {
        if (!mSvrConnListenerRegistered && SvrMngProxy.getInstance().getServer() != null) {
            SvrMngProxy.getInstance().registerSvrConnListener(getServerName(), mSvrConnListener);
            mSvrConnListenerRegistered = true;
        }
    }

    /** {@code T.Stub.asInterface(binder)} for the interface type this proxy is declared with. */
    @SuppressWarnings("unchecked")
    private T asInterface(IBinder binder) {
        try {
            Class<?> type = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            Class<?> stub = Class.forName(type.getName() + "$Stub", true, type.getClassLoader());
            return (T) stub.getMethod("asInterface", IBinder.class).invoke(null, binder);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return null;
        }
    }
}
