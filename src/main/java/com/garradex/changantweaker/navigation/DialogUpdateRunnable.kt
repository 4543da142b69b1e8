/*
 * Runs one UI step on a ScriptLogDialog, chosen by step. Step 0 shows the close button and makes
 * the dialog cancellable. Step 2 dismisses the dialog and clears the reference. Step 3 adds a
 * newline and then posts step 4, so the scroll runs after the new text is laid out. Steps 1 and 4,
 * and any other value, scroll the log to the bottom. A null view is skipped.
 */
package com.garradex.changantweaker.navigation

import android.view.View
import android.widget.ScrollView

class DialogUpdateRunnable(val owner: ScriptLogDialog, val step: Int) : Runnable {
    override fun run() {
        when(step){
           0 -> {
               owner.closeButton?.visibility = View.VISIBLE
               owner.dialog?.setCancelable(true)
           }
           1 -> owner.scrollView?.fullScroll(ScrollView.FOCUS_DOWN)
           2 -> {
               owner.dialog?.dismiss()
               owner.dialog = null
               return
           }
            3 -> {
                owner.log.append("\n")
                owner.logView?.text = owner.log.toString()
                owner.scrollView?.post(DialogUpdateRunnable(owner, 4))
            }
            4 -> owner.scrollView?.fullScroll(ScrollView.FOCUS_DOWN)
            else -> owner.scrollView?.fullScroll(ScrollView.FOCUS_DOWN)
        }
    }
}
