/*
 * Click listener whose constructor arguments mean different things by kind: 0 opens an SSID picker
 * for an autostart item, with the given text view as the label to update, and any other kind
 * confirms a dialog once.
 */
package com.garradex.changantweaker.autostart

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.garradex.changantweaker.data.model.AutostartItem
import java.util.concurrent.atomic.AtomicReference

// Shared click listener; [kind] selects which handler receives the click.
class ConfirmClickListener(
    val confirmedFlag: Any,
    val ipUpgradeFlag: Any,
    val confirmDialog: KeyEvent.Callback,
    val kind: Int,
) : View.OnClickListener {
    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View) {
        when (kind) {
            0 -> (confirmedFlag as AutostartUnifiedAdapter).showSsidPicker(ipUpgradeFlag as AutostartItem, confirmDialog as TextView)
            else -> if ((confirmedFlag as AtomicReference<Boolean?>).get() != true) {
            // Both shared flags are set before the dialog is dismissed, and when the confirmed
            // flag is already true, further clicks do nothing.
            confirmedFlag.set(true)
            (ipUpgradeFlag as AtomicReference<Boolean?>).set(true)
            (confirmDialog as AlertDialog).dismiss()
            }
        }
    }
}
