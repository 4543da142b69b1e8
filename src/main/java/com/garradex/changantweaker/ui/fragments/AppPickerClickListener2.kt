/*
 * Opens an app picker for one side of a duo pair when its button is clicked. The side value picks
 * the title and the closure that receives the single chosen app. The left branch uses
 * BaseTabFragmentShowDuoPickerDialogClosure2x1 and every other side uses
 * BaseTabFragmentShowDuoPickerDialogClosure3x1. Both closures get the same references, prefs
 * holder, duo index, button, fragment and dialog. Packages in excludePackages are hidden from the
 * list, and each picker shows icon, app name and package name columns.
 */
package com.garradex.changantweaker.ui.fragments

import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.garradex.changantweaker.navigation.AppPickerBuilder
import com.garradex.changantweaker.navigation.AppPickerDialog
import java.util.concurrent.atomic.AtomicReference
import app.accessibility.PrefsHolder

class AppPickerClickListener2(
    private val fragment: BaseTabFragment,
    private val excludePackages: Set<String>,
    private val leftPackageRef: AtomicReference<String?>,
    private val prefsHolder: PrefsHolder,
    private val duoIndex: Int,
    private val button: Button,
    private val dialog: AlertDialog,
    private val rightPackageRef: AtomicReference<String?>,
    private val side: Int
) : android.view.View.OnClickListener {

    override fun onClick(v: View) {
        // Only 0 selects the left branch; any other value, such as the 1 passed for the right
        // button, opens the right-side picker.
        when (side) {
            LEFT -> {
                AppPickerBuilder(fragment.requireContext())
                    .title("Левое приложение")
                    .columns(listOf(
                        AppPickerDialog.Column.ICON,
                        AppPickerDialog.Column.APP_NAME,
                        AppPickerDialog.Column.PACKAGE_NAME
                    ))
                    .excludedApps(excludePackages)
                    .onSingleSelected(
                        BaseTabFragmentShowDuoPickerDialogClosure2x1(
                            leftPackageRef, prefsHolder, duoIndex, button, fragment, dialog, rightPackageRef
                        )
                    )
                    .show()
            }
            else -> {
                AppPickerBuilder(fragment.requireContext())
                    .title("Правое приложение")
                    .columns(listOf(
                        AppPickerDialog.Column.ICON,
                        AppPickerDialog.Column.APP_NAME,
                        AppPickerDialog.Column.PACKAGE_NAME
                    ))
                    .excludedApps(excludePackages)
                    .onSingleSelected(
                        BaseTabFragmentShowDuoPickerDialogClosure3x1(
                            leftPackageRef, prefsHolder, duoIndex, button, fragment, dialog, rightPackageRef
                        )
                    )
                    .show()
            }
        }
    }

    /**
     * LEFT matches the 0 that DuoPickerClickListener passes for its left button.
     */
    companion object {
        private val LEFT = 0
    }
}
