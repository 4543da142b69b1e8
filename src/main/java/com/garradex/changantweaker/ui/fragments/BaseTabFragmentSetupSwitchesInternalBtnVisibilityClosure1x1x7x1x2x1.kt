/*
 * Receives a set of app identifiers and posts an AppVisibilityLoader to the fragment's UI thread.
 * The loader gets that set along with the view, mod name, exclusion set and button this closure
 * was built with.
 */
package com.garradex.changantweaker.ui.fragments

import android.view.View
import android.widget.Button

internal class BaseTabFragmentSetupSwitchesInternalBtnVisibilityClosure1x1x7x1x2x1(
    val fragment: BaseTabFragment,
    val view: View,
    val modName: String,
    val excludeList: Set<String>,
    val button: android.widget.Button
) : (Set<String>?) -> Unit {

    override fun invoke(visibilitySet: Set<String>?) {
        visibilitySet.let { visibilitySetNonNull ->
            fragment.requireActivity().runOnUiThread(
                AppVisibilityLoader(
                    visibilitySetNonNull,
                    view,
                    fragment,
                    modName,
                    excludeList,
                    button
                )
            )
        }
    }
}
