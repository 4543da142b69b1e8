package androidx.activity

import android.widget.ProgressBar
import android.widget.TextView

/**
 * The app's own runnables, which the build placed under this library package (not part of androidx.activity).
 * kind 3: the update download's progress (ApkProgressCallback): the bar takes the percentage, the text shows "N%".
 */
class l_2(private val progressBar: ProgressBar, private val progress: Int, private val progressText: TextView, private val kind: Int) : Runnable {

    override fun run() {
        progressBar.progress = progress
        progressText.text = "$progress%"
    }
}
