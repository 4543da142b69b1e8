/*
 * Preview-loading callback that always hides the progress bar first. It then decodes an existing
 * file into the image view, or falls back to a fixed image resource when the file is null or
 * missing.
 */
package com.garradex.changantweaker.ui.fragments

import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import java.io.File

internal class SkinItemViewImageCallback(
    private val progressBar: ProgressBar,
    private val imageView: ImageView
) : (File?) -> Unit {
    override fun invoke(file: File?) {
        progressBar.visibility = View.GONE
        if (file != null && file.exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(file.absolutePath))
        } else {
            // Fallback image when no preview file is available
            imageView.setImageResource(2131165438)
        }
    }
}
