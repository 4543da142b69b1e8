/*
 * Handles picking the right app of duo pair index, mirroring the left picker. It stores the
 * package in the shared right reference, saves it under "duo<index>_right", labels the right
 * button and then updates the confirm dialog from both references.
 */
package com.garradex.changantweaker.ui.fragments

import android.widget.Button
import androidx.appcompat.app.AlertDialog
import java.util.concurrent.atomic.AtomicReference
import app.accessibility.PrefsHolder

/**
 * 🅱️ Выбор правого приложения для duo
 */
internal class BaseTabFragmentShowDuoPickerDialogClosure3x1(
    private val selectedRightRef: AtomicReference<String?>,
    private val prefs: PrefsHolder,
    private val index: Int,
    private val rightBtn: Button,
    private val fragment: BaseTabFragment,
    private val confirmBtn: AlertDialog,
    private val selectedLeftRef: AtomicReference<String?>
) : (String) -> Unit {
    override fun invoke(pkg: String) {
        // The reference is set before updateConfirmButton runs, so that check sees the new choice.
        selectedRightRef.set(pkg)
        // For example, index 2 saves the package under the key "duo2_right".
        prefs.savePackage("duo${index}_right", pkg)
        rightBtn.text = "Правое:\n${fragment.getAppLabel(pkg)}"
        BaseTabFragment.updateConfirmButton(confirmBtn, selectedLeftRef, selectedRightRef)
    }
}
