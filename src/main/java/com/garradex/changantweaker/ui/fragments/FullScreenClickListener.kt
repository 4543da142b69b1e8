/*
 * Opens the full-screen preview on click, but only while previewClickable holds true; if it holds
 * false or null, the click is ignored.
 */
package com.garradex.changantweaker.ui.fragments

import android.view.View
import java.util.concurrent.atomic.AtomicReference

class FullScreenClickListener(

    private val previewClickable: AtomicReference<Boolean?>,
    private val openFullScreen: () -> Unit,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Both modes open the full-screen preview when the preview is clickable
        when (mode) {
            0 -> if (previewClickable.get() == true) openFullScreen()
            else -> if (previewClickable.get() == true) openFullScreen()
        }
    }
}
