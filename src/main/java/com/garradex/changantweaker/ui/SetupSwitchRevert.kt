package com.garradex.changantweaker.ui

import android.widget.Switch

class SetupSwitchRevert(private val switch: Switch, private val enabled: Boolean, private val activity: MainActivity, private val command: String, private val onResult: ((Boolean) -> Unit)?) {
    suspend fun run() {
        // Put the switch back without firing its listener, then reattach the listener
        switch.setOnCheckedChangeListener(null)
        switch.isChecked = !enabled
        switch.setOnCheckedChangeListener(activity.settingSwitches[command])
        onResult?.invoke(false)
    }
}
