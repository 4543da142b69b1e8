package androidx.activity

import com.garradex.changantweaker.utils.DeviceInfoCollector
import java.io.File
import java.security.MessageDigest

/**
 * The app's own runnables, which the build placed under this library package (not part of androidx.activity).
 * kind 9: DeviceInfoCollector's framework MD5 worker: puts the MD5 of each of the collector's `jarPaths` (or the
 * error that stopped it) into the map `second` (run on a worker thread).
 */
class n_2(private val kind: Int, private val first: Any, private val second: Any) : Runnable {

    override fun run() {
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
