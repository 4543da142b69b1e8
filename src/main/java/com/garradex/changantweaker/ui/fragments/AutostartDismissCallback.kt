/*
 * Result callback that dismisses the fragment's dialog, if there is one, whatever the success
 * flag.
 */
package com.garradex.changantweaker.ui.fragments

internal class AutostartDismissCallback(
    private val fragment: BaseTabFragment,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        fragment.dialog?.dismiss()
    }
}
