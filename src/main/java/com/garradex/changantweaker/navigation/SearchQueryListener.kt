/*
 * Reruns the adapter's filter with the text on every change. Submit returns false, leaving
 * SearchView's default handling.
 */
package com.garradex.changantweaker.navigation

import androidx.appcompat.widget.SearchView

class SearchQueryListener(val state: PickerState) : SearchView.OnQueryTextListener {
    override fun onQueryTextChange(newText: String): Boolean {
        state.adapter?.filter?.filter(newText)
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean = false
}
