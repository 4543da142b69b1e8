/*
 * Progress callback for a mod run, called with the current step, the total steps and the command
 * being executed; it posts an update of the status text and progress bar to the UI thread.
 */
package com.garradex.changantweaker.ui.fragments

import android.widget.ProgressBar
import android.widget.TextView
import com.garradex.changantweaker.data.model.RemoteCommand

internal class ModCommandCallback(
    private val fragment: BaseTabFragment,
    private val statusView: TextView,
    private val progressBar: ProgressBar,
) : (Int, Int, RemoteCommand) -> Unit {
    override fun invoke(current: Int, total: Int, cmd: RemoteCommand) {
        Thread.currentThread().name
        cmd.name
        fragment.requireActivity().runOnUiThread(
            UiUpdateRunnable(statusView, total, current, progressBar, 2)
        )
    }
}
