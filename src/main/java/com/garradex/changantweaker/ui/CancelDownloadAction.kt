/*
 * Cancels the call held in DownloadHolder.activeCall, if there is one, and empties that slot so no
 * stale call is left behind. It then dismisses the dialog.
 */
package com.garradex.changantweaker.ui

import androidx.appcompat.app.AlertDialog
import common.DownloadHolder
import kotlin.jvm.internal.Lambda

class CancelDownloadAction(private val dialog: AlertDialog) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        val call = DownloadHolder.activeCall
        if (call != null) {
            call.cancel()
        }
        DownloadHolder.activeCall = null
        dialog.dismiss()
    }
}
