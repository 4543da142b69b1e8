/*
 * Downloads the switch's picture into targetFile, then posts the next UI step through imageView.
 * On success it posts TilePictureRunnable with kind 2; on any failure it posts PictureViewRunnable
 * with kind 1 and loadedRef. It does blocking network and file I/O, so it has to run off the main
 * thread.
 */
package com.garradex.changantweaker.ui.fragments

import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import com.garradex.changantweaker.data.model.SwitchConfig
import com.garradex.changantweaker.ui.PictureViewRunnable
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.util.concurrent.atomic.AtomicReference

class PictureDownloadRunnable(
    private val switchConfig: SwitchConfig,
    private val targetFile: File,
    private val imageView: ImageView,
    private val fragment: BaseTabFragment,
    private val view: View,
    private val fallbackImage: ImageView,
    private val loadedRef: AtomicReference<Boolean?>
) : Runnable {
    override fun run() {
        // Any exception from building the URL, connecting, reading or writing ends in the catch
        // below, which posts the fallback.
        try {
                        val picturesBase = "https://files.example/pictures/"
                        // The picture name is appended as is, with no encoding; a malformed result
                        // throws MalformedURLException into the fallback path.
                        val url = URL(picturesBase + switchConfig.picture)
                        // Connect and read each get their own 5000 ms limit, so a stalled server
                        // reaches the fallback instead of blocking indefinitely.
                        val conn = url.openConnection().apply {
                            connectTimeout = 5000
                            readTimeout = 5000
                        }
                        val input = conn.inputStream
                        input.use {
                            FileOutputStream(targetFile).use { output ->
                                try {
                                    // A partial copy is deleted and the error rethrown so the
                                    // outer catch still runs. The stream is opened before
                                    // targetFile is created, so a connection failure leaves any
                                    // existing file untouched.
                                    input.copyTo(output)
                                } catch (e: Exception) {
                                    targetFile.delete()
                                    throw e
                                }
                            }
                        }
                        // The decoded bitmap is discarded, and decodeFile returns null rather than
                        // throwing on undecodable data, so this line does not lead to the
                        // fallback.
                        BitmapFactory.decodeFile(targetFile.absolutePath)
                        // Загружено — показываем
                        imageView.post(TilePictureRunnable(fragment, switchConfig, imageView, 2))
                    } catch (e: Exception) {
                        // Не удалось загрузить
                        imageView.post(PictureViewRunnable(fragment, view, imageView, fallbackImage, loadedRef, 1))
                    }
    }
}
