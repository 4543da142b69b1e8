package android.car.input;

import android.annotation.SystemApi;
import android.car.CarManagerBase;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;
import android.view.KeyEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Provides an application interface for interacting with the Car Input Service.
 * Allows query or injection of input for Car.
 */
@SystemApi
public class CarInputManager implements CarManagerBase {

    private static final String TAG = "CAR.L0802.INPUT";
    private static final boolean DBG = false;

    public static final String INPUT_CALLBACK_BINDER_KEY = "callback_binder";

    public interface CarInputEventCallback {
        void onKeyEvent(KeyEvent keyEvent, int keyEventMode);
    }

    private final ICarInput mService;
    private final SparseArray<List<CarInputEventCallback>> mPropIdClientMap = new SparseArray<>();
    private InputBinder mInputBinder;

    /**
     * @hide
     */
    public CarInputManager(IBinder service, Context context, Handler handler) {
        mService = ICarInput.Stub.asInterface(service);
    }

    public void injectInputEventToCar(KeyEvent event) {
        try {
            if (mService != null) {
                mService.injectInputEvent(event);
            }
        } catch (RemoteException e) {
            //ignore;
        }
    }

    /**
     * Registers the callback for the key codes of the given filters and passes the filters
     * on to the service.
     *
     * @param callback     callback to register
     * @param inputFilters key codes and settings for subscription
     */
    public void registerCallback(CarInputEventCallback callback, InputFilter[] inputFilters) {
        synchronized (this) {
            if (mInputBinder == null) {
                mInputBinder = new InputBinder(this);
            }
            for (InputFilter filter : inputFilters) {
                List<CarInputEventCallback> keyCodeList = mPropIdClientMap.get(filter.mKeyCode);
                if (keyCodeList == null) {
                    keyCodeList = new CopyOnWriteArrayList<>();
                    mPropIdClientMap.put(filter.mKeyCode, keyCodeList);
                }
                if (!keyCodeList.contains(callback)) {
                    keyCodeList.add(callback);
                }
            }
            try {
                mService.registerListener(mInputBinder, inputFilters);
            } catch (RemoteException e) {
                //ignore
            }
        }
    }

    /**
     * Unsubscribes the given callback for all key codes that currently have registrations.
     *
     * @param callback callback to unsubscribe for all key codes
     */
    public void unregisterCallback(CarInputEventCallback callback) {
        synchronized (this) {
            int numKeys = mPropIdClientMap.size();
            int[] keyCode = new int[numKeys];
            for (int i = 0; i < mPropIdClientMap.size(); i++) {
                keyCode[i] = mPropIdClientMap.keyAt(i);
            }
            InputFilter[] filter = new InputFilter[numKeys];
            for (int i = 0; i < numKeys; i++) {
                filter[i] = new InputFilter(keyCode[i], 0);
            }
            unregisterCallback(callback, filter);
        }
    }

    /**
     * Unsubscribes listening events.  If a callback is registered unregister it.
     *
     * @param callback     callback to unsubscribe
     * @param inputFilters filters to unsubscribe
     */
    public void unregisterCallback(CarInputEventCallback callback, InputFilter[] inputFilters) {
        synchronized (this) {
            // A key is unregistered from the service only once no callback is left for it
            List<InputFilter> emptied = new ArrayList<>();
            for (InputFilter filter : inputFilters) {
                List<CarInputEventCallback> pullList = mPropIdClientMap.get(filter.mKeyCode);
                if (pullList != null) {
                    pullList.remove(callback);
                    if (pullList.isEmpty()) {
                        mPropIdClientMap.remove(filter.mKeyCode);
                        emptied.add(filter);
                    }
                }
            }
            if (emptied.isEmpty()) {
                return;
            }
            try {
                mService.unregisterListener(mInputBinder, emptied.toArray(new InputFilter[0]));
            } catch (RemoteException e) {
                //ignore
            }
        }
    }

    @Override
    public void onCarDisconnected() {
        synchronized (this) {
            mPropIdClientMap.clear();
            mInputBinder = null;
        }
    }

    private void handleOnChangeEvent(KeyEvent event, int keyEventMode) {
        List<CarInputEventCallback> callbacks;
        synchronized (this) {
            callbacks = mPropIdClientMap.get(event.getKeyCode());
        }
        if (callbacks == null) {
            // No listeners for this key code.
            return;
        }
        for (CarInputEventCallback c : callbacks) {
            c.onKeyEvent(event, keyEventMode);
        }

    }

    public class InputBinder extends ICarInputListener.Stub {
        private final WeakReference<CarInputManager> mManager;

        public InputBinder(CarInputManager manager) {
            mManager = new WeakReference<>(manager);
        }

        @Override
        public void onKeyEvent(KeyEvent event, int keyEventMode) {
            CarInputManager manager = mManager.get();
            if (manager != null) {
                manager.handleOnChangeEvent(event, keyEventMode);
            }
        }
    }
}
