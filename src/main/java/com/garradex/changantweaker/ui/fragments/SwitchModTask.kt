/*
 * Runs one switch mod through ModExecutor.executeMod, with enable always set to true, and sends
 * its progress and completion to the fragment's UI. Both callbacks post a runnable through
 * runOnUiThread, so they can be invoked from any thread. Progress updates the shared status view
 * and progress bar, and completion runs ImageOrDismissRunnable with the progress bar and dialog.
 */
package com.garradex.changantweaker.ui.fragments

import android.content.Context
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.garradex.changantweaker.data.model.SwitchConfig

internal class SwitchModTask(
    private val context: Context,
    private val config: SwitchConfig,
    private val map: LinkedHashMap<String, Any?>,
    private val fragment: BaseTabFragment,
    private val progressBar: ProgressBar,
    private val dialog: AlertDialog,
    private val statusView: TextView,
) {
    suspend fun execute() {
        // Suspends until executeMod returns; the map is passed through unchanged.
        com.garradex.changantweaker.clouds.ModExecutor.executeMod(
            context = context,
            switchId = config.id,
            enable = true,
            onStart = BaseTabFragmentSetupSwitchesInternalClosure1x1x10x4x6x1,
            onResult = { success ->
                fragment.requireActivity().runOnUiThread(
                    ImageOrDismissRunnable(progressBar, dialog, 1)
                )
            },
            onProgress = { current, total, cmd ->
                fragment.requireActivity().runOnUiThread(
                    UiUpdateRunnable(statusView, total, current, progressBar, 1)
                )
            },
            map = map,
        )
    }
}
