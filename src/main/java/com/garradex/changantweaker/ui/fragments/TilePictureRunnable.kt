package com.garradex.changantweaker.ui.fragments

import android.graphics.BitmapFactory
import android.widget.ImageView
import com.garradex.changantweaker.data.model.SwitchConfig
import java.io.File
import java.net.URL

/**
 * kind 2: show a tile's picture through BaseTabFragment.loadPictureInto (first = fragment, second = its SwitchConfig);
 * kind 3: download the picture at the URL `first` into the cache file `second`, then show it (run on a worker thread).
 */
class TilePictureRunnable(private val first: Any, private val second: Any, private val target: ImageView, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            2 -> {
                val fragment = first as BaseTabFragment
                val picture = (second as SwitchConfig).picture ?: return
                if (fragment.isAdded) fragment.loadPictureInto(picture, target)
            }
            else -> {
                val file = second as File
                try {
                    URL(first as String).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                    val bitmap = BitmapFactory.decodeFile(file.absolutePath)
                    if (bitmap != null) target.post { target.setImageBitmap(bitmap) } else file.delete()
                } catch (e: Exception) {
                    file.delete()
                }
            }
        }
    }
}
