/*
 * Handles a button in the picker dialog. Mode 0 clears the stored choice for the selected package
 * and reports an empty single selection. Any other mode reports the package names of all checked
 * apps. Both cases then close the dialog.
 */
package com.garradex.changantweaker.navigation

import android.content.Context
import android.content.DialogInterface

class PickerClickListener(val owner: PickerState, val mode: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        when (mode) {
            0 -> {
                // Сбрасываем сохранённый выбор и передаём пустую строку
                val prefs =
                    owner.context.getSharedPreferences("changan_tweaker_prefs", Context.MODE_PRIVATE)
                // Nothing is written when no package is selected. The stored key is the package
                // name with the prefix app_picker_.
                owner.builder.selectedPackage?.let { pkg ->
                    prefs.edit().putString("app_picker_$pkg", "").apply()
                }
                owner.builder.onSingleSelected("")
                di.dismiss()
            }

            else -> {
                // The names keep the order of selectedApps. An empty list is passed when nothing
                // is checked.
                val selected = owner.selectedApps.filter { it.selected }.map { it.packageName }
                owner.builder.onMultipleSelected(selected)
                di.dismiss()
            }
        }
    }
}
