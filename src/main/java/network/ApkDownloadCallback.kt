package network

import com.garradex.changantweaker.ui.MainActivity
import common.DownloadHolder
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Receives the update APK (StartDownloadAction): streams the body into the app's `update/` cache folder under the
 * URL's file name, reporting the percentage done to [onProgress], then the file to [onSuccess]; a failure gives
 * [onError] its message. A cancelled download reports nothing.
 */
class ApkDownloadCallback : Callback {
    var activity: MainActivity? = null
    var onProgress: ((Any?) -> Unit)? = null
    var onSuccess: ((Any?) -> Unit)? = null
    var onError: ((Any?) -> Unit)? = null

    override fun onFailure(call: Call, e: IOException) {
        if (!call.isCanceled()) onError?.invoke("Ошибка скачивания: ${e.message}")
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            response.use {
                val body = response.body
                if (!response.isSuccessful || body == null) {
                    onError?.invoke("Ошибка скачивания: HTTP ${response.code}")
                    return
                }
                val dir = File(activity!!.cacheDir, "update").apply { mkdirs() }
                val file = File(dir, call.request().url.pathSegments.last().ifEmpty { "update.apk" })
                val total = body.contentLength()
                var done = 0L
                var lastPercent = -1
                body.byteStream().use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            done += read
                            val percent = if (total > 0) (done * 100 / total).toInt() else 0
                            if (percent != lastPercent) {
                                lastPercent = percent
                                onProgress?.invoke(percent)
                            }
                        }
                    }
                }
                if (DownloadHolder.activeCall === call) DownloadHolder.activeCall = null
                onSuccess?.invoke(file)
            }
        } catch (e: IOException) {
            if (!call.isCanceled()) onError?.invoke("Ошибка скачивания: ${e.message}")
        }
    }
}
