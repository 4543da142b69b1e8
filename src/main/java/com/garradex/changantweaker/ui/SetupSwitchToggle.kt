/*
 * Applies a settings switch change without blocking the UI thread. The loading overlay appears
 * first, then switchCommand runs the mod on the IO dispatcher and posts its result to the UI
 * thread. If anything throws, the switch is put back on the main dispatcher, the loading count is
 * lowered and the shared changed flag is cleared.
 */
package com.garradex.changantweaker.ui

import android.view.View
import android.widget.Switch
import com.garradex.changantweaker.clouds.ModExecutor
import com.garradex.changantweaker.data.model.RemoteCommand
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SetupSwitchToggle(private val toggle: Switch, private val activity: MainActivity, private val onResult: ((Boolean) -> Unit)?, private val onCommand: Function3<*, *, *, *>?, private val deviceId: String, private val command: String, private val params: Map<*, *>?, private val changed: Ref.BooleanRef, private val enabled: Boolean) {
    suspend fun run() {
        try {
            activity.loadingContainer.visibility = View.VISIBLE
            activity.progressBar.visibility = View.VISIBLE
            // Mod execution runs on IO, so the UI thread stays free while the command is in
            // progress.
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
            // The switch, loading count and changed flag are reset here only when an exception is
            // thrown. After a normal run this is left to the runnable that switchCommand posts.
            withContext(Dispatchers.Main) {
                SetupSwitchRevert(toggle, enabled, activity, command, onResult).run()
            }
            activity.decrementLoading()
            changed.element = false
        }
    }
}

/** Runs the switch's mod with its new state; SwitchStateRunnable then keeps the state (or puts the switch back) on the UI thread. */
@Suppress("UNCHECKED_CAST")
suspend fun switchCommand(toggle: Switch, activity: MainActivity, onResult: ((Boolean) -> Unit)?, onCommand: Function3<*, *, *, *>?, modName: String, key: String, params: Map<*, *>?, busy: Ref.BooleanRef, enabled: Boolean) {
    ModExecutor.executeMod(
        context = activity,
        switchId = modName,
        enable = enabled,
        onStart = {},
        onResult = { success -> activity.runOnUiThread(SwitchStateRunnable(modName, success, activity, key, enabled, toggle, onResult, busy)) },
        onProgress = onCommand as ((Int, Int, RemoteCommand) -> Unit)?,
        map = LinkedHashMap((params ?: emptyMap<String, Any?>()) as Map<String, Any?>)
    )
}
