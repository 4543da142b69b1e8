/*
 * Ignores the chosen package list; a do-nothing callback for multiple selection.
 */
package com.garradex.changantweaker.navigation

object AppPickerDialogBuilderOnMultipleAppsSelectedClosure : (List<String>) -> Unit {
    override fun invoke(it: List<String>) {}
}
