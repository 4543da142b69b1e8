/*
 * Passes a Bluetooth calling state to the activity manager service with -1 as the second argument;
 * a remote failure is only printed.
 */
package com.galsaza.extension.multiwindow;

import android.app.ActivityManagerNative;
import android.os.RemoteException;

public class PhoneStateManager {

    public static void setBluetoothCallingState(int state) {
        try {
            ActivityManagerNative.getDefault().setBluetoothCallingState(state, -1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
