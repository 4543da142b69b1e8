/*
 * Maps the selected tab position to an AppFilter in PickerState and refilters the list. Positions
 * outside 0 to 2 fall back to ALL_APPS.
 */
package com.garradex.changantweaker.navigation

import androidx.appcompat.widget.SearchView
import com.google.android.material.tabs.TabLayout
import com.garradex.changantweaker.navigation.AppPickerDialog.AppFilter

class TabFilterListener(
    val state: PickerState,
    val searchView: SearchView
) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) {
        state.filter = when (tab.position) {
            0 -> AppFilter.ALL_APPS
            1 -> AppFilter.SYSTEM_APPS
            2 -> AppFilter.USER_APPS
            else -> AppFilter.ALL_APPS
        }
        // Passing the current query keeps the search text applied under the new tab.
        state.adapter?.filter?.filter(searchView.query)
    }// fun onTabSelected

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    override fun onTabReselected(tab: TabLayout.Tab?) {}
} // class TabFilterListener
