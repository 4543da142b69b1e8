/*
 * Posts DialogVisibilityTask with 3 on the UI thread and ignores success, so both outcomes act
 * alike.
 */
package com.garradex.changantweaker.ui.fragments

internal class BaseTabFragmentOnZoneToggledClosure2(private val fragment: BaseTabFragment) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        fragment.requireActivity().runOnUiThread(DialogVisibilityTask(fragment, 3))
    }
}
