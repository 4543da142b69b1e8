/*
 * A Runnable that changes the progress views of the owner fragment's dialog, with the change
 * chosen by an integer kind. The Boolean constructor maps false to 0 and true to 1. It reads the
 * owner's dialog field and may clear it. Every view access goes through safe calls, so a null
 * dialog or a missing view turns the step into a no-op.
 */
package com.garradex.changantweaker.ui.fragments

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.garradex.changantweaker.R

/** Shows or hides the progress views of the owner's dialog; [kind] selects the action. */
class DialogVisibilityTask(
    val owner: BaseTabFragment,
    val kind: Int
) : Runnable {
    /** The form the mod callbacks use: false shows the progress, true hides it and closes the dialog. */
    constructor(owner: BaseTabFragment, done: Boolean) : this(owner, if (done) 1 else 0)

    /**
     * Kinds 0, 2, 4, 6 and 8 show the progress bar. Kinds 1 and 5 hide both the bar and the status
     * text, then dismiss the dialog. Kinds 3 and 7, and any other value including negatives, only
     * hide the bar and the status text.
     */
    override fun run() {
        when (kind) {
            0 -> owner.dialog?.findViewById<ProgressBar>(R.id.dialogProgress)?.visibility = View.VISIBLE
            1 -> {
                owner.dialog?.findViewById<ProgressBar>(R.id.dialogProgress)?.visibility = View.GONE
                owner.dialog?.findViewById<TextView>(R.id.dialogStatus)?.visibility = View.GONE
                owner.dialog?.dismiss()
                // Only kind 1 clears the reference, so later tasks see no dialog. Kind 5 dismisses
                // but leaves owner.dialog set, so a later show task still finds its views.
                owner.dialog = null
            }
            2 -> owner.dialog?.findViewById<ProgressBar>(R.id.dialogProgress)?.visibility = View.VISIBLE
            3 -> {
                owner.dialog?.findViewById<ProgressBar>(R.id.dialogProgress)?.visibility = View.GONE
                owner.dialog?.findViewById<TextView>(R.id.dialogStatus)?.visibility = View.GONE
            }
            4 -> owner.dialog?.findViewById<ProgressBar>(R.id.dialogProgress)?.visibility = View.VISIBLE
            5 -> {
                owner.dialog?.findViewById<ProgressBar>(R.id.dialogProgress)?.visibility = View.GONE
                owner.dialog?.findViewById<TextView>(R.id.dialogStatus)?.visibility = View.GONE
                owner.dialog?.dismiss()
            }
            6 -> owner.dialog?.findViewById<ProgressBar>(R.id.dialogProgress)?.visibility = View.VISIBLE
            7 -> {
                owner.dialog?.findViewById<ProgressBar>(R.id.dialogProgress)?.visibility = View.GONE
                owner.dialog?.findViewById<TextView>(R.id.dialogStatus)?.visibility = View.GONE
            }
            8 -> owner.dialog?.findViewById<ProgressBar>(R.id.dialogProgress)?.visibility = View.VISIBLE
            else -> {
                owner.dialog?.findViewById<ProgressBar>(R.id.dialogProgress)?.visibility = View.GONE
                owner.dialog?.findViewById<TextView>(R.id.dialogStatus)?.visibility = View.GONE
            }
        }
    }
}
