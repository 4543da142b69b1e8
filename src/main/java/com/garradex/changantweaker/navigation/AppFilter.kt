/*
 * Narrows the adapter's full app list by the picker's current category and a search text, then
 * hands the result back to the adapter for display. performFiltering reads adapter.apps and
 * picker.filter and builds a new list. publishResults, which Android runs on the UI thread,
 * replaces adapter.visibleApps and redraws the list.
 */
package com.garradex.changantweaker.navigation

import android.widget.Filter

class AppFilter(val adapter: AppListAdapter, val picker: PickerState) : Filter() {
    override fun performFiltering(constraint: CharSequence?): FilterResults {
        val results = FilterResults()
        // A null constraint becomes an empty string, which matches every app. Lowercasing both
        // sides makes the search case-insensitive.
        val filterText = constraint?.toString()?.lowercase() ?: ""

        val filtered = mutableListOf<AppInfo>()

        for (app in adapter.apps) {
            val matchesFilter = when (picker.filter) {
                AppPickerDialog.AppFilter.ALL_APPS -> true
                AppPickerDialog.AppFilter.SYSTEM_APPS -> app.isSystemApp
                AppPickerDialog.AppFilter.USER_APPS -> !app.isSystemApp
            }

            // For example, the search text "cam" keeps an app named "Camera" and also one whose
            // package contains "cam".
            val matchesSearch = filterText.isEmpty() ||
                    app.appName.lowercase().contains(filterText) ||
                    app.packageName.lowercase().contains(filterText)

            if (matchesFilter && matchesSearch) {
                filtered.add(app)
            }
        }

        results.values = filtered
        results.count = filtered.size
        return results
    }

    override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
        // A missing or unexpected result empties the visible list instead of throwing.
        adapter.visibleApps = results?.values as? List<AppInfo> ?: emptyList()
        adapter.notifyDataSetChanged()
    }
}
