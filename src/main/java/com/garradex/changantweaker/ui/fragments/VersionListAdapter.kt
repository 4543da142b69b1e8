/*
 * Adapter over items and a parallel values list of labels. Both the closed and drop-down views are
 * built by itemBuilder from the label at that position and whether the item's version entry equals
 * currentVersion.
 */
package com.garradex.changantweaker.ui.fragments

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

class VersionListAdapter(
    private val items: List<Map<String, Any?>>,
    private val itemBuilder: (String, Boolean) -> View,
    private val values: List<String>,
    private val currentVersion: String
) : BaseAdapter() {

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * convertView is ignored, so each call builds a new view; values must hold at least getCount
     * entries or indexing throws.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val label = values[position]
        val isSelected = items[position]["version"] == currentVersion
        return itemBuilder.invoke(label, isSelected)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val label = values[position]
        val isSelected = items[position]["version"] == currentVersion
        return itemBuilder.invoke(label, isSelected)
    }
}
