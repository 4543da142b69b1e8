/*
 * Accepts download progress as any Number and truncates it to an Int. It then posts a
 * DownloadProgressRunnable that updates the bar and text on the UI thread.
 */
package com.garradex.changantweaker.ui

import android.widget.ProgressBar
import android.widget.TextView
import kotlin.jvm.internal.Lambda

class ApkProgressCallback(private val activity: MainActivity, private val progressBar: ProgressBar, private val progressText: TextView) : Lambda<Unit>(1), (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val progress: Int = (p1 as Number).toInt()
        activity.runOnUiThread(DownloadProgressRunnable(progressBar, progress, progressText, 3))
    }
}
