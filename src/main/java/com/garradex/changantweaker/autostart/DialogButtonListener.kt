/*
 * Dialog button listener with three actions chosen by kind: 0 passes a set of SSIDs to a callback,
 * 1 passes the trimmed text of an input field to a callback, and any other kind dismisses the
 * dialog and asks a manager view to rename an item by its id. The secondary constructor builds
 * kind 1.
 */
package com.garradex.changantweaker.autostart

import android.content.DialogInterface
import android.widget.EditText
import com.garradex.changantweaker.data.model.DalroVoItem
import com.garradex.changantweaker.navigation.DalroVoManagerView

// Shared dialog button listener; [kind] selects which dialog action runs.
class DialogButtonListener(
    val kind: Int,
    val listener: Any,
    val payload: Any,
) : DialogInterface.OnClickListener {
    /** Confirm button of a text-input dialog; passes the trimmed text on if it is not empty. */
    constructor(editText: EditText, onNewName: (String) -> Unit) : this(1, onNewName, editText)

    @Suppress("UNCHECKED_CAST")
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                val selectedSsids = payload as Set<String>
                val onConfirm = listener as (Set<String>) -> Unit
                onConfirm(selectedSsids.toSet())
            }
            1 -> {
                val editText = payload as EditText
                val onNewName = listener as (String) -> Unit
                val newName = editText.text.toString().trim()
                // Whitespace-only input such as "  " trims to empty and is dropped, but the dialog
                // still closes.
                if (newName.isNotEmpty()) onNewName(newName)
                dialog.dismiss()
            }
            else -> {
                val onRename = listener as DalroVoManagerView
                val item = payload as DalroVoItem
                // The dialog is dismissed before the rename call runs.
                dialog.dismiss()
                onRename.onRename(item.meta.id)
            }
        }
    }
}
