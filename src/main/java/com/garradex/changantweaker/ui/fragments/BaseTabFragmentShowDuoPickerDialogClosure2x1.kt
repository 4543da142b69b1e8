/*
 * Handles picking the left app of duo pair index. It stores the package in the shared left
 * reference, saves it under "duo<index>_left", shows its label on the left button and then updates
 * the confirm dialog from both references.
 */
package com.garradex.changantweaker.ui.fragments

import android.widget.Button
import androidx.appcompat.app.AlertDialog
import java.util.concurrent.atomic.AtomicReference
import app.accessibility.PrefsHolder

/**
 * 🅰️ Выбор левого приложения для duo
 */
internal class BaseTabFragmentShowDuoPickerDialogClosure2x1(
    private val selectedLeftRef: AtomicReference<String?>,
    private val prefs: PrefsHolder,
    private val index: Int,
    private val leftBtn: Button,
    private val fragment: BaseTabFragment,
    private val confirmBtn: AlertDialog,
    private val selectedRightRef: AtomicReference<String?>
) : (String) -> Unit {
    override fun invoke(pkg: String) {
        // The reference is set before updateConfirmButton runs, so that check sees the new choice.
        selectedLeftRef.set(pkg)
        // For example, index 2 saves the package under the key "duo2_left".
        prefs.savePackage("duo${index}_left", pkg)
        leftBtn.text = "Левое:\n${fragment.getAppLabel(pkg)}"
        BaseTabFragment.updateConfirmButton(confirmBtn, selectedLeftRef, selectedRightRef)
    }
}
