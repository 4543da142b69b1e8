/*
 * Restores the fragment's controls after an animation apply attempt, then reloads through the
 * navigator on success or shows a fixed error dialog on failure.
 */
package com.garradex.changantweaker.ui.fragments

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

class AnimationFinishRunnable(
    val fragment: BaseTabFragment,
    val progressBar: ProgressBar,
    val statusText: TextView,
    val toggle: Switch,
    val retryButton: Button?,
    val success: Boolean,
    val context: Context
) : Runnable {

    override fun run() {
        // While the fragment reports setup incomplete, the run does nothing, leaving every view as
        // it is and skipping the callback.
        if (!fragment.isSetupComplete()) {
            return
        }

        progressBar.visibility = View.GONE
        statusText.visibility = View.GONE
        toggle.isEnabled = true
        retryButton?.isEnabled = true

        if (success) {
            // With a null navigator, the safe call skips the reload without any error.
            fragment.navigator?.reload()
        } else {
            AlertDialog.Builder(context).apply {
                setTitle("\u041e\u0448\u0438\u0431\u043a\u0430")
                setMessage("\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u043f\u0440\u0438\u043c\u0435\u043d\u0438\u0442\u044c \u0430\u043d\u0438\u043c\u0430\u0446\u0438\u044e (\u0432\u043e\u0437\u043c\u043e\u0436\u043d\u043e, \u043d\u0435 \u043e\u043f\u0440\u0435\u0434\u0435\u043b\u0451\u043d carlevel \u0413\u0423).")
                setPositiveButton("OK", null)
                show()
            }
        }

        // Runs after either branch, so the zone callback fires once per completed run, whether it
        // succeeded or failed.
        fragment.zoneCallback?.invoke()
    }

}
