/*
 * Handles the action button of a switch's settings dialog and takes one of three routes. For the
 * boot animation manager, a changed selection with an unchanged switch runs the mod directly. For
 * the instrument-panel firmware entry, the first click opens a warning dialog, and the real run
 * starts only on a later click once ipUpgradeConfirmed is true, then executes SwitchModTask on an
 * IO coroutine. Other switches are toggled through MainActivity, whose bound callbacks carry the
 * mod result back. The last two routes need closeDialogOnSuccessRef to be true; otherwise the
 * click does nothing.
 */
package com.garradex.changantweaker.ui.fragments

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.garradex.changantweaker.clouds.ModExecutor
import com.garradex.changantweaker.data.model.SwitchConfig
import com.garradex.changantweaker.ui.MainActivity
import java.io.File
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SwitchClickListener(
    private val switchConfig: SwitchConfig,
    private val fragment: BaseTabFragment,
    private val switch: Switch,
    private val currentSwitchCheckedState: AtomicReference<Boolean?>,
    private val progressBar: ProgressBar,
    private val actionButton: Button,
    private val dialog: AlertDialog,
    private val closeDialogOnSuccessRef: AtomicReference<Boolean?>,
    private val ipUpgradeConfirmed: AtomicReference<Boolean?>,
    private val generatedKey: String,
    private val statusTextView: TextView,
    private val extraMap: java.util.LinkedHashMap<String, Any?>,
    private val rootView: View,
    private val pictureOpenedByOpenButtonRef: AtomicReference<Boolean?>,
    private val pictureTargetFileRef: AtomicReference<Button?>
) : View.OnClickListener {
    override fun onClick(v: View?) {
                    // Boot animation manager: apply the changed selection directly when the switch itself is unchanged
                    if (switchConfig.id == "DALROVO_MANAGER") {
                        // When navigator is null the manager path is skipped and the click falls
                        // through to the routes below.
                        val manager = fragment.navigator
                        // This runs only when an active id differs from its selected value; when
                        // both pairs match there is nothing to apply here.
                        if (manager != null && (manager.activeBootId != manager.selectedTitle || manager.activeShutId != manager.selectedFolder)) {
                            // The switch state is compared with the recorded one. If the user also
                            // flipped the switch, the generic toggle route below handles the click
                            // instead.
                            val switchUnchanged = switch.isChecked == currentSwitchCheckedState.get()
                            if (switchUnchanged) {
                                // The request sends the active ids, with null replaced by an empty
                                // string.
                                val bootId = manager.activeBootId
                                val shutId = manager.activeShutId
                                // Show dialog-progress
                                progressBar.visibility = View.VISIBLE
                                actionButton.isEnabled = false
                                switch.isEnabled = false
                                // The negative button may be null, hence the safe calls. It is
                                // also passed to the start callback.
                                val cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                                cancelButton?.isEnabled = false
                                val ctx = fragment.requireContext()
                                ModExecutor.executeMod(
                                    ctx,
                                    "DALROVO_MANAGER",
                                    skipConditions = true,
                                    onNoRoot = { },
                                    onStarted = BaseTabFragmentSetupSwitchesInternalClosure1x1x10x4x2(fragment,
                                        progressBar,
                                        statusTextView,
                                        switch,
                                        cancelButton,
                                        ctx),
                                    onError = BaseTabFragmentSetupSwitchesInternalClosure1x1x10x4x3(fragment,
                                        statusTextView,
                                        progressBar),
                                    extra = mapOf("bootId" to (bootId ?: ""), "shutId" to (shutId ?: ""))
                                )
                                // Returning keeps the generic routes below from also running for
                                // this click.
                                return
                            }
                        }
                    }
                    // With closeDialogOnSuccessRef null or false, the click has no effect beyond
                    // the manager path above.
                    if (closeDialogOnSuccessRef.get() == true) {
                        val checked = switch.isChecked
                        // Null counts as unchecked. Both wasChecked and checked are captured
                        // before any toggling and passed to the result callback.
                        val wasChecked = currentSwitchCheckedState.get() == true
                        if (switchConfig.id == "IP_UPGRADE_FIRMWARE") {
                            // First click: a warning dialog is shown instead of running. The
                            // confirmation reference is new for each dialog and starts false.
                            // DialogShowListener2 attaches the button handlers after show.
                            // DialogDismissListener2 re-enables this button and clicks it again
                            // once ipUpgradeConfirmed is true, which re-enters onClick and skips
                            // this block.
                            if (ipUpgradeConfirmed.get() != true) {
                                // Disable action button until user confirms warnings
                                actionButton.isEnabled = false
                                // Ask for confirmation before the instrument panel firmware update
                                val confirmed = AtomicReference<Boolean?>(false)
                                val ctx = fragment.requireContext()
                                // The buttons get null listeners because DialogShowListener2
                                // replaces them once the dialog is shown. Being cancelable lets
                                // back or an outside touch close the dialog, which still runs the
                                // dismiss listener.
                                val messageBoard = AlertDialog.Builder(ctx)
                                    .setTitle("Обновление ПО приборной панели")
                                    .setMessage("Будет произведено обновление программного обеспечения приборной панели.\n\n" +
                                               "• Не выполняйте обновление во время движения\n" +
                                               "• Не отключайте питание автомобиля минимум 5 минут\n" +
                                               "• Установка займёт около 10 секунд\n\n" +
                                               "Продолжить?")
                                    .setPositiveButton("Подтвердить", null)
                                    .setNegativeButton("Отмена", null)
                                    .setCancelable(true)
                                    .create()
                                messageBoard.setOnShowListener(DialogShowListener2(messageBoard, confirmed, ipUpgradeConfirmed))
                                messageBoard.setOnDismissListener(DialogDismissListener2(actionButton, ipUpgradeConfirmed))
                                messageBoard.show()
                                // Nothing runs now; the run waits for the dismiss listener's
                                // re-click.
                                return
                            }
                        }
                        // Show progress on all buttons and disable everything
                        progressBar.visibility = View.VISIBLE
                        // Controls are locked before any route-specific work, so a repeat tap
                        // cannot start a second run.
                        actionButton.isEnabled = false
                        switch.isEnabled = false
                        // Disable the dialog's cancel button while the action runs
                        val cancelButton2 = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        cancelButton2?.isEnabled = false

                        fragment.switchesByKey[generatedKey]?.isChecked
                        if (switchConfig.id == "IP_UPGRADE_FIRMWARE") {
                            progressBar.visibility = View.VISIBLE
                            actionButton.isEnabled = false
                            val ctx2 = fragment.requireContext()
                            // SwitchModTask runs on Dispatchers.IO in the fragment's own lifecycle
                            // scope, which is cancelled when the fragment is destroyed, not when
                            // only its view is.
                            fragment.lifecycleScope.launch(
                                Dispatchers.IO,
                                block = { SwitchModTask(ctx2,
                                    switchConfig,
                                    extraMap,
                                    fragment,
                                    progressBar,
                                    dialog,
                                    statusTextView).execute() }
                            )
                        } else {
                            // If no switch is registered under generatedKey, nothing further
                            // happens, and the progress and disabled controls stay as set above.
                            fragment.switchesByKey[generatedKey]?.let { sw ->
                                val isChecked = sw.isChecked
                                // For example, a registered switch that is off while the dialog
                                // switch is on means a toggle is needed.
                                if (isChecked != checked) {
                                    // Стандартное поведение переключателей: попросить активити повесить листенер и кликнуть
                                    val host = fragment.activity
                                    (host as? MainActivity)?.bindSettingSwitch(
                                        sw,
                                        switchConfig.id,
                                        generatedKey,
                                        ModCommandCallback(fragment, statusTextView, progressBar),
                                        ModResultCallback(generatedKey,
                                            progressBar,
                                            statusTextView,
                                            actionButton,
                                            switch,
                                            cancelButton2,
                                            switchConfig,
                                            dialog,
                                            fragment,
                                            rootView,
                                            wasChecked,
                                            pictureOpenedByOpenButtonRef,
                                            sw,
                                            pictureTargetFileRef,
                                            checked,
                                            currentSwitchCheckedState,
                                            closeDialogOnSuccessRef),
                                        extraMap
                                    )
                                    // Binding has to happen before performClick, so the click
                                    // toggles sw and fires the listener just bound. If the host is
                                    // not MainActivity, the click still toggles sw without that
                                    // binding.
                                    sw.performClick()
                                    sw.isChecked
                                } else {
                                    // Состояние не меняется — снимаем прогресс и снова разрешаем отмену
                                    progressBar.visibility = View.GONE
                                    // The action button and dialog switch stay disabled here, so
                                    // the dialog can then only be cancelled.
                                    actionButton.isEnabled = false
                                    switch.isEnabled = false
                                    cancelButton2?.isEnabled = true
                                }
                            }
                        }
                    }
                }
}
