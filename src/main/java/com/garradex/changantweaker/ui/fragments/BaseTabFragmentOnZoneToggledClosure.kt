/*
 * Posts DialogVisibilityTask with 2 to the UI thread; requireActivity throws if the fragment is
 * detached.
 */
package com.garradex.changantweaker.ui.fragments

internal class BaseTabFragmentOnZoneToggledClosure(private val fragment: BaseTabFragment) : () -> Unit {
    override fun invoke() {
        fragment.requireActivity().runOnUiThread(DialogVisibilityTask(fragment, 2))
    }
}
