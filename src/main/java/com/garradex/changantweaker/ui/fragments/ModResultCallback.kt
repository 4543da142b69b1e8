/*
 * Finishes a mod run. When the result arrives it hides the progress views and disables the start
 * button and toggle, then either restores the pre-run checked state on failure or applies
 * checkedState on success. The Ref holders are read only at result time, so the row opacity flag
 * and the current action button reflect whatever other code last stored in them. The Ref holders
 * flagFix and flagToggle are handed on to the EnableToggleListener that is reattached at the end
 * of each branch.
 */
package com.garradex.changantweaker.ui.fragments

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.garradex.changantweaker.data.model.SwitchConfig

internal class ModResultCallback(
    ITag: String,
    private val progressBar: ProgressBar,
    private val statusView: TextView,
    private val startButton: Button,
    private val toggleSwitch: android.widget.Switch,
    private val secondaryButton: Button?,
    private val config: SwitchConfig,
    private val dialog: AlertDialog,
    private val fragment: BaseTabFragment,
    private val rootView: View,
    private val initialChecked: Boolean,
    private val updatedBlockOpacity: java.util.concurrent.atomic.AtomicReference<Boolean?>,
    private val switch: android.widget.Switch,
    private val actionButtonRef: java.util.concurrent.atomic.AtomicReference<Button?>,
    private val checkedState: Boolean,
    private val flagFix: java.util.concurrent.atomic.AtomicReference<Boolean?>,
    private val flagToggle: java.util.concurrent.atomic.AtomicReference<Boolean?>,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        progressBar.visibility = View.GONE
        statusView.visibility = View.GONE
        startButton.isEnabled = false
        toggleSwitch.isEnabled = false
        secondaryButton?.isEnabled = true

        // Only the firmware upgrade mod dismisses the dialog here, and it does so on both success
        // and failure.
        if (config.id == "IP_UPGRADE_FIRMWARE") {
            dialog.dismiss()
        }

        if (!success) {
            // Roll the UI back to the state before the mod was run
            fragment.updateRowBackground(rootView, initialChecked, updatedBlockOpacity.get() == true)
            switch.isChecked = initialChecked
            switch.isChecked
            // The listener is detached before isChecked is set, so this change made in code does
            // not fire the old handler.
            toggleSwitch.setOnCheckedChangeListener(null)
            toggleSwitch.isChecked = initialChecked
            fragment.navigator?.setAddEnabled(initialChecked)
            val actionButton = actionButtonRef.get()
            if (actionButton != null) {
                actionButton.isEnabled = initialChecked
            }
            // DALROVO_MANAGER is the only mod whose toggle is enabled again after a result, in
            // both branches; every other toggle stays disabled as set above.
            if (config.id == "DALROVO_MANAGER") {
                toggleSwitch.isEnabled = true
            }
            // The reattached listener gets 0 on failure and 1 on success; this argument is the
            // only difference between the listeners of the two branches.
            toggleSwitch.setOnCheckedChangeListener(
                EnableToggleListener(startButton, flagFix, flagToggle, 0)
            )
            return
        }

        fragment.updateRowBackground(rootView, checkedState, updatedBlockOpacity.get() == true)
        switch.isChecked = checkedState
        // The mod ran: the dialog's state to compare with is now the new one
        flagFix.set(checkedState)
        toggleSwitch.setOnCheckedChangeListener(null)
        toggleSwitch.isChecked = checkedState
        fragment.navigator?.setAddEnabled(checkedState)
        val actionButton = actionButtonRef.get()
        if (actionButton != null) {
            actionButton.isEnabled = checkedState
        }
        // On success for DALROVO_MANAGER, a message is prepared whose text depends on
        // checkedState: when enabled it says animations can now be added and assigned, and when
        // disabled it says the stock boot animation is restored.
        if (config.id == "DALROVO_MANAGER") {
            toggleSwitch.isEnabled = true
            AlertDialog.Builder(fragment.requireContext()).run {
                setTitle("Готово")
                val message = if (checkedState) {
                    "Мод включён. Теперь можно добавлять анимации и назначать их на запуск/выключение."
                } else {
                    "Мод выключен. Восстановлена стоковая анимация загрузки."
                }
                setMessage(message)
                setPositiveButton("OK", null)
                show()
            }
        }
        toggleSwitch.setOnCheckedChangeListener(
            EnableToggleListener(startButton, flagFix, flagToggle, 1)
        )
    }
}
