package com.garradex.changantweaker.ui

import android.view.View
import android.widget.ImageView
import com.garradex.changantweaker.ui.fragments.BaseTabFragment
import com.garradex.changantweaker.ui.fragments.PlaceholderImageRunnable
import java.util.concurrent.atomic.AtomicReference

/**
 * A tile dialog's picture that could not be downloaded (PictureDownloadRunnable, kind 1): the placeholder takes the
 * picture's place and the picture no longer opens full screen.
 */
class PictureViewRunnable(
    private val fragment: BaseTabFragment,
    private val view: View,
    private val imageView: ImageView,
    private val fallbackImage: ImageView,
    private val loadedRef: AtomicReference<Boolean?>,
    private val kind: Int
) : Runnable {
    override fun run() {
        if (!fragment.isAdded) return
        loadedRef.set(false)
        PlaceholderImageRunnable(imageView, kind).run()
    }
}
