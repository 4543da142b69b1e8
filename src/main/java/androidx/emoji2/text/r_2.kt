package androidx.emoji2.text

import android.graphics.BitmapFactory
import android.widget.ImageView
import com.garradex.changantweaker.data.model.SwitchConfig
import com.garradex.changantweaker.ui.fragments.BaseTabFragment
import java.io.File
import java.net.URL

/**
 * The app's own picture runnables, which the build placed under this library package (not part of emoji2).
 * kind 2: show a tile's picture through BaseTabFragment.loadPictureInto (first = fragment, second = its SwitchConfig);
 * kind 3: download the picture at the URL `first` into the cache file `second`, then show it (run on a worker thread).
 */
class r_2(private val first: Any, private val second: Any, private val target: ImageView, private val kind: Int) : Runnable {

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
