/*
 * Starts the named mod for a slot from a picker dialog. On click it saves the chosen ratio for the
 * slot, shows progress and locks both picker buttons, then hands the mod to ModExecutor. The
 * shared references for left app, right app and ratio are read at click time to build the request.
 * The same references go to the start callback together with the views it updates, while the error
 * callback gets only the fragment and the status text.
 */
package com.garradex.changantweaker.ui.fragments

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.garradex.changantweaker.clouds.ModExecutor
import java.util.concurrent.atomic.AtomicReference
import app.accessibility.PrefsHolder

class DuoPickerClickListener2(
    private val prefsHolder: PrefsHolder,
    private val slot: Int,
    private val ratioRef: AtomicReference<Int?>,
    private val progressBar: ProgressBar,
    private val firstButton: Button,
    private val secondButton: Button,
    private val fragment: BaseTabFragment,
    private val modName: String,
    private val leftAppRef: AtomicReference<String?>,
    private val rightAppRef: AtomicReference<String?>,
    private val statusTextView: TextView,
    private val confirmButton: Button
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The key is built from the slot, so slot 2 gives "duo2_ratio"; a null ratio is stored as
        // 0. apply() writes asynchronously, so the value is visible in memory at once but may
        // reach disk later.
        prefsHolder.prefs.edit().putInt("duo${slot}_ratio", ratioRef.get() ?: 0).apply()
                    progressBar.visibility = View.VISIBLE
                    // Nothing in this listener turns the two buttons back on; they are handed to
                    // the start callback instead.
                    firstButton.isEnabled = false
                    secondButton.isEnabled = false
                    val ctx = fragment.requireContext()
                    // The extra map is a snapshot of the references as of this click. Unlike the
                    // saved preference, the ratio here may be null.
                    ModExecutor.executeMod(
                        ctx,
                        modName,
                        skipConditions = true,
                        onNoRoot = { },
                        onStarted = BaseTabFragmentShowDuoPickerDialogClosure4x1x2(fragment,
                                                progressBar,
                                                statusTextView,
                                                firstButton,
                                                secondButton,
                                                slot,
                                                confirmButton,
                                                leftAppRef,
                                                rightAppRef,
                                                ratioRef),
                        onError = BaseTabFragmentShowDuoPickerDialogClosure4x1x3(fragment,
                                                statusTextView),
                        extra = mapOf("duo_slot" to slot, "duo_left_app" to leftAppRef.get(), "duo_right_app" to rightAppRef.get(), "duo_ratio" to ratioRef.get())
                    )
                }
}
