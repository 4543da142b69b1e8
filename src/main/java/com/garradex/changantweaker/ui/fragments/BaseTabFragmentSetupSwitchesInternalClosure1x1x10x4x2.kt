/*
 * Captures the fragment, progress bar, text view, switch, button and context once. Each call
 * builds an AnimationFinishRunnable from them plus the result and queues it on the UI thread.
 * requireActivity throws if the fragment is detached.
 */
package com.garradex.changantweaker.ui.fragments

import android.content.Context
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView

// Hands the mod result to AnimationFinishRunnable on the UI thread.
internal class BaseTabFragmentSetupSwitchesInternalClosure1x1x10x4x2(
    private val fragment: BaseTabFragment,
    private val progressBar: ProgressBar,
    private val textView: TextView,
    private val switchView: Switch,
    private val button: Button,
    private val context: Context,
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        fragment.requireActivity().runOnUiThread(
            AnimationFinishRunnable(
                fragment, progressBar, textView, switchView, button, result, context
            )
        )
    }
}
