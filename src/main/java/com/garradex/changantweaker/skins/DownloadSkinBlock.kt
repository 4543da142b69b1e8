/*
 * Places a skin file from a SkinItem into the dialogs directory under the "changantweaker.root"
 * system property, then reports the outcome. If sourcePath is set, it copies that local file into
 * the "local" subfolder. Otherwise it downloads item.path into a cache file and copies that into
 * the dialogs directory. On success it marks the item downloaded. onResult always runs on
 * Dispatchers.Main, and any exception reports false.
 */
package com.garradex.changantweaker.skins

import android.content.Context
import com.garradex.changantweaker.data.model.SkinItem
import java.io.File
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DownloadSkinBlock(
    private val item: SkinItem,
    private val onProgress: ((Int) -> Unit)?,
    private val context: Context,
    private val onResult: (Boolean) -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        try {
            val targetDir160 = File(System.getProperty("changantweaker.root", "") + "/resources/mtkdata/dialogs", "local")

            item.sourcePath?.let { path ->
                val movFile = File(path)
                // A missing source reports false without throwing, and the return skips the URL
                // branch.
                if (!movFile.exists()) {
                    withContext(Dispatchers.Main) { onResult(false) }
                    return
                }

                if (!targetDir160.exists()) targetDir160.mkdirs()
                val targetFile = fileInside(targetDir160, item.fileName)
                // Progress jumps from 0 straight to 100, with no steps in between.
                onProgress?.invoke(0)
                movFile.copyTo(targetFile, overwrite = true)
                onProgress?.invoke(100)
                // Passing false for ownerOnly makes the file readable by all users, not just the
                // owner.
                targetFile.setReadable(true, false)
                item.isDownloaded = true

                withContext(Dispatchers.Main) { onResult(true) }
                // Returning here keeps a local copy from also trying to download.
                return
            }

            onProgress?.invoke(0)

            // A malformed path throws here and ends in the catch, which reports false.
            val url = URL(item.path)
            val connection = url.openConnection()
            // Timeouts are in milliseconds: 10 s to connect and 30 s per read.
            connection.connectTimeout = 10000
            connection.readTimeout = 30000

            val cacheFile = fileInside(context.cacheDir, "temp_skin_${item.fileName}")
            val targetFile = fileInside(File(System.getProperty("changantweaker.root", "") + "/resources/mtkdata/dialogs"), item.fileName)
            targetFile.parentFile?.mkdirs()

            // Read through the configured connection so the timeouts apply
            connection.inputStream.use { input ->
                cacheFile.outputStream().use { output ->
                    input.copyTo(output, bufferSize = 8192)
                }
            }

            // 50 marks the download as finished, before the copy into the target.
            onProgress?.invoke(50)
            cacheFile.copyTo(targetFile, overwrite = true)
            cacheFile.delete()
            targetFile.setReadable(true, false)
            item.isDownloaded = true
            onProgress?.invoke(100)

            withContext(Dispatchers.Main) { onResult(true) }
        } catch (e: Exception) {
            // Only onResult is switched to Main; onProgress runs on the caller's dispatcher.
            withContext(Dispatchers.Main) { onResult(false) }
        }
    }

    /**
     * Canonicalizes both paths and requires the result to lie strictly under base. For example,
     * "../x" under /a/b resolves to /a/x and throws. A name resolving to base itself also throws,
     * because the check needs the trailing separator.
     */
    private fun fileInside(baseDir: File, name: String): File {
        val base = baseDir.canonicalFile
        val resolved = File(base, name).canonicalFile
        if (!resolved.path.startsWith(base.path + File.separator)) {
            throw IllegalArgumentException("File name resolves outside of ${base.path}")
        }
        return File(baseDir, name)
    }
}
