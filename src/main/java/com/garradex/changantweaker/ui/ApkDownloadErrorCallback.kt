/*
 * Handles a download error by casting the error value to a String and passing it, with the views
 * and completion callback, to a DownloadErrorRunnable on the UI thread.
 */
package com.garradex.changantweaker.ui

import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import kotlin.jvm.internal.Lambda

class ApkDownloadErrorCallback(private val activity: MainActivity, private val button: Button, private val progressBar: ProgressBar, private val progressText: TextView, private val callback: (Any?) -> Unit) : Lambda<Unit>(1), (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val errorMessage: String = p1 as String
        activity.runOnUiThread(DownloadErrorRunnable(activity, errorMessage, button, progressBar, progressText, callback))
    }
}
