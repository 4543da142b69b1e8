/*
 * Invokes the fragment's zoneCallback if one is set and otherwise does nothing.
 */
package com.garradex.changantweaker.ui.fragments

internal class BaseTabFragmentSetupSwitchesInternalManagerClosure1x1x7x2(
    val fragment: BaseTabFragment
) : () -> Unit {

    override fun invoke() {
        fragment.zoneCallback?.invoke()
    }
}
