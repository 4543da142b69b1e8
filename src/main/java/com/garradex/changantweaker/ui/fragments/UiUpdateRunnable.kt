/*
 * Runnable whose kind selects the action. Kinds 0, 1 and 2 show total minus done as text and make
 * both the text view and progress bar visible, so total 10 and done 3 shows 7. Any other kind
 * forwards total, done and a command to an optional callback.
 */
package com.garradex.changantweaker.ui.fragments

import android.widget.ProgressBar
import android.widget.TextView
import com.garradex.changantweaker.data.model.RemoteCommand

class UiUpdateRunnable(
    private val target: Any?,
    private val total: Int,
    private val done: Int,
    private val extra: Any?,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val remaining = total - done
                val tv = target as TextView
                tv.text = remaining.toString()
                tv.visibility = 0
                val pb = extra as ProgressBar
                pb.visibility = 0
            }
            1 -> {
                val remaining = total - done
                val tv = target as TextView
                tv.text = remaining.toString()
                tv.visibility = 0
                val pb = extra as ProgressBar
                pb.visibility = 0
            }
            2 -> {
                val tv = target as TextView
                val pb = extra as ProgressBar
                val remaining = total - done
                // The casts happen before the try, so a wrong target or extra type still throws;
                // only failures in the view updates themselves are swallowed.
                try {
                    tv.text = remaining.toString()
                    tv.visibility = 0
                    pb.visibility = 0
                    tv.invalidate()
                } catch (_: Exception) { }
            }
            else -> {
                val changeCallback = target as ((Int, Int, RemoteCommand) -> Unit)?
                val cmd = extra as RemoteCommand
                changeCallback?.invoke(total, done, cmd)
            }
        }
    }
}
