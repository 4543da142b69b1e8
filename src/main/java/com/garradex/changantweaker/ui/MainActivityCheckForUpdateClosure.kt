/*
 * Handles an update-check result: an Available result posts a download dialog, built from its new
 * version and download URL, onto the activity's UI thread.
 */
package com.garradex.changantweaker.ui

import app.anim.curves.Curve
import app.anim.curves.Available
import app.anim.curves.UpdateInfo

class MainActivityCheckForUpdateClosure(
    private val activity: com.garradex.changantweaker.ui.MainActivity,
    private val callback: (() -> Unit)?
) : (Curve) -> Unit {
    override fun invoke(result: Curve) {
        if (result is Available) {
            val updateInfo: UpdateInfo = result.info
            activity.runOnUiThread(
                com.garradex.changantweaker.ui.DownloadDialogRunnable(
                    activity,
                    updateInfo.newVersion,
                    updateInfo.downloadUrl
                )
            )
        }
        // Runs for every result, whether or not a dialog was posted.
        callback?.invoke()
    }
}
