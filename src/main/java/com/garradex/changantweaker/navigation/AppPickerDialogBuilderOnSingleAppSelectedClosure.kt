/*
 * Ignores the chosen package name; a do-nothing callback for single selection.
 */
package com.garradex.changantweaker.navigation

object AppPickerDialogBuilderOnSingleAppSelectedClosure : (String) -> Unit {
    override fun invoke(it: String) {}
}
