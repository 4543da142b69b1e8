/*
 * Runs from onShow because AlertDialog.getButton returns null until show has created the dialog's
 * views. The positive button goes to ConfirmClickListener with both shared flags and kind 1, and
 * the negative button to MultiActionClickListener with kind 2 and confirmedRef only. Setting these
 * listeners directly takes the place of the builder's handlers, which would otherwise dismiss on
 * every press.
 */
package com.garradex.changantweaker.ui.fragments

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.garradex.changantweaker.autostart.ConfirmClickListener
import java.util.concurrent.atomic.AtomicReference

class DialogShowListener2(
    private val dialog: AlertDialog,
    private val confirmedRef: AtomicReference<Boolean?>,
    private val ipUpgradeConfirmed: AtomicReference<Boolean?>
) : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface?) {
        // Replace the default button handlers so the dialog decides itself when to close
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                        ConfirmClickListener(confirmedRef, ipUpgradeConfirmed, dialog, 1))
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(
                        MultiActionClickListener(2, confirmedRef, dialog))
    }
}
