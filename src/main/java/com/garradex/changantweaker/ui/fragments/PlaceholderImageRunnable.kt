/*
 * Posted UI step that sets the platform's generic report-image drawable on imageView; both
 * branches set the same drawable, so kind does not change the result.
 */
package com.garradex.changantweaker.ui.fragments

import android.widget.ImageView

class PlaceholderImageRunnable(private val imageView: ImageView, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
                0 -> {
                        imageView.setImageResource(android.R.drawable.ic_menu_report_image)
                    }
                else -> {
                        imageView.setImageResource(android.R.drawable.ic_menu_report_image)
                    }
            }
    }
}
