/*
 * Wraps a remote manager service that is looked up by name through the platform service registry,
 * caches its interface, and fetches it again when the binder is dead. Each forwarding method first
 * calls getServer, which fetches the interface on first use or when the cached binder fails its
 * alive and ping checks. The method then passes the call on only if an interface was obtained.
 * Lookup and remote-call failures are printed and swallowed, so callers learn nothing beyond a
 * null from the lookup methods. The cached interface is the shared state, and it is locked only
 * inside getServer.
 */
package com.beltenor.serversdk.server;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.lang.reflect.Method;
import java.util.Objects;

public class SvrMngProxy {
    /**
     * Shared instance, created on the first getInstance call and returned by every later call.
     */
    private static SvrMngProxy mSvrMgrProxy = null;
    private String TAG = "SVR_MNG_SvrMngProxy";
    /**
     * Cached remote manager; it stays null until a lookup succeeds.
     */
    private ISvrManager mSvrManger = null;

    public SvrMngProxy() {
        // Tries to connect at construction, so the cache is usually filled before the first
        // forwarded call.
        getServer();
    }

    public static SvrMngProxy getInstance() {
        if (mSvrMgrProxy == null) {
            mSvrMgrProxy = new SvrMngProxy();
        }
        return mSvrMgrProxy;
    }

    private ISvrManager getNewStub() {
        // getService is static, so invoke ignores the receiver object passed to it.
        Object obj = new Object();
        try {
            // Hidden API, reached through reflection
            Class<?> cls = Class.forName("android.os.ServiceManager");
            Method declaredMethod = cls.getMethod("getService", String.class);
            this.mSvrManger = ISvrManager.Stub.asInterface((IBinder) declaredMethod.invoke(obj, getServiceName()));
        } catch (Exception e) {
            // On any failure the field keeps its previous value, so a refresh that fails can leave
            // an earlier interface in place.
            e.printStackTrace();
        }
        return this.mSvrManger;
    }

    @Deprecated
    public void addServer(String str, IBinder iBinder) {
        addServer((String) null, str, iBinder);
    }

    /**
     * Reads the cached field without calling getServer, so this returns null until an earlier call
     * has connected; a RemoteException also gives null.
     */
    public IBinder getClientBinder(String str) {
        try {
            if (this.mSvrManger == null) {
                return null;
            }
            return this.mSvrManger.getServer(str);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public ISvrManager getServer() {
        synchronized (this) {
            if (this.mSvrManger == null) {
                getNewStub();
            }
            if (this.mSvrManger == null) {
                return null;
            }
            // A binder that is alive and answers a ping is reused as it is. Otherwise one refresh
            // is tried and its result is returned without being checked again.
            if (this.mSvrManger.asBinder().isBinderAlive() && this.mSvrManger.asBinder().pingBinder()) {
                Objects.toString(this.mSvrManger);
                return this.mSvrManger;
            }
            getNewStub();
            return this.mSvrManger;
        }
    }

    public String getServiceName() {
        return "com.beltenor.SVR_MNG_SERVICE";
    }

    public void registerSvrConnListener(String str, ISvrConnListener iSvrConnListener) {
        Objects.toString(iSvrConnListener);
        try {
            getServer();
            if (this.mSvrManger != null) {
                this.mSvrManger.registerSvrConnListener(str, iSvrConnListener);
            }
        } catch (Exception e) {
            // Exceptions of any kind are printed and dropped, so the caller cannot tell whether
            // registration happened.
            e.printStackTrace();
        }
    }

    public void registerSvrListener(String str, IBinder iBinder) {
        Objects.toString(iBinder);
        try {
            getServer();
            if (this.mSvrManger != null) {
                this.mSvrManger.registerSvrListener(str, iBinder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStartWelcomeFinsh(boolean z) {
        try {
            getServer();
            if (this.mSvrManger != null) {
                this.mSvrManger.setStartWelcomeFinsh(z);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterSvrConnListener(String str, ISvrConnListener iSvrConnListener) {
        Objects.toString(iSvrConnListener);
        try {
            getServer();
            if (this.mSvrManger != null) {
                this.mSvrManger.unregisterSvrConnListener(str, iSvrConnListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterSvrListener(String str) {
        try {
            getServer();
            if (this.mSvrManger != null) {
                this.mSvrManger.unregisterSvrListener(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addServer(String str, String str2, IBinder iBinder) {
        // This dereference sits outside the try block, so a null binder throws
        // NullPointerException to the caller instead of being swallowed.
        iBinder.toString();
        try {
            getServer();
            if (this.mSvrManger != null) {
                // With a null first argument the binder is registered under str2 alone. Any other
                // value goes to the variant that also takes it; for example addServer("a", "svc",
                // b) calls addServerAndLinkDeath("a", "svc", b).
                if (str == null) {
                    this.mSvrManger.addServer(str2, iBinder);
                } else {
                    this.mSvrManger.addServerAndLinkDeath(str, str2, iBinder);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
