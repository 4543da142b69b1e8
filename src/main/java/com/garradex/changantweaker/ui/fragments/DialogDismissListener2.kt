/*
 * Runs whenever the confirmation dialog closes, by any route: it re-enables the action button and,
 * only when ipUpgradeConfirmed holds true, clicks that button again so the caller's click handler
 * resumes past its confirmation step.
 */
package com.garradex.changantweaker.ui.fragments

import android.content.DialogInterface
import android.widget.Button
import java.util.concurrent.atomic.AtomicReference

class DialogDismissListener2(
    private val actionButton: Button,
    private val ipUpgradeConfirmed: AtomicReference<Boolean?>
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialogInterface: DialogInterface?) {
        // Enable action button after dialog dismiss
                                    actionButton.isEnabled = true
                                    // Null and false both leave the button enabled but unclicked.
                                    if (ipUpgradeConfirmed.get() == true) actionButton.callOnClick()
    }
}
