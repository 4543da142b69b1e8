package com.garradex.changantweaker.ui

import app.anim.curves.Curve
import update.CurveSuccess
import update.UpdateInfo

class MainActivityCheckForUpdateClosure(
    private val activity: com.garradex.changantweaker.ui.MainActivity,
    private val callback: (() -> Unit)?
) : (Curve) -> Unit {
    override fun invoke(result: Curve) {
        if (result is CurveSuccess) {
            val updateInfo: UpdateInfo = result.info
            activity.runOnUiThread(
                com.garradex.changantweaker.ui.DownloadDialogRunnable(
                    activity,
                    updateInfo.version,
                    updateInfo.url
                )
            )
        }
        callback?.invoke()
    }
}
