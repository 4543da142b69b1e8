/*
 * Progress callback that posts a ProgressTextTask to the UI thread, passing total before done and
 * the fixed argument 5; the command parameter is not used.
 */
package com.garradex.changantweaker.ui.fragments

import android.widget.TextView
import com.garradex.changantweaker.data.model.RemoteCommand

internal class BaseTabFragmentShowDuoPickerDialogClosure4x1x3(
    private val fragment: BaseTabFragment,
    private val statusView: TextView
) : (Int, Int, RemoteCommand) -> Unit {
    override fun invoke(done: Int, total: Int, command: RemoteCommand) {
        fragment.requireActivity().runOnUiThread(
            ProgressTextTask(statusView, total, done, 5)
        )
    }
}
