/*
 * Posts DialogVisibilityTask with mode 4 to the UI thread, so callers may invoke it from any
 * thread.
 */
package com.garradex.changantweaker.ui.fragments

internal class MultiPickerRefreshAction(
    private val fragment: BaseTabFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.requireActivity().runOnUiThread(
            DialogVisibilityTask(fragment, 4)
        )
    }
}
