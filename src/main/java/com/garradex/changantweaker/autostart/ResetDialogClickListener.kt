/*
 * Dialog button listener that calls a reset action: kind 0 treats it as a set callback and passes
 * an empty set, and other kinds call it with no arguments and then dismiss the dialog.
 */
package com.garradex.changantweaker.autostart

import android.content.DialogInterface

// Shared dialog button listener; [kind] selects how [resetAction] is used.
class ResetDialogClickListener(
    val resetAction: Function<*>,
    val kind: Int,
) : DialogInterface.OnClickListener {
    @Suppress("UNCHECKED_CAST")
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> (resetAction as (Set<String>) -> Unit).invoke(emptySet())
            else -> {
                (resetAction as () -> Unit).invoke()
                dialog.dismiss()
            }
        }
    }
}
