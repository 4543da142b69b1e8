/*
 * Supplies rows for a pick list that mixes installed apps with two fixed control entries, and
 * narrows them by category and a case-insensitive title search. loadItems stores the full list and
 * applyFilter stores the category and query. Both then rebuild the visible list through
 * performFiltering, which notifies attached views. getView binds each visible entry and sends row
 * taps to the callback given at construction.
 */
package com.garradex.changantweaker.autostart

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import com.garradex.changantweaker.R

/**
 * onItemClick receives the exact entry bound to a tapped row and is invoked from the listener set
 * in getView.
 */
class AddItemDialogAdapter(
    private val context: Context,
    internal val onItemClick: (SelectableItem) -> Unit
) : BaseAdapter(),
    Filterable {

    /**
     * App carries per-package data; the two control entries are singletons whose titles and icons
     * come only from getView.
     */
    sealed class SelectableItem {
        data class App(val packageName: String, val appName: String, val icon: Drawable?, val isSystemApp: Boolean) : SelectableItem()
        object VolumeControl : SelectableItem()
        object MediaControl : SelectableItem()
    }

    /**
     * displayName is only a label; filtering compares the constant itself, never this text.
     */
    enum class ItemFilter(val displayName: String) {
        USER_APPS("Пользовательские"),
        SYSTEM_APPS("Системные"),
        OTHER("Другое"),
        ALL("Все")
    }

    // This list holds the complete, unfiltered set of items
    private var allItems: List<SelectableItem> = emptyList()
    
    // This list holds the currently filtered items for display
    private var filteredItems: List<SelectableItem> = emptyList()
    
    /**
     * Starts at ALL with an empty query, so calling loadItems before any applyFilter shows every
     * entry.
     */
    private var currentFilter: ItemFilter = ItemFilter.ALL
    private var searchQuery: String = ""

    override fun getCount(): Int = filteredItems.size
    override fun getItem(position: Int): SelectableItem = filteredItems[position]
    /**
     * Ids are plain positions in filteredItems, so they shift whenever the filter changes and are
     * not stable per entry.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Recycled rows are reused, so every branch below resets the icon, the title and the
        // subtitle's visibility to keep a previous row's values from showing.
        val view = convertView ?: LayoutInflater.from(context)
            .inflate(R.layout.list_item_add_selection, parent, false)

        val item = getItem(position)
        val icon = view.findViewById<ImageView>(R.id.imgIcon)
        val title = view.findViewById<TextView>(R.id.txtTitle)
        val subtitle = view.findViewById<TextView>(R.id.txtSubtitle)

        when (item) {
            is SelectableItem.App -> {
                icon.setImageDrawable(item.icon)
                title.text = item.appName
                subtitle.text = item.packageName
                subtitle.visibility = View.VISIBLE
            }
            is SelectableItem.VolumeControl -> {
                icon.setImageResource(R.drawable.ic_volume_control)
                title.text = "Управление громкостью"
                subtitle.visibility = View.GONE
            }
            is SelectableItem.MediaControl -> {
                icon.setImageResource(R.drawable.ic_media_control)
                title.text = "Управление медиа"
                subtitle.visibility = View.GONE
            }
        }

        // Set the click listener on the entire view to make the whole row clickable
        view.setOnClickListener {
            // Captures the item bound at this call; rebinding a recycled row replaces the listener
            // with one for the new item.
            onItemClick(item)
        }

        return view
    }

    fun loadItems(apps: List<SelectableItem.App>) {
        // Control entries always follow the apps; for example, three apps give five entries, with
        // volume at index 3 and media at index 4.
        allItems = apps + SelectableItem.VolumeControl + SelectableItem.MediaControl
        performFiltering()
    }

    // Helper function to check if an item matches the search query
    private fun matchesSearch(item: SelectableItem): Boolean {
        // An empty query matches everything, so only the category narrows the list.
        if (searchQuery.isEmpty()) return true
        // Control entries match against the same titles shown in getView; for example, the query
        // "громк" keeps VolumeControl and drops MediaControl.
        return when (item) {
            is SelectableItem.App -> item.appName.contains(searchQuery, ignoreCase = true)
            is SelectableItem.VolumeControl -> "Управление громкостью".contains(searchQuery, ignoreCase = true)
            is SelectableItem.MediaControl -> "Управление медиа".contains(searchQuery, ignoreCase = true)
        }
    }

    private fun performFiltering() {
        val newItems = mutableListOf<SelectableItem>()

        // Filter based on category
        when (currentFilter) {
            // Both app categories drop the control entries, while OTHER keeps nothing but them.
            ItemFilter.USER_APPS -> {
                newItems.addAll(allItems.filterIsInstance<SelectableItem.App>().filter { !it.isSystemApp && matchesSearch(it) })
            }
            ItemFilter.SYSTEM_APPS -> {
                newItems.addAll(allItems.filterIsInstance<SelectableItem.App>().filter { it.isSystemApp && matchesSearch(it) })
            }
            ItemFilter.OTHER -> {
                allItems.forEach { item ->
                    if (item !is SelectableItem.App && matchesSearch(item)) {
                        newItems.add(item)
                    }
                }
            }
            ItemFilter.ALL -> {
                newItems.addAll(allItems.filter { matchesSearch(it) })
            }
        }

        // The list is replaced whole before notifying, so views never see a half-built result.
        filteredItems = newItems
        notifyDataSetChanged()
    }

    /**
     * Both values persist, so later loadItems calls reapply this category and query.
     */
    fun applyFilter(filter: ItemFilter, query: String) {
        currentFilter = filter
        searchQuery = query
        performFiltering()
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Keeps the current category and replaces only the query; a null constraint clears the
             * search.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // Filtering is applied directly on the adapter through applyFilter.
                applyFilter(currentFilter, constraint?.toString() ?: "")
                // Empty results are enough because the adapter's list has already been swapped.
                return FilterResults()
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Nothing to publish; applyFilter has already updated the list.
            }
        }
    }
}
