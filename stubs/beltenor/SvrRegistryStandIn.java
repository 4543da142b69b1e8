/*
 * Stands in for the head unit's server registry, the Binder service "com.beltenor.SVR_MNG_SERVICE" that the vendor
 * SDK (com.beltenor.serversdk.server.SvrMngProxy) finds through ServiceManager. One per process, like the real one:
 * servers add their binders under a name, clients look them up and are told when a named server comes or goes.
 */
package beltenor;

import android.os.IBinder;
import android.os.RemoteException;

import com.beltenor.serversdk.server.ISvrConnListener;
import com.beltenor.serversdk.server.ISvrManager;

import org.robolectric.shadows.ShadowServiceManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SvrRegistryStandIn extends ISvrManager.Stub {
    public static final String NAME = "com.beltenor.SVR_MNG_SERVICE";
    private static SvrRegistryStandIn sInstance;

    private final Map<String, IBinder> mServers = new ConcurrentHashMap<>();
    private final Map<String, IBinder> mSvrListeners = new ConcurrentHashMap<>();
    private final Map<String, List<ISvrConnListener>> mConnListeners = new ConcurrentHashMap<>();
    private volatile boolean mWelcomeFinished;

    /** Starts the registry (once per process) and publishes it in ServiceManager under {@link #NAME}. */
    public static synchronized SvrRegistryStandIn start() {
        if (sInstance == null) sInstance = new SvrRegistryStandIn();
        ShadowServiceManager.addBinderService(NAME, ISvrManager.class, sInstance);
        return sInstance;
    }

    /** The named server's process died: it leaves the registry and its watchers are told. */
    public void serverDied(String server) {
        if (mServers.remove(server) != null) notifyConn(server, false);
    }

    public boolean isWelcomeFinished() {
        return mWelcomeFinished;
    }

    @Override
    public IBinder getServer(String server) {
        return server == null ? null : mServers.get(server);
    }

    @Override
    public void registerSvrListener(String server, IBinder iBinder) {
        mSvrListeners.put(server, iBinder);
    }

    @Override
    public void unregisterSvrListener(String server) {
        mSvrListeners.remove(server);
    }

    @Override
    public void registerSvrConnListener(String server, ISvrConnListener listener) {
        List<ISvrConnListener> list = mConnListeners.computeIfAbsent(server, k -> new CopyOnWriteArrayList<>());
        for (ISvrConnListener l : list) if (l.asBinder() == listener.asBinder()) return;
        list.add(listener);
    }

    @Override
    public void unregisterSvrConnListener(String server, ISvrConnListener listener) {
        List<ISvrConnListener> list = mConnListeners.get(server);
        if (list != null) list.removeIf(l -> l.asBinder() == listener.asBinder());
    }

    @Override
    public void setStartWelcomeFinsh(boolean finsh) {
        mWelcomeFinished = finsh;
    }

    @Override
    public void addServerAndLinkDeath(String server, String serverAction, IBinder iBinder) throws RemoteException {
        addServer(serverAction, iBinder);
        iBinder.linkToDeath(() -> serverDied(serverAction), 0);
    }

    @Override
    public void addServer(String server, IBinder iBinder) {
        mServers.put(server, iBinder);
        notifyConn(server, true);
    }

    private void notifyConn(String server, boolean isConn) {
        List<ISvrConnListener> list = mConnListeners.get(server);
        if (list == null) return;
        for (ISvrConnListener l : list) {
            try {
                l.onSvrConnStatusChanged(isConn);
            } catch (RemoteException e) {
                list.remove(l);
            }
        }
    }
}
