/*
 * Posted UI step with two behaviours chosen by kind. Kind 0 shows a Bitmap payload in an ImageView
 * target. Any other kind hides a ProgressBar target and dismisses an AlertDialog payload. A target
 * or payload of another type makes the casts throw.
 */
package com.garradex.changantweaker.ui.fragments

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog

class ImageOrDismissRunnable(
    private val target: View,
    private val payload: Any,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
                0 -> (target as ImageView).setImageBitmap(payload as Bitmap)
                else -> {
                    (target as ProgressBar).visibility = View.GONE
                    (payload as AlertDialog).dismiss()
                }
            }
    }
}
