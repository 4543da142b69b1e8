/*
 * Runnable that opens a multi-select app picker for a mod, or reports failure when the package
 * state could not be read. It builds the candidate packages from the installed list and pre-checks
 * those not in selectedPackages. Selection, reset and dismiss handling go to three closure objects
 * bound to the fragment and modName.
 */
package com.garradex.changantweaker.ui.fragments

import android.view.View
import android.widget.Button
import android.widget.Toast
import com.garradex.changantweaker.navigation.AppPickerBuilder
import com.garradex.changantweaker.navigation.AppPickerDialog.AppFilter
import com.garradex.changantweaker.navigation.AppPickerDialog.Column
import com.garradex.changantweaker.navigation.AppPickerDialog.SelectionMode
import com.garradex.changantweaker.navigation.DismissListener

class AppVisibilityLoader(
    private val selectedPackages: Set<String>?,
    private val trigger: View,
    private val fragment: BaseTabFragment,
    private val modName: String,
    private val excludeList: Set<String>,
    private val applyButton: Button
) : Runnable {
    override fun run() {
        // A null set means the state read failed, so restore the trigger, clear pendingRefresh and
        // ask the user to retry instead of opening the dialog.
        if (selectedPackages == null) {
            trigger.setEnabled(true)
            fragment.pendingRefresh = false
            Toast.makeText(
                fragment.requireContext(),
                "Не удалось прочитать состояние приложений. Повторите попытку.",
                Toast.LENGTH_LONG
            ).show()
            return
        }

        val all = fragment.requireContext().packageManager.getInstalledPackages(0)
            .map { it.packageName }
            .filterNot { it in excludeList }
            .toSet()
        // Picker checks are the inverse of selectedPackages. For example, installed {a, b, c},
        // excluded {c} and selected {a} give all {a, b} and unselected {b}, so only b starts
        // checked.
        val unselected = all.filterNot { it in selectedPackages }.toSet()

        val dialogBuilder = AppPickerBuilder(fragment.requireContext()).apply {
            title = "Управление приложениями"
            columns = listOf(Column.ICON, Column.APP_NAME, Column.PACKAGE_NAME)
            appFilter = AppFilter.USER_APPS
            excludedApps = excludeList
            selectedApps = unselected
            onMultipleSelected =
                BaseTabFragmentShowAppVisibilityDialogClosure(this@AppVisibilityLoader.selectedPackages, all, fragment, modName)
            resetListener = BaseTabFragmentShowAppVisibilityDialogClosure2(fragment, modName)
            selectionMode = SelectionMode.MULTIPLE
        }
        dialogBuilder.show().dialog?.setOnDismissListener(
            DismissListener(BaseTabFragmentShowAppVisibilityDialogClosure3x1(fragment, applyButton))
        )
    }
}
