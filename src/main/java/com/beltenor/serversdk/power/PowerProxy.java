/*
 * Client-side proxy that lets an app use a power-management service through mInterface, inherited
 * from BaseProxy, and isAvailableUseSvr() is checked before each remote call. Apps add
 * PowerCallBack and ScreenStateCallBack objects to two local lists. One PowerListener and one
 * ScreenStateListener are registered with the service when a list gains its first entry, and
 * unregistered when it empties. The service calls those binder listeners, which post a Message to
 * a main-looper Handler; the handler then calls a notify method that walks the matching list.
 * Query methods return -1 or false when the service is unavailable or the call throws
 * RemoteException.
 */
package com.beltenor.serversdk.power;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.beltenor.serversdk.base.BaseProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 服务端代理->需要使用电源管理功能的APP
 *
 */
public class PowerProxy extends BaseProxy<IPowerManager> {
    private static final String TAG = "SVR_MNG_PowerProxy";
    /**
     * Lazily created single instance, read and written only inside getInstance's lock on
     * PowerProxy.class.
     */
    private static PowerProxy mPowerProxy;
    /**
     * Binder object handed to the service; this one instance serves every entry of
     * mPowerCallBacks.
     */
    private PowerListener mPowerListener = new PowerListener();
    /**
     * registerPowerCallBack keeps duplicates out of this list, and its size decides when the
     * remote listener is registered or removed.
     */
    private List<PowerCallBack> mPowerCallBacks = new ArrayList<PowerCallBack>();
    private final ScreenStateListener mScreenStateListener = new ScreenStateListener();
    private List<ScreenStateCallBack> mScreenStateCallBacks = new ArrayList<ScreenStateCallBack>();
    /**
     * MSG_WORK_STATE_CHANGE and MSG_WEL_STATE_CHANGE share the value 1, but they go to different
     * Handlers (PowerListener's and ScreenStateListener's), so each switch only sees its own
     * codes.
     */
    private static final int MSG_WORK_STATE_CHANGE = 1;
    private static final int MSG_WEL_STATE_CHANGE = 1;
    /**
     * Codes 2 to 5 are sent and handled only inside PowerListener.
     */
    private static final int MSG_SCREEN_SIGNAL_CHANGE = 2;
    private static final int MSG_SCREEN_ACC_STATE = 3;
    private static final int MSG_SLEEPING = 4;
    private static final int MSG_ESSENTIAL_TASK = 5;

    /**
     * Private, so instances come only from getInstance.
     */
    private PowerProxy() {
    }

    /**
     * Synchronizes on the class object, so concurrent first calls still create only one
     * PowerProxy.
     */
    public static PowerProxy getInstance() {
        synchronized (PowerProxy.class) {
            if (mPowerProxy == null) mPowerProxy = new PowerProxy();
            return mPowerProxy;
        }
    }

    /**
     * Called from PowerListener's main-looper handler, so the callbacks run on the main thread.
     * The index loop re-reads size() on each pass, and null entries are skipped.
     */
    final void notifyACCStateChange(int accState) {
        if (mPowerCallBacks == null)
            return;
        for (int i = 0; i < mPowerCallBacks.size(); i++) {
            PowerCallBack powerCallBack = mPowerCallBacks.get(i);
            if (powerCallBack != null) {
                powerCallBack.onACCStateChange(accState);
            }
        }
    }

    /**
     * The request carries no data; each callback's onEssentialTaskReq is invoked on the main
     * thread.
     */
    final void notifyEssentialTask() {
        if (mPowerCallBacks == null)
            return;
        for (int i = 0; i < mPowerCallBacks.size(); i++) {
            PowerCallBack powerCallBack = mPowerCallBacks.get(i);
            if (powerCallBack != null) {
                powerCallBack.onEssentialTaskReq();
            }
        }
    }

    /**
     * Delivers the value received in onPowerStateChanage, carried as message arg1, to each
     * registered callback.
     */
    final void notifyPowerStateChange(int powerState) {
        if (mPowerCallBacks == null)
            return;
        for (int i = 0; i < mPowerCallBacks.size(); i++) {
            PowerCallBack powerCallBack = mPowerCallBacks.get(i);
            if (powerCallBack != null)
                powerCallBack.onPowerStateChanage(powerState);
        }

    }

    /**
     * Both ints travel as arg1 and arg2 of one message, so they reach the callbacks together.
     */
    final void notifyScreenSignalChange(int nSignal, int nSingalParam) {
        if (mPowerCallBacks == null)
            return;
        for (int i = 0; i < mPowerCallBacks.size(); i++) {
            PowerCallBack powerCallBack = mPowerCallBacks.get(i);
            if (powerCallBack != null)
                powerCallBack.onScreenSignalChange(nSignal, nSingalParam);
        }
    }

    final void notifySleeping() {
        if (mPowerCallBacks == null)
            return;
        for (int i = 0; i < mPowerCallBacks.size(); i++) {
            PowerCallBack powerCallBack = mPowerCallBacks.get(i);
            if (powerCallBack != null)
                powerCallBack.onSleeping();
        }
    }

    /**
     * Fed by ScreenStateListener's handler, not PowerListener's, and walks only the screen-state
     * list.
     */
    final void notifyWelScreenStateChange(int screenState) {
        if (mScreenStateCallBacks == null)
            return;
        for (int i = 0; i < mScreenStateCallBacks.size(); i++) {
            ScreenStateCallBack callBack = mScreenStateCallBacks.get(i);
            if (callBack != null)
                callBack.onWelScreenStateChange(screenState);
        }
    }

    /**
     * Returns the service's ACC state, or -1 when isAvailableUseSvr() is false or the remote call
     * throws RemoteException; callers cannot tell those two cases apart.
     */
    public int getACCState() {
        try {
            if (isAvailableUseSvr()) return mInterface.getAccState();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @return 当前屏幕信号，服务不可用或出现异常时返回 -1
     */
    public int getCurSreenSignal() {
        try {
            if (isAvailableUseSvr()) return mInterface.getCurSreenSignal();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public String getServerName() {
        return "com.beltenor.POWER_MANAGER_SERVICE";
    }

    /**
     * 是否长按power键
     */
    public boolean isLongPressPower() {
        // false is also the result when the service is unavailable or the call fails.
        try {
            if (isAvailableUseSvr()) return mInterface.isLongPressPower();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void reRegisterCallBacks() {
        try {
            if (isAvailableUseSvr()) {
                // Re-registers each remote listener whose local list is non-empty. The screen
                // listener goes first because the power branch returns early when mPowerCallBacks
                // is empty; in the reverse order an empty power list would skip the screen
                // registration.
                if (mScreenStateCallBacks != null && mScreenStateCallBacks.size() != 0) mInterface.registerScreenSateListener(mScreenStateListener);
                if (mPowerCallBacks == null || mPowerCallBacks.size() == 0) return;
                mInterface.registerPowerListener(mPowerListener);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes str to the service; nothing is sent when the service is unavailable.
     */
    public void reboot(String str) {
        try {
            if (isAvailableUseSvr()) {
                mInterface.reboot(str);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void registerPowerCallBack(PowerCallBack powerCallBack) {
        Objects.toString(powerCallBack);
        if (powerCallBack != null) {
            // Null is ignored, and contains uses equals, so an equal callback is stored only once.
            if (!mPowerCallBacks.contains(powerCallBack)) mPowerCallBacks.add(powerCallBack);
        }
        try {
            // The remote listener is registered only when the list holds exactly one entry. The
            // first add (size 0 to 1) registers it; a second distinct callback gives size 2 and
            // reuses the existing registration.
            if (isAvailableUseSvr() && (mPowerCallBacks != null && mPowerCallBacks.size() == 1)) {
                mInterface.registerPowerListener(mPowerListener);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void registerScreenStateCallBack(ScreenStateCallBack callBack) {
        Objects.toString(callBack);
        if (callBack != null) {
            if (!mScreenStateCallBacks.contains(callBack)) mScreenStateCallBacks.add(callBack);
        }
        try {
            // Same single-registration rule as registerPowerCallBack, applied to the screen-state
            // list.
            if (isAvailableUseSvr() && (mScreenStateCallBacks != null && mScreenStateCallBacks.size() == 1)) {
                mInterface.registerScreenSateListener(mScreenStateListener);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setEssentialTaskState(String packageName, int state) {
        try {
            if (isAvailableUseSvr()) {
                mInterface.setEssentialTaskState(packageName, state);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public void setScreenSignal(int channel, int singal) {
        try {
            if (isAvailableUseSvr()) mInterface.setScreenSignal(channel, singal);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other remote calls, this one catches any Exception, so runtime exceptions from
     * the call are also printed and swallowed.
     */
    public void setWorkingCompleted(String packageName, int workingState) {
        try {
            if (isAvailableUseSvr()) {
                mInterface.setWorkingCompleted(packageName, workingState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterPowerCallBack(PowerCallBack powerCallBack) {
        Objects.toString(powerCallBack);
        if (powerCallBack != null) mPowerCallBacks.remove(powerCallBack);
        try {
            // The remote listener is dropped only once the list is empty. With two callbacks,
            // removing one leaves size 1 and the listener stays registered.
            if (isAvailableUseSvr() && (mPowerCallBacks != null && mPowerCallBacks.size() == 0)) {
                mInterface.unregisterPowerListener(mPowerListener);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void unregisterScreenStateCallBack(ScreenStateCallBack callBack) {
        Objects.toString(callBack);
        if (callBack != null) mScreenStateCallBacks.remove(callBack);
        try {
            if (isAvailableUseSvr() && (mScreenStateCallBacks != null && mScreenStateCallBacks.size() == 0)) {
                mInterface.unregisterScreenSateListener(mScreenStateListener);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Binder stub the service calls. Each method only packs its arguments into a pooled Message
	 * and returns, and mHandler replays the message on the main looper.
	 */
	public final class PowerListener extends IPowerListener.Stub {
        /**
         * Bound to the main looper, so the notify methods and app callbacks run on the main
         * thread, not on the binder thread that received the call.
         */
        final Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Codes without a case here are ignored.
                switch (msg.what) {
                    case MSG_WORK_STATE_CHANGE: {
                        final int workingState = msg.arg1;
                        notifyPowerStateChange(workingState);
                        break;
                    }
                    case MSG_SCREEN_SIGNAL_CHANGE: {
                        final int nSignal = msg.arg1;
                        final int nSignalParam = msg.arg2;
                        notifyScreenSignalChange(nSignal, nSignalParam);
                        break;
                    }
                    case MSG_SCREEN_ACC_STATE: {
                        notifyACCStateChange(msg.arg1);
                        break;
                    }
                    case MSG_SLEEPING: {
                        notifySleeping();
                        break;
                    }
                    case MSG_ESSENTIAL_TASK: {
                        notifyEssentialTask();
                        break;
                    }
                }
            }
        };


        @Override
        public void onAccStateChanage(int accState) throws RemoteException {
            // arg1 carries the ACC state; the handler routes MSG_SCREEN_ACC_STATE to
            // notifyACCStateChange.
            Message message = Message.obtain();
            message.what = MSG_SCREEN_ACC_STATE;
            message.arg1 = accState;
            mHandler.sendMessage(message);
        }

        @Override
        public void onEssentialTaskReq() throws RemoteException {
            Message message = Message.obtain();
            message.what = MSG_ESSENTIAL_TASK;
            mHandler.sendMessage(message);
        }

        @Override
        public void onPowerStateChanage(int workingState) throws RemoteException {
            Message message = Message.obtain();
            message.what = MSG_WORK_STATE_CHANGE;
            message.arg1 = workingState;
            mHandler.sendMessage(message);
        }

        @Override
        public void onScreenSignalChange(int nSignal, int nSignalParam) throws RemoteException {
            Message message = Message.obtain();
            message.what = MSG_SCREEN_SIGNAL_CHANGE;
            // nSignal goes in arg1 and nSignalParam in arg2, matching how the
            // MSG_SCREEN_SIGNAL_CHANGE case reads them back.
            message.arg1 = nSignal;
            message.arg2 = nSignalParam;
            mHandler.sendMessage(message);
        }

        @Override
        public void onSleeping() throws RemoteException {
            Message message = Message.obtain();
            message.what = MSG_SLEEPING;
            mHandler.sendMessage(message);
        }

    }

    /**
     * Same binder-to-main-thread handoff as PowerListener, for the single screen-state event.
     */
    public class ScreenStateListener extends IScreenStateListener.Stub {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_WEL_STATE_CHANGE:
                        int screenState = msg.arg1;
                        notifyWelScreenStateChange(screenState);
                        break;
                }
            }
        };

        @Override
        public void onWelScreenStateChange(int screenState) throws RemoteException {
            Message message = Message.obtain();
            message.what = MSG_WEL_STATE_CHANGE;
            message.arg1 = screenState;
            handler.sendMessage(message);

        }
    }

}
