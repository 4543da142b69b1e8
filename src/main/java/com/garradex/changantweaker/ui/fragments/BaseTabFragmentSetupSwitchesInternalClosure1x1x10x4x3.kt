/*
 * Ignores the command type and posts UiUpdateRunnable with the text view, status message,
 * percentage, progress bar and 0 to the UI thread.
 */
package com.garradex.changantweaker.ui.fragments

import android.widget.ProgressBar
import android.widget.TextView
import com.garradex.changantweaker.data.model.RemoteCommand

// Forwards mod progress to UiUpdateRunnable on the UI thread.
internal class BaseTabFragmentSetupSwitchesInternalClosure1x1x10x4x3(
    private val fragment: BaseTabFragment,
    private val textView: TextView,
    private val progressBar: ProgressBar,
) : (Int, Int, RemoteCommand) -> Unit {
    override fun invoke(percentage: Int, statusMessage: Int, type: RemoteCommand) {
        // The local copies only rename the parameters, and the message goes before the percentage
        // in the runnable's arguments.
        val p = percentage
        val msg = statusMessage
        fragment.requireActivity().runOnUiThread(
            UiUpdateRunnable(textView, msg, p, progressBar, 0)
        )
    }
}
