/*
 * Keeps one Bluetooth transport service at a time behind a shared instance and forwards calls to
 * it. startService picks an SPP or BLE implementation by transport type and keeps it only if its
 * own start returns 0; stopService releases it, and setBTRequestBuildNetRly forwards a request
 * only while one is held.
 */
package net.fennora.ecsdk.ebt;

import android.content.Context;
import android.util.Log;

import net.fennora.ecsdk.ECTypes;
import net.fennora.ecsdk.IECCallback;

public class EBTServiceManager {
    public static final String TAG = "ecsdk:btservice";
    public static EBTServiceManager ourInstance = new EBTServiceManager();
    public EBTService mService;

    public static EBTServiceManager getInstance() {
        return ourInstance;
    }

    public int startService(Context context, ECTypes.ECTransportType type, IECCallback.IEBTServiceCallBack btServiceCallback) {
        // A second start while a service is held returns -1 and does not replace it.
        if (mService != null) {
            return -1;
        }

        if (type == ECTypes.ECTransportType.EC_TRANSPORT_BTRFCOMM) {
            mService = new EBTSPPService(context);
        } else if (type == ECTypes.ECTransportType.EC_TRANSPORT_BLE) {
            mService = new EBTBLEService(context);
        }
        // A transport type other than BTRFCOMM or BLE leaves mService null and fails here.
        if (mService == null) {
            return -1;
        }

        int ret = mService.startService(type, btServiceCallback);
        // A failed start is stopped and discarded, so a later startService call can try again.
        if (ret != 0) {
            mService.stopService();
            mService = null;
            return -1;
        }

        return 0;
    }

    public void stopService() {
        if (mService != null) {
            mService.stopService();
        }

        mService = null;
    }

    public int setBTRequestBuildNetRly(String sessionId, ECTypes.EBTRequestBuildNetRly request) {
        Log.e(TAG, "setBTRequestBuildNetRly");
        // Null arguments are checked before the service state, so they return -2 even when no
        // service is started.
        if (sessionId == null || request == null) {
            Log.e(TAG, "setConnAuthResult failed, param is null");
            return -2;
        }

        if (mService == null) {
            Log.e(TAG, "setBTRequestBuildNetRly failed, service not started");
            return -1;
        }
        mService.setRequestBuildNetRly(sessionId, request);
        return 0;
    }
}
