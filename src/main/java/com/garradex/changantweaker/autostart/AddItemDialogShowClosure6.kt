/*
 * Callable with no arguments; when run, it sets the bar to GONE, so it also stops taking layout
 * space.
 */
package com.garradex.changantweaker.autostart

import android.view.View
import android.widget.ProgressBar

/**
 * Hides the given ProgressBar.
 */
internal class AddItemDialogShowClosure6(private val progressBar: ProgressBar) : () -> Unit {
    override fun invoke() {
        progressBar.visibility = View.GONE
    }
}
