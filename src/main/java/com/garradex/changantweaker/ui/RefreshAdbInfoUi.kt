/*
 * Redraws the Wi-Fi label with the given IP address, in red when ADB over TCP is off, and then
 * refreshes the connect button. Unlike UpdateAdbInfoUi, it never opens the warning dialog.
 */
package com.garradex.changantweaker.ui

import android.graphics.Color
import com.garradex.changantweaker.utils.DeviceUtils

class RefreshAdbInfoUi(private val activity: MainActivity, private val ipAddress: String) {
    suspend fun run() {
        activity.tvAdbInfo.text = activity.buildStyledLabel("WIFI:", ipAddress, if (!DeviceUtils.isAdbTcpEnabled()) Color.RED else null)
        MainActivity.updateConnectButton(activity)
    }
}
