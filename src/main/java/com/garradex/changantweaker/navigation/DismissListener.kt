/*
 * Wraps a plain Kotlin callback as a dialog dismiss listener and ignores which dialog was
 * dismissed.
 */
package com.garradex.changantweaker.navigation

import android.content.DialogInterface

class DismissListener(val listener: () -> Unit) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        listener.invoke()
    }
}
