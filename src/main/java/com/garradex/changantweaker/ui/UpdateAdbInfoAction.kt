/*
 * Reads the ADB TCP port and stores "----" in activity.adbInfo when the port is empty, then passes
 * that same value to AdbTcp.setAdbPort. It also looks up the local IP address and updates the
 * label on the main dispatcher.
 */
package com.garradex.changantweaker.ui

import com.garradex.changantweaker.adb.AdbTcp
import com.garradex.changantweaker.utils.DeviceUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateAdbInfoAction(private val activity: MainActivity) {
    suspend fun run() {
        val adbTcpPort: String = DeviceUtils.getAdbTcpPort()
        val port: String = adbTcpPort
        activity.adbInfo = if (port.length == 0) "----" else adbTcpPort
        val ipAddress: String = MainActivity.getLocalIpAddress(activity)
        AdbTcp.setAdbPort(activity.adbInfo)
        withContext(Dispatchers.Main) {
            UpdateAdbInfoUi(activity, ipAddress).run()
        }
    }
}
