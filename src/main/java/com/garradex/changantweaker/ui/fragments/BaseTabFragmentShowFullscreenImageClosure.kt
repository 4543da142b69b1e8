/*
 * Loads a bitmap from an http path or a local file and shows it in imageView. It falls back to the
 * no-photo drawable when nothing decodes or loading throws. View updates run in a new
 * Main-dispatcher scope rather than the scope passed in.
 */
package com.garradex.changantweaker.ui.fragments

import android.graphics.BitmapFactory
import android.widget.ImageView
import com.garradex.changantweaker.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.File
import java.net.URL

internal class BaseTabFragmentShowFullscreenImageClosure(
    private val path: String,
    private val imageView: ImageView
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Any path starting with http, including https, is fetched over the network with
            // 10-second connect and read timeouts.
            val bitmap = if (path.startsWith("http")) {
                val conn = URL(path).openConnection()
                conn.connectTimeout = 10000
                conn.readTimeout = 10000
                conn.getInputStream().use { BitmapFactory.decodeStream(it) }
            } else {
                val file = File(path)
                // A missing file or undecodable data gives null, which selects the placeholder.
                if (file.exists()) BitmapFactory.decodeFile(file.absolutePath) else null
            }
            // Выполняем обновление UI в главном потоке
            CoroutineScope(kotlinx.coroutines.Dispatchers.Main).launch {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap)
                } else {
                    imageView.setImageResource(R.drawable.ic_no_photo)
                }
            }
        } catch (e: Exception) {
            CoroutineScope(kotlinx.coroutines.Dispatchers.Main).launch {
                imageView.setImageResource(R.drawable.ic_no_photo)
            }
        }
    }
}
