/*
 * A no-argument callback; invoking it throws NullPointerException.
 */
package com.garradex.changantweaker.navigation

internal class DataMoverDialogShowClosure8 : () -> Unit {
    override fun invoke() {
        throw NullPointerException()
    }
}
