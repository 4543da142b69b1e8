/*
 * Completion callback that takes an ok flag and posts a DuoStatusUpdater to the activity's UI
 * thread. The updater gets that flag, the dialog's views, selectedIndex and the three shared
 * AtomicReference holders, so this callback may be called from any thread.
 */
package com.garradex.changantweaker.ui.fragments

import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import java.util.concurrent.atomic.AtomicReference

internal class BaseTabFragmentShowDuoPickerDialogClosure4x1x2(
    private val fragment: BaseTabFragment,
    private val progressBar: ProgressBar,
    private val statusView: TextView,
    private val positiveButton: Button,
    private val negativeButton: Button,
    private val selectedIndex: Int,
    private val neutralButton: Button,
    private val valueRef: AtomicReference<String?>,
    private val labelRef: AtomicReference<String?>,
    private val countRef: AtomicReference<Int?>
) : (Boolean) -> Unit {
    override fun invoke(ok: Boolean) {
        // requireActivity throws if the fragment is no longer attached when the result arrives.
        fragment.requireActivity().runOnUiThread(
            DuoStatusUpdater(
                progressBar, statusView, positiveButton, negativeButton,
                ok, fragment, selectedIndex, neutralButton,
                valueRef, labelRef, countRef
            )
        )
    }
}
