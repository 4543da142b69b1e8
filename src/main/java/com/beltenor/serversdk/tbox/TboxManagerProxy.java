/*
 * Client-side facade over a remote service interface, reached through the inherited mInterface and
 * guarded by the inherited isAvailableUseSvr(). One shared instance forwards each public call to
 * the matching remote method. Each forwarding method checks isAvailableUseSvr(), calls mInterface
 * when it passes, usually logs an error when it does not, and catches RemoteException by printing
 * the stack trace instead of rethrowing. The getters that return a value fall back to an empty
 * string or -1, while most other calls return nothing and report their outcome through the
 * IResultInterface callback passed in. Every listener registration is also kept in a local list or
 * map, so reRegisterCallBacks() can send all of them to the service again.
 */
package com.beltenor.serversdk.tbox;

import android.os.RemoteException;
import android.util.Log;

import com.beltenor.serversdk.base.BaseProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The generic parameter ITSManager is the type of the inherited mInterface. The base class also
 * supplies isAvailableUseSvr(), which decides on every call whether the remote side is used.
 */
public class TboxManagerProxy extends BaseProxy<ITSManager> {
    /**
     * Holds the shared instance that getInstance() creates lazily. It is public and non-final, so
     * other code can read or reassign it directly.
     */
    public static TboxManagerProxy mInstance;

    private final String TAG = "TboxManagerProxy";

    /**
     * The whole check-and-create runs under the class lock, so two threads racing on the first
     * call cannot both build an instance. Every later call still takes the lock and only returns
     * the stored instance.
     */
    public static TboxManagerProxy getInstance() {
        synchronized (TboxManagerProxy.class) {
            if (mInstance == null) {
                mInstance = new TboxManagerProxy();
            }
            return mInstance;
        }
    }

    /**
     * Local caches of registered listeners, one list per callback kind. The regist methods check
     * contains() before adding, which uses equals(), so a listener appears at most once per list.
     * These caches are the only source reRegisterCallBacks() reads from.
     */
    private List<ICallListener> mCallListeners = new ArrayList<ICallListener>();
    private List<ITboxConnectListener> mTboxConnectListeners = new ArrayList<ITboxConnectListener>();
    private List<ITboxFileListener> mTboxFileListeners = new ArrayList<ITboxFileListener>();
    private List<ITboxNotifyListener> mTboxNotifyListeners = new ArrayList<ITboxNotifyListener>();
    private List<ITboxSingalListener> mTboxSingalListeners = new ArrayList<ITboxSingalListener>();
    private List<ITboxDiagnosticLinstener> mTboxDiagnosticLinsteners = new ArrayList<ITboxDiagnosticLinstener>();
    private List<ITboxInterNetDataChannel> mTboxInterNetDataChannelListeners = new ArrayList<ITboxInterNetDataChannel>();
    /**
     * Holds one remote-job listener per job id. Registering a second listener for an id replaces
     * the first in this map, and one listener object may sit under several ids.
     */
    private Map<Integer, IRmtJobListener> mIRmtJobListeners = new HashMap<Integer, IRmtJobListener>();
    /**
     * Maps an event id to the listeners registered for it. The outer map is a ConcurrentHashMap,
     * but each per-id value is a plain ArrayList, created on the first registration for that id.
     */
    private Map<Integer, ArrayList<IBoxEventListener>> mEventListeners = new ConcurrentHashMap<Integer, ArrayList<IBoxEventListener>>();
    /**
     * Maps a property id to its change listeners, with the same layout as mEventListeners. Entries
     * are created lazily by registerTboxPropertyChangeListener.
     */
    private Map<Integer, ArrayList<ITboxPropertyChangeListener>> mTboxProVarChangeListeners = new ConcurrentHashMap<Integer, ArrayList<ITboxPropertyChangeListener>>();

    @Override
    public String getServerName() {
        // The service name string that this override hands to the base class.
        return "com.beltenor.tbox.service";
    }

    // Registers all cached listeners with the service again, e.g. after it reconnects.
    @Override
    public void reRegisterCallBacks() {
        // The cache helpers run in a fixed order: the call, signal, connect, file, notify and
        // diagnostic lists, then the job, property and event maps, and last the data-channel list.
        // Each helper does nothing when its cache is empty. Each one also catches RemoteException
        // itself, so a failure for one kind of listener never stops the kinds after it from being
        // sent.
        reRegistCallListeners();
        reRegistWanSingalListeners();
        reRegistTboxConnectListener();
        reRegistFileListener();
        reRegistNotifyListener();
        reRegistDiagnosticListeners();
        reRegisterRmtJobListeners();
        reRegisterTboxPropertyChangeListeners();
        reRegisterTboxEventListeners();
        reRegistInterNetDataChannelListeners();
    }

    /**
     * The size is read once, and items are read by index. isAvailableUseSvr() is checked again for
     * each listener, so if the service becomes unusable part way through, the rest are skipped
     * with no log. The try sits inside the loop, so a RemoteException for one listener is printed
     * and the loop goes on with the next.
     */
    private void reRegistInterNetDataChannelListeners() {
        if (mTboxInterNetDataChannelListeners == null) return;
        int size = mTboxInterNetDataChannelListeners.size();
        for (int i = 0; i < size; i++) {
            ITboxInterNetDataChannel listener = mTboxInterNetDataChannelListeners.get(i);
            if (listener != null && isAvailableUseSvr()) {
                try {
                    mInterface.registTboxInterNetDataChannelListener(listener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses the same per-listener loop as the data-channel helper, sending each cached signal
     * listener back through registWanSingalListener. A failure on one entry does not end the loop.
     */
    private void reRegistWanSingalListeners() {
        if (mTboxSingalListeners == null) return;
        int size = mTboxSingalListeners.size();
        for (int i = 0; i < size; i++) {
            ITboxSingalListener listener = mTboxSingalListeners.get(i);
            if (listener != null && isAvailableUseSvr()) {
                try {
                    mInterface.registWanSingalListener(listener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends each cached call listener again, one remote call per entry, skipping null entries and
     * any entry met while the service is unusable.
     */
    private void reRegistCallListeners() {
        if (mCallListeners == null) return;
        int size = mCallListeners.size();
        for (int i = 0; i < size; i++) {
            ICallListener listener = mCallListeners.get(i);
            if (listener != null && isAvailableUseSvr()) {
                try {
                    mInterface.registCallListener(listener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Re-sends each cached connect listener. Because unRegistTboxConnectListener removes from the
     * cache first, a listener the caller unregistered is not brought back here.
     */
    private void reRegistTboxConnectListener() {
        if (mTboxConnectListeners == null) return;
        int size = mTboxConnectListeners.size();
        for (int i = 0; i < size; i++) {
            ITboxConnectListener listener = mTboxConnectListeners.get(i);
            if (listener != null && isAvailableUseSvr()) {
                try {
                    mInterface.registTboxConnectListener(listener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Re-sends each cached file listener, with the isAvailableUseSvr() check and the
     * RemoteException catch applied per entry.
     */
    private void reRegistFileListener() {
        if (mTboxFileListeners == null) return;
        int size = mTboxFileListeners.size();
        for (int i = 0; i < size; i++) {
            ITboxFileListener listener = mTboxFileListeners.get(i);
            if (listener != null && isAvailableUseSvr()) {
                try {
                    mInterface.registTboxFileListener(listener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Re-sends each cached notify listener. The remote method name matches the one
     * registNotifyListener uses, so a replay gives the same result as the original registration.
     */
    private void reRegistNotifyListener() {
        if (mTboxNotifyListeners == null) return;
        int size = mTboxNotifyListeners.size();
        for (int i = 0; i < size; i++) {
            ITboxNotifyListener listener = mTboxNotifyListeners.get(i);
            if (listener != null && isAvailableUseSvr()) {
                try {
                    mInterface.registNotifyListener(listener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Re-sends each cached diagnostic listener through registTboxDiagnosticInfoListener, the same
     * remote method that registDiagnosticListener calls.
     */
    private void reRegistDiagnosticListeners() {
        if (mTboxDiagnosticLinsteners == null) return;
        int size = mTboxDiagnosticLinsteners.size();
        for (int i = 0; i < size; i++) {
            ITboxDiagnosticLinstener listener = mTboxDiagnosticLinsteners.get(i);
            if (listener != null && isAvailableUseSvr()) {
                try {
                    mInterface.registTboxDiagnosticInfoListener(listener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Sends every jobId-to-listener pair again, in HashMap iteration order, which has no set
     * order. The try wraps the whole loop, so the first RemoteException stops the remaining pairs.
     * These calls go straight to mInterface without the per-call isAvailableUseSvr() check that
     * the list helpers make.
     */
    private void reRegisterRmtJobListeners() {
        if(mIRmtJobListeners == null) return;
        if(mIRmtJobListeners.isEmpty()) return;
        Set<Map.Entry<Integer, IRmtJobListener> > entrySet = mIRmtJobListeners.entrySet();
        try {
            Iterator<Map.Entry<Integer, IRmtJobListener>> iterator = entrySet.iterator();
            while(iterator.hasNext()) {
                Map.Entry<Integer, IRmtJobListener> entry = iterator.next();
                mInterface.registerRmtJobListener(entry.getKey(), entry.getValue());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the map into one call per (eventId, listener) pair. For example, {7: [A, B], 9: [A]}
     * yields (7,A), (7,B) and (9,A). The try is outside both loops, so a RemoteException on any
     * pair ends the whole replay.
     */
    private void reRegisterTboxEventListeners() {
        if (mEventListeners == null) return;
        if (mEventListeners.isEmpty()) return;
        Set<Map.Entry<Integer, ArrayList<IBoxEventListener> > > entrySet = mEventListeners.entrySet();
        try {
            Iterator<Map.Entry<Integer, ArrayList<IBoxEventListener>>> iterator = entrySet.iterator();
            while(iterator.hasNext()) {
                Map.Entry<Integer, ArrayList<IBoxEventListener>> entry = iterator.next();
                ArrayList<IBoxEventListener> list = entry.getValue();
                for (IBoxEventListener listener : list) {
                    mInterface.registerTboxEventListener(entry.getKey(), listener);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like the event replay, one registerTboxPropertyChangeListener call per (property,
     * listener) pair. The ConcurrentHashMap iterator is weakly consistent, so a property added
     * while this runs may or may not be visited.
     */
    private void reRegisterTboxPropertyChangeListeners() {
        if(mTboxProVarChangeListeners == null) return;
        if(mTboxProVarChangeListeners.isEmpty()) return;
        Set<Map.Entry<Integer, ArrayList<ITboxPropertyChangeListener> > > entrySet = mTboxProVarChangeListeners.entrySet();
        try {
            Iterator<Map.Entry<Integer, ArrayList<ITboxPropertyChangeListener>>> iterator = entrySet.iterator();
            while(iterator.hasNext()) {
                Map.Entry<Integer, ArrayList<ITboxPropertyChangeListener>> entry = iterator.next();
                ArrayList<ITboxPropertyChangeListener> list = entry.getValue();
                for (ITboxPropertyChangeListener listener : list) {
                    mInterface.registerTboxPropertyChangeListener(entry.getKey(), listener);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the remote value when the service is usable. If it is not, or if the remote call
     * throws, the result is "", so an empty result alone cannot tell the caller which case
     * occurred.
     */
    @Deprecated
    public String getTboxCertID() {
        try {
            if (isAvailableUseSvr()) {
                return mInterface.getTboxCertID();
            }
            Log.e(TAG, "interface not registered. Can't system interface");
            return "";
        } catch (RemoteException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * type is forwarded unchanged with no range check here. The same empty-string fallback covers
     * both an unusable service and a RemoteException.
     */
    public String getTboxSoftVersion(int type) {
        try {
            if (isAvailableUseSvr()) {
                return mInterface.getTboxSoftVersion(type);
            }
            Log.e(TAG, "interface not registered. Can't system interface");
            return "";
        } catch (RemoteException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Follows the same string-getter pattern with an explicit else. Only the wording of the log
     * differs from the getters above.
     */
    public String getTboxFirmVersion() {
        try {
            if (isAvailableUseSvr()) {
                return mInterface.getTboxFirmVersion();
            }
            else {
                Log.e(TAG, "interface not registered. Can't get interface");
                return "";
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns "" when the service is unusable or the call throws, so callers that compare against
     * "" handle both failure paths together.
     */
    public String getHardWareVersion() {
        try {
            if (isAvailableUseSvr()) {
                return mInterface.getHardWareVersion();
            }
            else {
                Log.e(TAG, "interface not registered. Can't get interface");
                return "";
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Deprecated
    public String getTboxTUID() {
        try {
            if (isAvailableUseSvr()) {
                return mInterface.getTboxTUID();
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
                return "";
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Also deprecated but still working. It returns the remote string or "" on either failure
     * path.
     */
    @Deprecated
    public String getTboxICCID() {
        try {
            if (isAvailableUseSvr()) {
                return mInterface.getTboxICCID();
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
                return "";
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * -1 is returned both when the service is unusable and when the remote call throws. A -1 sent
     * by the service itself would look the same to the caller.
     */
    public int getTboxConnectStatus() {
        try {
            if (isAvailableUseSvr()) {
                return mInterface.getTboxConnectStatus();
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
                return -1;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Uses the same -1 fallback as getTboxConnectStatus. Any other value is whatever the remote
     * side returned.
     */
    public int getWansSingalCsq() {
        try {
            if (isAvailableUseSvr()) {
                return mInterface.getWansSingalCsq();
            } else {
                Log.e(TAG,
                        "interface not registered. Can't system interface");
                return -1;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Uses the same -1 fallback. The int comes from getWansSingalCops with no conversion on this
     * side.
     */
    public int getWansSingalCops() {
        try {
            if (isAvailableUseSvr()) {
                return mInterface.getWansSingalCops();
            } else {
                Log.e(TAG,
                        "interface not registered. Can't system interface");
                return -1;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * The log line has SSID, security, encrypt and the callback, but not the password. The public
     * name differs from the remote connectWifi it calls, and the outcome reaches the caller only
     * through inf.
     */
    public void connectNetWork(String SSID, int security, int encrypt, String password, IResultInterface inf) {
        Log.d(TAG, "connectNetWork..SSID.." + SSID + "security.." + security + "encrypt.." + encrypt + "IResultInterface.." + inf);
        try {
            if (isAvailableUseSvr()) {
                mInterface.connectWifi(SSID, security, encrypt, password, inf);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-null listener is added to the cache only when no equal entry exists, then forwarded. A
     * null listener skips the cache but is still passed to the service. If the service is unusable
     * now, the cached entry is what reRegisterCallBacks() sends when it next runs.
     */
    public void registTboxConnectListener(
            ITboxConnectListener listener) {
        Log.d(TAG, "Call registTboxConnectListener..listener.." + listener);
        try {
            if (listener != null) {
                if (!mTboxConnectListeners.contains(listener)) {
                    mTboxConnectListeners.add(listener);
                }
            }
            if (isAvailableUseSvr()) {
                mInterface.registTboxConnectListener(listener);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the listener from the cache before calling the service, so a later replay will not
     * register it again even if the remote unregister fails or is skipped.
     */
    public void unRegistTboxConnectListener(
            ITboxConnectListener listener) {
        Log.d(TAG, "Call unRegistTboxConnectListener..listener.." + listener);
        try {
            if (listener != null) {
                if (mTboxConnectListeners.contains(listener)) {
                    mTboxConnectListeners.remove(listener);
                }
            }
            if (isAvailableUseSvr()) {
                mInterface.unRegistTboxConnectListener(listener);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns nothing despite its get prefix. The remote checkIMEIcode call gets inf, and any
     * result comes back through it.
     */
    public void getIMEINumber(IResultInterface inf) {
        Log.d(TAG, "Call getIMEINumber..IResultInterface.." + inf);
        try {
            if (isAvailableUseSvr()) {
                mInterface.checkIMEIcode(inf);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the cache-then-forward order here too. A duplicate call with the same listener
     * leaves the cache unchanged but still calls the service again.
     */
    public void registCallListener(ICallListener listener) {
        Log.d(TAG, "Call registCallListener..listener.." + listener);
        try {
            if (listener != null) {
              if (!mCallListeners.contains(listener)) {
                  mCallListeners.add(listener);
              }
            }
            if (isAvailableUseSvr()) {
                mInterface.registCallListener(listener);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes from mCallListeners first, then asks the service to drop the listener. When the
     * service is unusable, only the local removal happens.
     */
    public void unRegistCallListener(ICallListener listener) {
        Log.d(TAG, "Call unRegistCallListener..listener.." + listener);
        try {
            if (listener != null) {
              if (mCallListeners.contains(listener)) {
                  mCallListeners.remove(listener);
              }
            }
            if (isAvailableUseSvr()) {
                mInterface.unRegistCallListener(listener);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike its neighbours, this logs nothing on entry, only the error when the service is
     * unusable. The state is delivered through inf.
     */
    public void checkInterNetDataChannelState(IResultInterface inf) {
        try {
            if (isAvailableUseSvr()) {
                mInterface.checkNetWorkChannelState(inf);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * tboxEventType is passed unchanged to sendCallToTbox, a remote method with a different name,
     * and the reply goes to inf.
     */
    public void requestCallToTbox(int tboxEventType, IResultInterface inf) {
        Log.d(TAG, "Call requestCallToTbox..tboxEventType.." + tboxEventType + "IResultInterface.." + inf);
        try {
            if (isAvailableUseSvr()) {
                mInterface.sendCallToTbox(tboxEventType, inf);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * This send has no callback. The status goes out once, and a failure is only printed, so the
     * caller gets no sign that it failed.
     */
    public void sendBcallStatus(int status) {
        Log.d(TAG, "Call sendBcallStatus..status.." + status);
        try {
            if (isAvailableUseSvr()) {
                mInterface.sendBcallStatus(status);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like sendBcallStatus: the value is sent one way with no retry, and an unusable service
     * only produces a log line.
     */
    public void sendEcallStatus(int status) {
        Log.d(TAG, "Call sendEcallStatus..status.." + status);
        try {
            if (isAvailableUseSvr()) {
                mInterface.sendEcallStatus(status);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The status int is forwarded unchanged to the remote method of the same name. The caller sees
     * no result.
     */
    public void sendEcallBcallPlayCallAudio(int status) {
        Log.d(TAG, "Call sendEcallBcallPlayCallAudio..status..." + status);
        try {
            if (isAvailableUseSvr()) {
                mInterface.sendEcallBcallPlayCallAudio(status);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other status senders, this writes no debug log on entry. Only the
     * unusable-service error is logged.
     */
    public void sendAudioStatus(int status) {
        try {
            if (isAvailableUseSvr()) {
                mInterface.sendAudioStatus(status);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the signal listener for replay, then registers it remotely. As in the other regist
     * methods, null is forwarded but not cached.
     */
    public void registWanSingalListener(ITboxSingalListener listener) {
        Log.d(TAG, "Call registWanSingalListener..listener..." + listener);
        try {
            if (listener != null) {
                if (!mTboxSingalListeners.contains(listener)) {
                    mTboxSingalListeners.add(listener);
                }
            }
            if (isAvailableUseSvr()) {
                mInterface.registWanSingalListener(listener);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener is removed locally even when the service cannot be reached, so it will not come
     * back on a later replay.
     */
    public void unRegistWanSingalListener(ITboxSingalListener listener) {
        Log.d(TAG, "Call unRegistWanSingalListener..listener..." + listener);
        try {
            if (listener != null) {
                if (mTboxSingalListeners.contains(listener)) {
                    mTboxSingalListeners.remove(listener);
                }
            }
            if (isAvailableUseSvr()) {
                mInterface.unRegistWanSingalListener(listener);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * userId is forwarded as given, and the reply arrives through inf.
     */
    public void notityTboxLocation(int userId, IResultInterface inf) {
        Log.d(TAG, "Call notityTboxLocation..userId..." + userId + "IResultInterface..." + inf);
        try {
            if (isAvailableUseSvr()) {
                mInterface.notityTboxLocation(userId, inf);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The int is turned into a String by concatenation before the remote call, so a value of 2 is
     * sent as "2".
     */
    public void disconnectWifi(int value, IResultInterface inf) {
        Log.d(TAG, "Call disconnectWifi..value......" + value + "....IResultInterface.." + inf);
        try {
            if (isAvailableUseSvr()) {
                mInterface.disconnectWifi(value + "", inf);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to checkWifiMacAdress. The address, if any, comes back through inf, not as a return
     * value.
     */
    public void getTboxWifiMac(IResultInterface inf) {
        Log.d(TAG, "Call getTboxWifiMac..IResultInterface..." + inf);
        try {
            if (isAvailableUseSvr()) {
                mInterface.checkWifiMacAdress(inf);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to checkWifiSSID. The value comes back asynchronously through inf.
     */
    public void getWifiSSID(IResultInterface inf) {
        Log.d(TAG, "Call getWifiSSID..IResultInterface..." + inf);
        try {
            if (isAvailableUseSvr()) {
                mInterface.checkWifiSSID(inf);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The new SSID and the callback are both logged and forwarded unchanged. No check is made on
     * value here.
     */
    public void setWifiSSID(String value, IResultInterface inf) {
        Log.d(TAG, "Call setWifiSSID..value..." + value + "IResultInterface..." + inf);
        try {
            if (isAvailableUseSvr()) {
                mInterface.setWifiSSID(value, inf);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to checkWifiPassword, with the result delivered through inf.
     */
    public void getWifiPassword(IResultInterface inf) {
        Log.d(TAG, "Call getWifiPassword..IResultInterface..." + inf);
        try {
            if (isAvailableUseSvr()) {
                mInterface.checkWifiPassword(inf);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the callback is logged. value, the new password, is forwarded but not written to the
     * log.
     */
    public void setWifiPassword(String value, IResultInterface inf) {
        Log.d(TAG, "Call setWifiPassword..IResultInterface..." + inf);
        try {
            if (isAvailableUseSvr()) {
                mInterface.setWifiPassword(value, inf);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to checkWifiState. The switch status arrives through inf.
     */
    public void getWifiSwitchStatus(IResultInterface inf) {
        Log.d(TAG, "Call getWifiSwitchStatus..IResultInterface..." + inf);
        try {
            if (isAvailableUseSvr()) {
                mInterface.checkWifiState(inf);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * value is sent unchanged to setWifiSwitch. No range check happens on this side.
     */
    public void setWifiSwitchStatus(int value, IResultInterface inf) {
        Log.d(TAG, "Call setWifiSwitchStatus..value..." + value + "IResultInterface..." + inf);
        try {
            if (isAvailableUseSvr()) {
                mInterface.setWifiSwitch(value, inf);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to checkWifiLinker. The connected count comes back through inf.
     */
    public void getWifiConnectNum(IResultInterface inf) {
        Log.d(TAG, "Call getWifiConnectNum..IResultInterface..." + inf);
        try {
            if (isAvailableUseSvr()) {
                mInterface.checkWifiLinker(inf);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite the set name, this calls the remote checkWifiStationSwitch, passing status as is.
     */
    public void setWifiStationPower(int status, IResultInterface inf) {
        Log.d(TAG, "Call setWifiStationPower..status..." + status + "IResultInterface..." + inf);
        try {
            if (isAvailableUseSvr()) {
                mInterface.checkWifiStationSwitch(status, inf);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * environment is forwarded unchanged, and the outcome arrives through inf.
     */
    public void setTboxEnvironment(int environment, IResultInterface inf) {
        Log.d(TAG, "Call setTboxEnvironment..environment..." + environment + "IResultInterface..." + inf);
        try {
            if (isAvailableUseSvr()) {
                mInterface.setTboxEnvironment(environment, inf);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * type and action are logged and forwarded in that order. The callback is passed on but not
     * logged.
     */
    public void startDiagnostic(String type, String action, IResultInterface inf) {
        Log.d(TAG, "Call startDiagnostic..type..." + type + "  action...." + action);
        try {
            if (isAvailableUseSvr()) {
                mInterface.startDiagnostic(type, action, inf);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public void requestTspRmtJobForTest(IResultInterface inf) {
        try {
            if (isAvailableUseSvr()) {
                mInterface.requestTspRmtJobForTest(inf);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the diagnostic listener and registers it through registTboxDiagnosticInfoListener,
     * the name the replay also uses.
     */
    public void registDiagnosticListener(ITboxDiagnosticLinstener inf) {
        Log.d(TAG, "Call registDiagnosticListener..inf........." + inf);
        try {
            if (inf != null) {
              if (!mTboxDiagnosticLinsteners.contains(inf)) {
                  mTboxDiagnosticLinsteners.add(inf);
              }
            }
            if (isAvailableUseSvr()) {
                mInterface.registTboxDiagnosticInfoListener(inf);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The local removal happens before the remote unregistTboxDiagnosticInfoListener, so the cache
     * reflects the caller's intent even if the remote call fails.
     */
    public void unregistDiagnosticListener(ITboxDiagnosticLinstener inf) {
        Log.d(TAG, "Call unregistDiagnosticListener..inf........." + inf);
        try {
            if (inf != null) {
              if (mTboxDiagnosticLinsteners.contains(inf)) {
                  mTboxDiagnosticLinsteners.remove(inf);
              }
            }
            if (isAvailableUseSvr()) {
                mInterface.unregistTboxDiagnosticInfoListener(inf);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The command string is forwarded as given, with no check or formatting here. The response
     * comes through inf.
     */
    public void sendATCommand(String type, IResultInterface inf) {
        Log.d(TAG, "Call sendATCommand..type..." + type + "IResultInterface..." + inf);
        try {
            if (isAvailableUseSvr()) {
                mInterface.sendATCommand(type, inf);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first remote argument is always 0, so callers of this method cannot choose that value.
     */
    public void refreshWifiList(IResultInterface inf) {
        Log.d(TAG, "Call refreshWifiList..IResultInterface..." + inf);
        try {
            if (isAvailableUseSvr()) {
                mInterface.refreshWifiList(0,inf);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to the remote method of the same name. The status info arrives through inf.
     */
    public void requestTboxNetStatusInfo(IResultInterface inf) {
        Log.d(TAG, "Call requestTboxNetStatusInfo..." + inf);
        try {
            if (isAvailableUseSvr()) {
                mInterface.requestTboxNetStatusInfo(inf);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * proId is logged and forwarded unchanged. The property value comes back through result.
     */
    public void queryTboxPropertyInfo(int proId, IResultInterface result) {
        Log.d(TAG, "Call queryTboxPropertyInfo..proId: " + proId);
        try {
            if (isAvailableUseSvr()) {
                mInterface.queryTboxPropertyInfo(proId, result);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * type is forwarded unchanged. The remote side reports its outcome through result.
     */
    public void noticeChangePreferredNetworkType(int type, IResultInterface result) {
        Log.d(TAG, "Call noticeChangePreferredNetworkType..type.." + type);
        try {
            if (isAvailableUseSvr()) {
                mInterface.noticeChangePreferredNetworkType(type, result);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * key and value are both logged, then passed on in the same order.
     */
    public void setTboxPropertyInfo(int key, String value, IResultInterface result) {
        Log.d(TAG, "Call setTboxPropertyInfo..key.." + key + " value: " + value);
        try {
            if (isAvailableUseSvr()) {
                mInterface.setTboxPropertyInfo(key, value, result);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the file listener for replay when it is non-null and not already present, then
     * registers it remotely.
     */
    public void registFileListener(ITboxFileListener fileLinstener) {
        Log.d(TAG, "Call registFileListener..fileLinstener..................." + fileLinstener);
        try {
            if (fileLinstener != null) {
              if(!mTboxFileListeners.contains(fileLinstener)) {
                  mTboxFileListeners.add(fileLinstener);
              }
            }
            if (isAvailableUseSvr()) {
                mInterface.registTboxFileListener(fileLinstener);
            }
            else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the listener from the cache first, then unregisters it remotely if the service is
     * usable.
     */
    public void unRegistFileListener(ITboxFileListener fileLinstener) {
        Log.d(TAG, "Call unRegistFileListener..fileLinstener..................." + fileLinstener);
        try {
            if (fileLinstener != null) {
              if (mTboxFileListeners.contains(fileLinstener)) {
                  mTboxFileListeners.remove(fileLinstener);
              }
            }
            if (isAvailableUseSvr()) {
                mInterface.unRegistTboxFileListener(fileLinstener);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * fileType and filePath are forwarded in the same order. No path check is done on this side.
     */
    public void loadOutFileRequest(int fileType, String filePath, IResultInterface inf) {
        Log.d(TAG, "Call loadOutFileRequest..fileType...filePath" + fileType + "..." + filePath + "inf..." + inf);
        try {
            if (isAvailableUseSvr()) {
                mInterface.loadOutFileRequest(fileType, filePath, inf);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The three arguments go to the remote method in the order received, with the result reported
     * through inf.
     */
    public void loadInFileRequest(int fileType, String remotePath, String filePath, IResultInterface inf) {
        Log.d(TAG, "Call loadInFileRequest..fileType..remotePath..filePath..inf" + fileType + "..." + remotePath + "...." + filePath + "..." + inf);
        try {
            if (isAvailableUseSvr()) {
                mInterface.loadInFileRequest(fileType, remotePath, filePath, inf);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the notify listener and registers it. A duplicate call repeats the remote
     * registration but not the cache entry.
     */
    public void registNotifyListener(ITboxNotifyListener notifyLinstener) {
        Log.d(TAG, "Call registNotifyListener..notifyLinstener......" + notifyLinstener);
        try {
            if (notifyLinstener != null) {
              if (!mTboxNotifyListeners.contains(notifyLinstener)) {
                  mTboxNotifyListeners.add(notifyLinstener);
              }
            }
            if (isAvailableUseSvr()) {
                mInterface.registNotifyListener(notifyLinstener);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The local removal comes first, so a later replay leaves this listener out.
     */
    public void unRegistNotifyListener(ITboxNotifyListener notifyLinstener) {
        Log.d(TAG, "Call unRegistNotifyListener..notifyLinstener......" + notifyLinstener);
        try {
            if (notifyLinstener != null) {
              if (mTboxNotifyListeners.contains(notifyLinstener)) {
                  mTboxNotifyListeners.remove(notifyLinstener);
              }
            }
            if (isAvailableUseSvr()) {
                mInterface.unRegistNotifyListener(notifyLinstener);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to openCheckTbox with only the callback. The result comes back through inf.
     */
    public void openCheckTbox(IResultInterface inf) {
        Log.d(TAG, "Call openCheckTbox..ï¼š" + inf);
        try {
            if (isAvailableUseSvr()) {
                mInterface.openCheckTbox(inf);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The flight mode is passed as a String unchanged, not converted to a number.
     */
    public void noticeSetFlightMode(String flightMode, IResultInterface inf) {
        Log.d(TAG, "Call noticeSetFlightMode..flightMode..." + flightMode + "IResultInterface..." + inf);
        try {
            if (isAvailableUseSvr()) {
                mInterface.noticeSetFlightMode(flightMode, inf);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to the remote delectConnectedWifiList. The result of the removal comes through inf.
     */
    public void removeALLWifiHot(IResultInterface inf) {
        Log.d(TAG, "Call removeALLWifiHot..." + inf);
        try {
            if (isAvailableUseSvr()) {
                mInterface.delectConnectedWifiList(inf);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * apnName is forwarded as given, with the reply through inf.
     */
    public void noticeConfApn(String apnName, IResultInterface inf) {
        Log.d(TAG, "Call noticeConfApn..apnName.." + apnName + "IResultInterface.." + inf);
        try {
            if (isAvailableUseSvr()) {
                mInterface.noticeConfApn(apnName, inf);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes no arguments beyond the callback. The reset outcome arrives through inf.
     */
    public void resetApnToDefaultConf(IResultInterface inf) {
        Log.d(TAG, "Call resetApnToDefaultConf..inf.." + inf);
        try {
            if (isAvailableUseSvr()) {
                mInterface.resetApnToDefaultConf(inf);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The int is forwarded to setNetWorkChannel, a remote method with a different name.
     */
    public void setInterNetDataChannel(int inNetName, IResultInterface inf) {
        Log.d(TAG, "Call setInterNetDataChannel..inNetName..inf" + inNetName + "..." + inf);
        try {
            if (isAvailableUseSvr()) {
                mInterface.setNetWorkChannel(inNetName, inf);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike most methods here, an unusable service is neither logged nor reported. The listener
     * is still cached, so reRegisterCallBacks() can send it later.
     */
    public void registTboxInterNetDataChannelListener(ITboxInterNetDataChannel listener) {
        Log.d(TAG, "Call registTboxInterNetDataChannelListener.." + listener);
        try {
            if (listener != null) {
                if (!mTboxInterNetDataChannelListeners.contains(listener)) {
                    mTboxInterNetDataChannelListeners.add(listener);
                }
            }
            if (isAvailableUseSvr()) {
                mInterface.registTboxInterNetDataChannelListener(listener);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * List.remove(Object) removes the first equal entry and does nothing when there is none. Since
     * registration prevents duplicates, that first entry is the only one. The remote name is
     * unRegisTboxInterNetDataChannelListener.
     */
    public void unRegistTboxInterNetDataChannelListener(ITboxInterNetDataChannel listener) {
        Log.d(TAG, "Call unRegistTboxInterNetDataChannelListener.." + listener);
        try {
            if (listener != null) {
                mTboxInterNetDataChannelListeners.remove(listener);
            }
            if (isAvailableUseSvr()) {
                mInterface.unRegisTboxInterNetDataChannelListener(listener);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * A one-way status send with no callback. When the service is unusable, the status is dropped
     * after an error log.
     */
    public void sendTboxRequstLogStatus(int status) {
        Log.d(TAG, "Call sendTboxRequstLogStatus..status.." + status);
        try {
            if (isAvailableUseSvr()) {
                mInterface.sendTboxRequstLogStatus(status);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like sendTboxRequstLogStatus: the status int is forwarded unchanged, and a failure is
     * only printed.
     */
    public void sendTboxRequstCarStatus(int status) {
        Log.d(TAG, "Call sendTboxRequstCarStatus..status.." + status);
        try {
            if (isAvailableUseSvr()) {
                mInterface.sendTboxRequstCarStatus(status);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * status goes out as given. A caller can only see a failure in the log.
     */
    public void sendTboxRequstUpLoadStatus(int status) {
        Log.d(TAG, "Call sendTboxRequstUpLoadStatus..status.." + status);
        try {
            if (isAvailableUseSvr()) {
                mInterface.sendTboxRequstUpLoadStatus(status);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * A one-way send of the status to the remote method of the same name.
     */
    public void sendWifiParamStatus(int status) {
        Log.d(TAG, "Call sendWifiParamStatus..status.." + status);
        try {
            if (isAvailableUseSvr()) {
                mInterface.sendWifiParamStatus(status);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The count is forwarded unchanged, with no bound check here.
     */
    public void sendWifiConnectNum(int wifiConnectNum) {
        Log.d(TAG, "Call sendWifiConnectNum..wifiConnectNum.." + wifiConnectNum);
        try {
            if (isAvailableUseSvr()) {
                mInterface.sendWifiConnectNum(wifiConnectNum);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The status is forwarded one way. No reply is expected from this call.
     */
    public void sendWifiChanelStatus(int status) {
        Log.d(TAG, "Call sendWifiChanelStatus..status.." + status);
        try {
            if (isAvailableUseSvr()) {
                mInterface.sendWifiChanelStatus(status);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the other senders, this gives no return value and no callback.
     */
    public void sendWifiPowerStatus(int status) {
        Log.d(TAG, "Call sendWifiPowerStatus..status.." + status);
        try {
            if (isAvailableUseSvr()) {
                mInterface.sendWifiPowerStatus(status);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The SSID string is logged and forwarded unchanged.
     */
    public void sendWifiSSID(String SSID) {
        Log.d(TAG, "Call sendWifiSSID..SSID.." + SSID);
        try {
            if (isAvailableUseSvr()) {
                mInterface.sendWifiSSID(SSID);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only isExist is logged. The second argument is forwarded to the service but not written to
     * the log.
     */
    public void sendWifiPassword(int isExist, String SSID) {
        Log.d(TAG, "Call sendWifiPassword..isExist.." + isExist);
        try {
            if (isAvailableUseSvr()) {
                mInterface.sendWifiPassword(isExist, SSID);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The status of an SSID change is sent one way to the service.
     */
    public void sendSetWifiSSIDStatus(int status) {
        Log.d(TAG, "Call sendSetWifiSSIDStatus..status.." + status);
        try {
            if (isAvailableUseSvr()) {
                mInterface.sendSetWifiSSIDStatus(status);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The status of a password change is sent one way, with no password value involved.
     */
    public void sendSetWifiPasswordStatus(int status) {
        Log.d(TAG, "Call sendSetWifiPasswordStatus..status.." + status);
        try {
            if (isAvailableUseSvr()) {
                mInterface.sendSetWifiPasswordStatus(status);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to the remote method of the same name. Progress and outcome reach the caller only
     * through inf.
     */
    public void requestTboxUpdata(IResultInterface inf) {
        Log.d(TAG, "Call requestTboxUpdata..inf.." + inf);
        try {
            if (isAvailableUseSvr()) {
                mInterface.requestTboxUpdata(inf);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * put replaces any listener already held for jobId. After registering A and then B for job 4,
     * the cache keeps only B for replay, although the service received both calls. A null cb
     * leaves the cache unchanged but is still forwarded.
     */
    public void registerRmtJobListener(int jobId, IRmtJobListener cb) {
        Log.d(TAG, "Call registerRmtJobListener..inf....listener....jobId..." + cb + "..." + jobId);
        try {
            if (cb != null) {
                mIRmtJobListeners.put(jobId, cb);
            }
            if (isAvailableUseSvr()) {
                mInterface.registerRmtJobListener(jobId, cb);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every cache entry whose value equals cb, whatever its job id. With {1: A, 2: A, 3:
     * B}, unregistering A leaves {3: B}, then the service is asked to drop A.
     */
    public void unregisterRmtJobListener(IRmtJobListener cb) {
        Log.d(TAG, "Call unregisterRmtJobListener..inf......." + cb);
        try {
            if (cb != null) {
                if (mIRmtJobListeners.containsValue(cb)) {
                    // Removing through the values() view deletes the matching entries from the
                    // backing HashMap itself. Wrapping cb in a singleton set removes all of them
                    // in one pass.
                    mIRmtJobListeners.values().removeAll(Collections.singleton(cb));
                }
            }
            if (isAvailableUseSvr()) {
                mInterface.unregisterRmtJobListener(cb);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null listener returns at once, and nothing reaches the service, unlike the list-based
     * regist methods. Registering the same listener twice for one property keeps one cache entry
     * but makes the remote call both times.
     */
    public void registerTboxPropertyChangeListener(int property, ITboxPropertyChangeListener listener) {
        Log.d(TAG, "Call registerTboxPropertyChangeListener..listener....property..." + listener + "..." + property);
        if (listener == null) {
            return;
        }
        // Creates the per-property list on first use, so the get on the next line returns a list
        // for this property.
        if (mTboxProVarChangeListeners.get(property) == null)
            mTboxProVarChangeListeners.put(property, new ArrayList<ITboxPropertyChangeListener>());
        ArrayList<ITboxPropertyChangeListener> propertyListeners = mTboxProVarChangeListeners.get(property);
        try {
            if (!propertyListeners.contains(listener)) propertyListeners.add(listener);
            if (isAvailableUseSvr()) {
                mInterface.registerTboxPropertyChangeListener(property, listener);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null listener returns early, with no cache change and no remote call. For example,
     * registering L for event 12 on an empty map creates {12: [L]} and then calls the service with
     * (12, L).
     */
    public void registerTboxEventListener(int eventId, IBoxEventListener listener) {
        Log.d(TAG, "Call registerTboxEventListener..inf....listener....eventId..." + listener + "..." + eventId);
        if (listener == null) {
            return;
        }
        // Creates the list for a new event id before the lookup below, so boxEventListeners is a
        // list on the following lines.
        if (mEventListeners.get(eventId) == null) {
            mEventListeners.put(eventId, new ArrayList<IBoxEventListener>());
        }
        ArrayList<IBoxEventListener> boxEventListeners = mEventListeners.get(eventId);
        try {
            if (!boxEventListeners.contains(listener))
                boxEventListeners.add(listener);

            if (isAvailableUseSvr()) {
                mInterface.registerTboxEventListener(eventId, listener);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * cmd and value are forwarded unchanged, with no check on this side. The remote side reports
     * through inf, and an unusable service only produces an error log.
     */
    public void controlTboxWithCmd(String cmd, String value, IResultInterface inf) {
        Log.d(TAG, "Call controlTboxWithCmd..cmd.." + cmd + ".value..." + value + "...inf..." + inf);
        try {
            if (isAvailableUseSvr()) {
                mInterface.controlTboxWithCmd(cmd, value, inf);
            } else {
                Log.e(TAG, "interface not registered. Can't system interface");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
