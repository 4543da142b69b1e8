/*
 * Closes the given dialog on click for every kind; kinds other than 0 and 1 first cast it to
 * AlertDialog, so any other Dialog type throws ClassCastException there.
 */
package com.garradex.changantweaker.ui.fragments

import android.app.Dialog
import android.view.View
import androidx.appcompat.app.AlertDialog

class DialogDismissClickListener(private val dialog: Dialog, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
                0 -> dialog.dismiss()
                1 -> dialog.dismiss()
                else -> (dialog as AlertDialog).dismiss()
            }
    }
}
