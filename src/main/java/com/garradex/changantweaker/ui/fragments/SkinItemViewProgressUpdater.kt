/*
 * Int callback that writes each reported value straight into the progress bar's progress.
 */
package com.garradex.changantweaker.ui.fragments

import android.widget.ProgressBar

internal class SkinItemViewProgressUpdater(
    private val progressBar: ProgressBar
) : (Int) -> Unit {
    override fun invoke(p: Int) {
        progressBar.progress = p
    }
}
