/*
 * Hides the given layout, then runs the adapter's filter again with the search view's current
 * query so the list matches that query.
 */
package com.garradex.changantweaker.navigation

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.SearchView

class AppPickerDialogShowClosure9(
    private val layout: FrameLayout,
    private val picker: PickerState,
    private val view: SearchView,
) : () -> Unit {
    override fun invoke() {
        layout.visibility = View.GONE
        picker.adapter?.filter?.filter(view.query)
        picker.selectedApps.size
    }
}
