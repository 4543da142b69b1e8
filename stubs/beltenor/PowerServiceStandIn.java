/*
 * Stands in for the head unit's power service "com.beltenor.POWER_MANAGER_SERVICE" (IPowerManager), which the vendor
 * SDK's PowerProxy reaches through the server registry. It keeps what apps ask of it (reboot reasons, essential-task
 * and working-completed states per package), its ACC/screen state, and tells its registered listeners of changes.
 */
package beltenor;

import android.os.RemoteException;

import com.beltenor.serversdk.power.IPowerListener;
import com.beltenor.serversdk.power.IPowerManager;
import com.beltenor.serversdk.power.IScreenStateListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PowerServiceStandIn extends IPowerManager.Stub {
    public static final String NAME = "com.beltenor.POWER_MANAGER_SERVICE";

    public final List<String> rebootReasons = new CopyOnWriteArrayList<>();
    public final Map<String, Integer> essentialTaskStates = new ConcurrentHashMap<>();
    public final Map<String, Integer> workingCompleted = new ConcurrentHashMap<>();
    public final List<IPowerListener> powerListeners = new CopyOnWriteArrayList<>();
    public final List<IScreenStateListener> screenListeners = new CopyOnWriteArrayList<>();
    private volatile int mAccState;
    private volatile int mScreenSignal;

    /** The ACC line changes: kept and told to the power listeners. */
    public void changeAccState(int accState) throws RemoteException {
        mAccState = accState;
        for (IPowerListener l : powerListeners) l.onAccStateChanage(accState);
    }

    /** The welcome screen changes state: told to the screen-state listeners. */
    public void changeWelcomeScreen(int screenState) throws RemoteException {
        for (IScreenStateListener l : screenListeners) l.onWelScreenStateChange(screenState);
    }

    @Override
    public int getAccState() {
        return mAccState;
    }

    @Override
    public int getCurSreenSignal() {
        return mScreenSignal;
    }

    @Override
    public boolean isLongPressPower() {
        return false;
    }

    @Override
    public void reboot(String reason) {
        rebootReasons.add(String.valueOf(reason));
    }

    @Override
    public void registerPowerListener(IPowerListener listener) {
        for (IPowerListener l : powerListeners) if (l.asBinder() == listener.asBinder()) return;
        powerListeners.add(listener);
    }

    @Override
    public void unregisterPowerListener(IPowerListener listener) {
        powerListeners.removeIf(l -> l.asBinder() == listener.asBinder());
    }

    @Override
    public void registerScreenSateListener(IScreenStateListener listener) {
        for (IScreenStateListener l : screenListeners) if (l.asBinder() == listener.asBinder()) return;
        screenListeners.add(listener);
    }

    @Override
    public void unregisterScreenSateListener(IScreenStateListener listener) {
        screenListeners.removeIf(l -> l.asBinder() == listener.asBinder());
    }

    @Override
    public void setEssentialTaskState(String packageName, int state) {
        essentialTaskStates.put(packageName, state);
    }

    @Override
    public void setScreenSignal(int channel, int singal) {
        mScreenSignal = singal;
    }

    @Override
    public void setWorkingCompleted(String packageName, int workingState) {
        workingCompleted.put(packageName, workingState);
    }
}
