package com.garradex.changantweaker.ui

import android.view.View
import android.widget.Switch
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SetupSwitchToggle(private val toggle: Switch, private val activity: MainActivity, private val onResult: ((Boolean) -> Unit)?, private val onCommand: Function3<*, *, *, *>?, private val deviceId: String, private val command: String, private val params: Map<*, *>?, private val changed: Ref.BooleanRef, private val enabled: Boolean) {
    suspend fun run() {
        try {
            activity.loadingContainer.visibility = View.VISIBLE
            activity.progressBar.visibility = View.VISIBLE
            withContext(Dispatchers.IO) {
                switchCommand(
                    toggle,
                    activity,
                    onResult,
                    onCommand,
                    deviceId,
                    command,
                    params,
                    changed,
                    enabled
                )
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                SetupSwitchRevert(toggle, enabled, activity, command, onResult).run()
            }
            activity.decrementLoading()
            changed.element = false
        }
    }
}
