/*
 * Handles a finished download by casting the value to a File and passing it, with the button,
 * progress views and completion callback, to a DownloadResultRunnable on the UI thread, because
 * the caller may run on another thread.
 */
package com.garradex.changantweaker.ui

import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import java.io.File
import kotlin.jvm.internal.Lambda

class ApkDownloadSuccessCallback(private val activity: MainActivity, private val button: Button, private val progressBar: ProgressBar, private val progressText: TextView, private val callback: (Any?) -> Unit) : Lambda<Unit>(1), (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val file: File = p1 as File
        val runnable = DownloadResultRunnable(file, button, progressBar, progressText, callback, 0)
        activity.runOnUiThread(runnable)
    }
}
