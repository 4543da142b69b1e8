/*
 * Handles list-item clicks for two dialogs chosen by kind: 0 hands the click on to an autostart
 * dialog, and any other value acts on an app picker's state. In single-selection mode the picker
 * reports the clicked app's package name and closes, while in multiple mode it toggles the app's
 * selected flag and redraws the list.
 */
package com.garradex.changantweaker.autostart

import android.view.View
import android.widget.AdapterView
import com.garradex.changantweaker.navigation.AppPickerDialog
import com.garradex.changantweaker.navigation.AppInfo
import com.garradex.changantweaker.navigation.AppPickerDialog.SelectionMode as PickerSelectionMode

// Shared list item click listener; [kind] selects which dialog handles the click.
class AppPickerItemClickListener(
    val kind: Int,
    val owner: Any,
) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (kind) {
            // Parent and view are asserted non-null, so a null from the caller throws here.
            0 -> (owner as AutostartDialog).handleItemClick(parent!!, view!!, position, id)
            else -> {
                val dialog = owner as com.garradex.changantweaker.navigation.PickerState
                // With no adapter set yet, the click is ignored.
                val adapter = dialog.adapter ?: return
                val app = adapter.getItem(position) as AppInfo
                when (dialog.builder.selectionMode) {
                    PickerSelectionMode.SINGLE -> {
                        dialog.builder.onSingleSelected.invoke(app.packageName)
                        dialog.dialog?.dismiss()
                    }
                    PickerSelectionMode.MULTIPLE -> {
                        app.selected = !app.selected
                        dialog.adapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
