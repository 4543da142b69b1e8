/*
 * Starts an APK download when the button is pressed. It sets the shared busy flag, disables the
 * button, shows progress at 0% and enqueues an OkHttp call whose ApkDownloadCallback reports
 * progress, success or error. The success and error wrappers both carry a DownloadFileCallback,
 * which writes the result File and clears busy.
 */
package com.garradex.changantweaker.ui

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.garradex.changantweaker.widgets.data.HttpRequest
import common.DownloadHolder
import network.ApkDownloadCallback
import java.io.File
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import okhttp3.OkHttpClient

class StartDownloadAction(private val busy: Ref.BooleanRef, private val button: Button, private val progressBar: ProgressBar, private val progressText: TextView, private val activity: MainActivity, private val url: String, private val result: Ref.ObjectRef<File?>) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        busy.element = true
        button.isEnabled = false
        progressBar.visibility = View.VISIBLE
        progressText.visibility = View.VISIBLE
        progressText.text = "0%"
        val onFileDownloaded: (Any?) -> Unit = DownloadFileCallback(result, busy)
        val onProgress: (Any?) -> Unit = ApkProgressCallback(activity, progressBar, progressText)
        // Success and error share one completion callback, so the result reference and busy flag
        // are settled whichever way the download ends.
        val onSuccess: (Any?) -> Unit = ApkDownloadSuccessCallback(activity, button, progressBar, progressText, onFileDownloaded)
        val onError: (Any?) -> Unit = ApkDownloadErrorCallback(activity, button, progressBar, progressText, onFileDownloaded)
        val client: OkHttpClient = OkHttpClient()
        val requestBuilder = HttpRequest()
        requestBuilder.url(url)
        val request = requestBuilder.build()
        val call = client.newCall(request)
        // Kept so the update dialog can cancel the running download
        DownloadHolder.activeCall = call
        val downloadCallback = ApkDownloadCallback()
        downloadCallback.onError = onError
        downloadCallback.onSuccess = onSuccess
        downloadCallback.activity = activity
        downloadCallback.onProgress = onProgress
        // enqueue returns at once and OkHttp calls back on its own thread, which is why each
        // wrapper posts its work to the UI thread.
        call.enqueue(downloadCallback)
    }
}
