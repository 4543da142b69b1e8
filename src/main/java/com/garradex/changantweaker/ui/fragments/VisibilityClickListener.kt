/*
 * On click, reads the visible packages for a mod and hands the result, with the clicked view, to a
 * closure bound to the fragment.
 */
package com.garradex.changantweaker.ui.fragments

import android.view.View
import android.widget.Button
import com.garradex.changantweaker.utils.DeviceUtils

class VisibilityClickListener(

    private val fragment: BaseTabFragment,
    private val modName: String,
    private val excludeList: Set<String>,
    private val button: Button
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // pendingRefresh blocks further clicks; nothing here clears it or re-enables the view, so
        // that is left to the closure.
        if (fragment.pendingRefresh) return
        fragment.pendingRefresh = true

        v!!.isEnabled = false
        DeviceUtils.readVisiblePackages(fragment.requireContext(), BaseTabFragmentSetupSwitchesInternalBtnVisibilityClosure1x1x7x1x2x1(fragment, v, modName, excludeList, button))
    }
}
