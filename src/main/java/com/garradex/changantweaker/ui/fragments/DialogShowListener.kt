/*
 * Sets up a switch-confirmation dialog once it is on screen. It sizes and centers the window,
 * shows a scroll hint for the first few openings, and wires the positive button, which starts
 * disabled. The apply closure and SwitchCheckListener share checkedFlag and enabledFlag with
 * SwitchClickListener. SwitchClickListener handles the confirming click with the progress bar,
 * status text and state map.
 */
package com.garradex.changantweaker.ui.fragments

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.garradex.changantweaker.R
import com.garradex.changantweaker.data.model.SwitchConfig
import java.util.concurrent.atomic.AtomicReference

class DialogShowListener(

    private val fragment: BaseTabFragment,
    private val dialog: AlertDialog,
    private val rootView: View,
    private val toggle: Switch,
    private val config: SwitchConfig,
    private val enabledFlag: AtomicReference<Boolean?>,
    private val checkedFlag: AtomicReference<Boolean?>,
    private val progressBar: ProgressBar,
    private val generatedKey: String,
    private val statusText: TextView,
    private val stateMap: LinkedHashMap<String, Any?>,

    private val container: View,
    private val clickable: AtomicReference<Boolean?>,
    private val result: AtomicReference<android.widget.Button?>
) : DialogInterface.OnShowListener {

    override fun onShow(d: DialogInterface?) {
        // Setup main dialog window size and position
        val screenMetrics = fragment.requireContext().resources.displayMetrics
        val screenWidth = screenMetrics.widthPixels
        val screenHeight = screenMetrics.heightPixels
        // For example, a 1920-pixel-wide screen gives a 1152-pixel-wide dialog.
        val mainWidth = (screenWidth * 0.6).toInt()
        val mainHeight = (screenHeight * 1.05).toInt()
        dialog.window?.setLayout(mainWidth, mainHeight)
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.window?.attributes?.windowAnimations = android.R.style.Animation_Dialog

        // Handle scroll view hint
        val scrollView = rootView.findViewById<ScrollView>(R.id.dialog_scroll_view)
        if (scrollView != null) {
            // The counter is kept in shared preferences, so it carries over between dialogs and
            // app restarts.
            val sharedPref = fragment.requireContext().getSharedPreferences("changan_tweaker_prefs", Context.MODE_PRIVATE)
            val hintShownCount = sharedPref.getInt("scroll_hint_shown_count", 0)

            // The hint runs only on the first seven openings: stored counts 0 through 6 pass, and
            // once the count reaches 7 it is skipped.
            if (hintShownCount < 7) {
                val newCount = hintShownCount + 1
                sharedPref.edit().putInt("scroll_hint_shown_count", newCount).apply()

                scrollView.postDelayed(ScrollRunnable(scrollView, 0), 700)
            }
        }

        val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        // Disabled before the apply closure and the switch listener are attached, so only they, or
        // the firmware case below, can enable it.
        positiveButton.isEnabled = false

        val applyAction = BaseTabFragmentSetupSwitchesInternalClosure1x1x10x2(toggle, checkedFlag, config, fragment, positiveButton)
        // Stored on the fragment as zoneCallback, which DialogDismissListener sets back to null,
        // and also run once here for the initial state.
        fragment.zoneCallback = applyAction
        applyAction.invoke()

        toggle.setOnCheckedChangeListener(SwitchCheckListener(positiveButton, checkedFlag, enabledFlag, fragment))

        // This config id skips the disabled start: the button is enabled at once and enabledFlag
        // is set to true.
        if (config.id == "IP_UPGRADE_FIRMWARE") {
            positiveButton.isEnabled = true
            enabledFlag.set(true)
        }

        // A new flag for each showing, starting false, handed to SwitchClickListener.
        val confirmedClicked = AtomicReference<Boolean?>(false)

        positiveButton.setOnClickListener(
            SwitchClickListener(
                config, fragment, toggle, checkedFlag, progressBar, positiveButton, dialog, enabledFlag,
                confirmedClicked, generatedKey, statusText, stateMap, container, clickable, result
            )
        )
    }
}
