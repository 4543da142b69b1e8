package com.garradex.changantweaker.ui

import android.widget.ProgressBar
import android.widget.TextView

/**
 * kind 3: the update download's progress (ApkProgressCallback): the bar takes the percentage, the text shows "N%".
 */
class DownloadProgressRunnable(private val progressBar: ProgressBar, private val progress: Int, private val progressText: TextView, private val kind: Int) : Runnable {

    override fun run() {
        progressBar.progress = progress
        progressText.text = "$progress%"
    }
}
