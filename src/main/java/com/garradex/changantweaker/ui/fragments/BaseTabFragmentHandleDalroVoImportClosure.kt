/*
 * Imports a picked boot animation archive. The Uri content is streamed to a cache staging file and
 * checked by DalroVoValidator. Only on Ok is it copied into the library folder, where preview
 * frames are extracted, PNG frame entries counted and a DalroVoMeta entry written to the
 * DalroVoLibrary index. The resulting Success or Failed goes to
 * BaseTabFragmentHandleDalroVoImportClosure1x1 on the Main dispatcher. Any exception removes the
 * library copy and the preview folder, and the staging file is deleted on every path.
 */
package com.garradex.changantweaker.ui.fragments

import android.content.Context
import android.net.Uri
import dalrovo.DalroVoLibrary
import dalrovo.DalroVoValidator
import dalrovo.Failed
import dalrovo.ImportResult
import dalrovo.Success
import dalrovo.ZipArchive
import com.garradex.changantweaker.data.model.DalroVoMeta
import com.garradex.changantweaker.data.model.ValidationConfig
import com.garradex.changantweaker.data.model.ValidationResult
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Copies the picked archive to a staging file, validates it and adds it to the boot animation library.
internal class BaseTabFragmentHandleDalroVoImportClosure(
    private val context: Context,
    private val uri: Uri,
    private val config: ValidationConfig,
    private val fragment: BaseTabFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = run {
            val libraryDir = File(System.getProperty("changantweaker.root", "") + "/sdcard/bootanimation").also { it.mkdirs() }
            // One dash-free id names the library zip, the staging file, the preview folder and the
            // index key, so cleanup can find every piece.
            val uuid = UUID.randomUUID().toString().replace("-", "")
            val targetFile = File(libraryDir, "$uuid.zip")
            val tmpFile = File(context.cacheDir, "$uuid.staging.zip")
            try {
                // A null stream ends the import with Failed before anything is written.
                val input = context.contentResolver.openInputStream(uri)
                    ?: return@run Failed("Не удалось открыть файл") as ImportResult
                input.use { inp -> tmpFile.outputStream().use { out -> inp.copyTo(out, bufferSize = 8 * 1024) } }
                // Validation reads the staging copy, so a rejected archive never lands in the
                // library folder.
                val validation = ZipArchive(tmpFile).use { zip ->
                    DalroVoValidator(config).validate(zip, tmpFile.length())
                }
                when (validation) {
                    is ValidationResult.HardFail -> Failed(validation.reason) as ImportResult
                    is ValidationResult.Ok -> {
                        tmpFile.copyTo(targetFile)
                        val entryCount = ZipArchive(targetFile).use { libZip ->
                            ImportResult.extractFrames(libZip, File(libraryDir, "${uuid}_preview"))
                            // Counts entries whose whole name has the form partN/...png, ignoring
                            // case: part0/001.png and part1/a.PNG give 2, while desc.txt adds
                            // nothing.
                            libZip.entryNames().count { it.matches(Regex("part\\d+/.+\\.png", RegexOption.IGNORE_CASE)) }
                        }
                        val libraryStore = DalroVoLibrary(libraryDir)
                        val meta = DalroVoMeta(
                            id = uuid,
                            name = libraryStore.nextAnimationName(),
                            width = validation.desc.width,
                            height = validation.desc.height,
                            fps = validation.desc.fps,
                            frames = entryCount,
                            sizeBytes = targetFile.length(),
                            importedAt = System.currentTimeMillis(),
                        )
                        // The whole index is read, changed and written back, keyed by the new id,
                        // so existing entries stay and this one is added.
                        val existingLib = libraryStore.loadAll()
                        existingLib[meta.id] = meta
                        libraryStore.saveAll(existingLib)
                        Success(meta) as ImportResult
                    }
                }
            } catch (e: Exception) {
                // Undoes partial library writes left by whichever step threw.
                targetFile.delete()
                File(libraryDir, "${uuid}_preview").deleteRecursively()
                Failed("Ошибка импорта: ${e.message}") as ImportResult
            } finally {
                tmpFile.delete()
            }
        }
        withContext(Dispatchers.Main, BaseTabFragmentHandleDalroVoImportClosure1x1(fragment, result, context))
    }
}
