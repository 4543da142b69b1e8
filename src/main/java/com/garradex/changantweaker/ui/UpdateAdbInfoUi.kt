/*
 * Shows the Wi-Fi ADB state by redrawing the label, in red when TCP ADB is off, and refreshing the
 * connect button. When TCP ADB is off, it also opens a warning that offers exit or continue.
 * activity.isResumed is set true after the first showing and checked before any later one.
 */
package com.garradex.changantweaker.ui

import android.graphics.Color
import androidx.appcompat.app.AlertDialog
import com.garradex.changantweaker.utils.DeviceUtils

class UpdateAdbInfoUi(private val activity: MainActivity, private val ipAddress: String) {
    fun run() {
        val isAdbTcpEnabled = DeviceUtils.isAdbTcpEnabled()
        activity.tvAdbInfo.text = activity.buildStyledLabel("WIFI:", ipAddress, if (!isAdbTcpEnabled) Color.RED else null)
        MainActivity.updateConnectButton(activity)
        // The Wi-Fi ADB warning is shown only once
        if (!isAdbTcpEnabled && !activity.isResumed) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle("Внимание")
            builder.setMessage("Wi-Fi ADB не активирован.\nМожно пользоваться программой с ограниченным функционалом.\nОбратитесь к инструкции на сайте https://www.car-tuning.example для активации Wi-Fi ADB.")
            builder.setNegativeButton("Выход", DialogActionListener(2, activity))
            builder.setPositiveButton("Продолжить", DialogActionListener(3, activity))
            // With no cancel path, the user has to pick one of the two buttons to close the
            // dialog.
            builder.setCancelable(false)
            builder.show()
            activity.isResumed = true
        }
    }
}
