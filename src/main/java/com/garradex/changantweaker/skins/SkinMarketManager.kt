/*
 * Manages skin items: it caches their preview images, reconciles their downloaded and installed
 * flags with files on disk, fetches skin files into the app cache and starts installation through
 * ModExecutor. File and network work runs on Dispatchers.IO, and result callbacks are posted back
 * on Dispatchers.Main. Local skins, those with a non-null sourcePath, are kept apart from online
 * ones in a "locals" preview subfolder and a "local" destination subfolder. syncWithLocal changes
 * the given SkinItem objects in place and deletes stray files, so the list it receives should hold
 * every known skin, or valid files are removed.
 */
package com.garradex.changantweaker.skins

import android.content.Context
import android.util.Log
import com.garradex.changantweaker.clouds.ModExecutor
import com.garradex.changantweaker.data.model.SkinItem
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object SkinMarketManager {

    /**
     * Resolves a preview in three tiers: a cached PNG, then a copy of an absolute local path, then
     * a network download; each exit hands the File or null to onPreviewReady on the main thread.
     */
    suspend fun loadPreview(context: Context, skin: SkinItem, onPreviewReady: (File?) -> Unit) = withContext(Dispatchers.IO) {
        val isCustomSkin = skin.sourcePath != null
        val cacheDir = context.cacheDir
        var previewDir = File(cacheDir, "skin_previews")

        if (isCustomSkin) {
            // The separate subfolder gives a local and an online skin with the same fileName
            // distinct cache files.
            previewDir = File(previewDir, "locals")
        }

        if (!previewDir.exists()) {
            previewDir.mkdirs()
        }

        // For example, fileName "blue" on a local skin maps to skin_previews/locals/blue.png.
        val previewFile = File(previewDir, "${skin.fileName}.png")

        // A cached file is returned without looking at previewUrl, so a changed URL keeps showing
        // the old image until the cache file is gone.
        if (previewFile.exists()) {
            withContext(Dispatchers.Main) {
                onPreviewReady(previewFile)
            }
            return@withContext
        }

        try {
            // A leading slash marks an absolute filesystem path; anything else goes to URL, which
            // throws for strings without a known protocol and so lands in the catch.
            if (skin.previewUrl.startsWith("/")) {
                // previewUrl es una ruta local
                val localFile = File(skin.previewUrl)
                if (localFile.exists()) {
                    localFile.copyTo(previewFile)
                    withContext(Dispatchers.Main) {
                        onPreviewReady(previewFile)
                    }
                    return@withContext
                } else {
                    Log.e("PRIVIZO", "Archivo local no existe: ${skin.previewUrl}")
                    withContext(Dispatchers.Main) {
                        onPreviewReady(null)
                    }
                    return@withContext
                }
            } else {
                // Descargar previews existentes en servidor externo
                URL(skin.previewUrl).openStream().use { input ->
                    FileOutputStream(previewFile).use { output ->
                        input.copyTo(output)
                    }
                }
                withContext(Dispatchers.Main) {
                    onPreviewReady(previewFile)
                }
                return@withContext
            }
        } catch (e: Exception) {
            Log.e("PRIVIZO", "Error cargando preview: ${skin.previewUrl}", e)
            // Removes a partially written download so a later call does not accept the fragment as
            // a cached preview.
            previewFile.delete()
        }

        withContext(Dispatchers.Main) {
            onPreviewReady(null)
        }
    }

    /**
     * The destination comes from the "changantweaker.root" system property; for example, "/data/x"
     * gives "/data/x/resources/mtkdata/dialogs", and an unset property gives a path starting at
     * "/resources".
     */
    suspend fun syncWithLocal(items: List<SkinItem>): List<SkinItem> = withContext(Dispatchers.IO) {
        val dstSkinsDir = File(System.getProperty("changantweaker.root", "") + "/resources/mtkdata/dialogs")
        val dstLocalSkinsDir = File(dstSkinsDir, "local")

        items.forEach { skin ->
            if (skin.sourcePath != null) {
                // Local skin
                skin.isDownloaded = File(dstLocalSkinsDir, skin.fileName).exists()
            } else {
                // Online skin
                skin.isDownloaded = File(dstSkinsDir, skin.fileName).exists()
            }
        }

        // Clean files in /resources/mtkdata/dialogs that don't belong to an online skin
        val onlineSkinNames = items.filterNot { it.sourcePath != null }.map { it.fileName }.toSet()
        // Entries whose name matches no online skin's fileName are deleted, except the "local"
        // directory; File.delete fails on non-empty directories, so those remain.
        if (dstSkinsDir.exists() && dstSkinsDir.isDirectory) {
            dstSkinsDir.listFiles()?.forEach { file ->
                if (file.isDirectory && file.name == "local") return@forEach

                if (!onlineSkinNames.contains(file.name)) {
                    Log.i("PRIVIZO", "Eliminando skin ${file.name}")
                    file.delete()
                }
            }
        }

        // Clean local skin copies that are unknown or whose source file is gone
        val localSkins = items.filter { it.sourcePath != null }
        if (dstLocalSkinsDir.exists() && dstLocalSkinsDir.isDirectory) {
            dstLocalSkinsDir.listFiles()?.forEach { file ->
                val skin = localSkins.find { it.fileName == file.name }

                // A copy with no matching local item is an orphan and is removed.
                if (skin == null) {
                    Log.i("PRIVIZO", "Eliminando skin local ${file.name}")
                    file.delete()
                    return@forEach
                }

                // sourcePath is non-null here because localSkins holds only items that have it
                // set.
                val srcFile = File(skin.sourcePath!!)
                if (!srcFile.exists()) {
                    Log.i("PRIVIZO", "Eliminando skin local ${file.name}")
                    file.delete()
                    // The first loop may have set this flag to true from the copy that was just
                    // deleted.
                    skin.isDownloaded = false
                    return@forEach
                }
            }
        }

        // Only installSkin's success callback sets isInstalled to true again.
        items.forEach { skin ->
            skin.isInstalled = false
        }

        return@withContext items
    }

    /**
     * Runs DownloadSkinBlock with this coroutine scope on the IO dispatcher.
     */
    suspend fun downloadSkin(context: Context, skin: SkinItem, onProgress: ((Int) -> Unit)?, onResult: (Boolean) -> Unit) = withContext(Dispatchers.IO) {
        DownloadSkinBlock(skin, onProgress, context, onResult).invoke(this)
    }

    private suspend fun downloadSkinTask(
        skin: SkinItem,
        onDownloadFinished: (File?) -> Unit,
        context: Context,
        onError: (File?) -> Unit
    ) {
        var tempFile: File? = null;
        try {
            val skinDir = File(context.cacheDir, "skins")
            if (!skinDir.exists()) {
                skinDir.mkdirs()
            }

            // Local skins keep their fileName; online ones are stored as name plus ".sh", so name
            // "night" becomes night.sh.
            val targetFile = File(
                skinDir,
                if (skin.sourcePath != null) skin.fileName else skin.name + ".sh"
            )
            // An existing target is reported as finished without fetching again.
            if (targetFile.exists()) {
                withContext(Dispatchers.Main) {
                    onDownloadFinished(targetFile)
                }
                return
            }

            if (skin.sourcePath != null) {
                val srcFile = File(skin.sourcePath)
                if (!srcFile.exists()) {
                    Log.e("PRIVIZO", "El fichero ${srcFile.path} no existe")
                    // tempFile is still null on this path, so onError receives null.
                    withContext(Dispatchers.Main) { onError(tempFile) }
                    return
                }

                srcFile.copyTo(targetFile)
                withContext(Dispatchers.Main) { onDownloadFinished(targetFile) }
                return
            }

            // The download goes to a .tmp file and is copied to the target only after the stream
            // completes, so an interrupted transfer never leaves a target that the check at 154
            // would accept.
            tempFile = File(skinDir, "${skin.name}.sh.tmp")
            URL(skin.path).openStream().use { input ->
                FileOutputStream(tempFile).use { output ->
                    input.copyTo(output)
                }
            }

            if (tempFile.exists()) {
                Log.i("PRIVIZO", "Descarga completa: ${tempFile.absolutePath}")
                tempFile.copyTo(targetFile)
                tempFile.delete()

                withContext(Dispatchers.Main) {
                    onDownloadFinished(targetFile)
                }
            } else {
                withContext(Dispatchers.Main) { onError(targetFile) }
            }


        } catch (e: Exception) {
            Log.e("PRIVIZO", "Error descargando skin", e)
            // onError receives the temp file, or null if the failure came before it was assigned.
            withContext(Dispatchers.Main) { onError(tempFile) }
        }
    }

    fun installSkin(context: Context, skin: SkinItem, skins: List<SkinItem>, onError: (Boolean) -> Unit) {
        Log.i("PRIVIZO", "Instalando skin ${skin.fileName}")
        // On success every skin's isDownloaded and isInstalled flags are cleared, then only this
        // skin is marked installed, and the success value is forwarded to onError.
        ModExecutor.executeMod(context = context, operation = "SKIN_MARKET",
            needsScript = true , onExecute = {
                Log.i("PRIVIZO", "⚙ LOG activo: ${skin.fileName}")
            }, onSuccess = {
                // Actualización booleanos
                skins.forEach { it.isDownloaded = false }
                skins.forEach { it.isInstalled = false }
                skin.isInstalled = true
                onError(it)
            },
            arguments = mapOf("skinName" to skin.fileName, "isLocal" to (skin.sourcePath != null)))
    }
}
