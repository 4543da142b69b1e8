package androidx.activity

import android.widget.Toast
import app.anim.curves.Available
import app.anim.curves.LinearCurve
import com.garradex.changantweaker.ui.DownloadDialogRunnable
import com.garradex.changantweaker.ui.MainActivity
import com.garradex.changantweaker.utils.DeviceInfoCollector
import java.io.File
import java.security.MessageDigest

/**
 * The app's own runnables, which the build placed under this library package (not part of androidx.activity).
 * kind 7: the manual update check's outcome (MainActivityCheckForUpdateManuallyClosure, on the main thread): `second`
 * Available opens the download dialog of MainActivity `first`; LinearCurve (up to date) says so in a toast.
 * kind 9: DeviceInfoCollector's framework MD5 worker: puts the MD5 of each of the collector's `jarPaths` (or the
 * error that stopped it) into the map `second` (run on a worker thread).
 */
class n_2(private val kind: Int, private val first: Any, private val second: Any) : Runnable {

    override fun run() {
        if (kind == 7) {
            val activity = first as MainActivity
            when (second) {
                is Available -> DownloadDialogRunnable(activity, second.info.newVersion, second.info.downloadUrl).run()
                is LinearCurve -> Toast.makeText(activity, "Установлена последняя версия", Toast.LENGTH_SHORT).show()
            }
            return
        }
        val collector = first as DeviceInfoCollector
        @Suppress("UNCHECKED_CAST")
        val result = second as MutableMap<String, Any>
        for (path in collector.jarPaths) {
            val value: Any = try {
                val digest = MessageDigest.getInstance("MD5")
                File(path).inputStream().use { input ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        digest.update(buffer, 0, read)
                    }
                }
                digest.digest().joinToString("") { "%02x".format(it) }
            } catch (e: Exception) {
                "error: ${e.message}"
            }
            synchronized(result) { result[path] = value }
        }
    }
}
