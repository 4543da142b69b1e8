/*
 * Supplies the picker's list rows from visibleApps, which starts as the full apps list and is
 * replaced by AppFilter after each search or category change. Each row shows only the requested
 * columns, and it shows a radio button or a checkbox depending on the selection mode. The filter
 * shares the adapter's PickerState, so the category is read when filtering runs.
 */
package com.garradex.changantweaker.navigation

import android.content.Context
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.garradex.changantweaker.R

class AppListAdapter(
    picker: PickerState,
    val context: Context,
    val apps: ArrayList<AppInfo>,
    val selectionMode: AppPickerDialog.SelectionMode,
    val columns: List<AppPickerDialog.Column>
) : BaseAdapter(),
    Filterable {
    /**
     * Starts as the same list object as apps. AppFilter assigns a new filtered list here and
     * leaves apps unchanged.
     */
    var visibleApps: List<AppInfo> = apps
    private val filter = AppFilter(this, picker)

    override fun getCount(): Int = visibleApps.size
    override fun getItem(i: Int): Any = visibleApps[i]
    /**
     * Ids are row positions, so the same app gets a different id after refiltering.
     */
    override fun getItemId(i: Int): Long = i.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused when one is passed in, so every field below must be reset for
        // the new app.
        val view = convertView ?: LayoutInflater.from(context).inflate(
            R.layout.item_app, parent, false
        )
        val app = visibleApps[position]

        val icon = view.findViewById<ImageView>(R.id.appIcon)
        val name = view.findViewById<TextView>(R.id.appName)
        val pkg = view.findViewById<TextView>(R.id.appPackage)
        val size = view.findViewById<TextView>(R.id.appSize)
        val version = view.findViewById<TextView>(R.id.appVersion)
        val checkBox = view.findViewById<CheckBox>(R.id.checkBox)
        val radio = view.findViewById<RadioButton>(R.id.radioButton)

        // All columns are hidden first so a recycled row keeps nothing from its previous app. Only
        // the entries in columns are shown again.
        icon.visibility = View.GONE
        name.visibility = View.GONE
        pkg.visibility = View.GONE
        size.visibility = View.GONE
        version.visibility = View.GONE

        for (col in columns) when (col) {
            AppPickerDialog.Column.ICON -> {
                icon.visibility = View.VISIBLE
                icon.setImageDrawable(app.icon)
            }

            AppPickerDialog.Column.APP_NAME -> {
                name.visibility = View.VISIBLE
                name.text = app.appName
            }

            AppPickerDialog.Column.PACKAGE_NAME -> {
                pkg.visibility = View.VISIBLE
                pkg.text = app.packageName
            }

            AppPickerDialog.Column.APP_SIZE -> {
                size.visibility = View.VISIBLE
                size.text = Formatter.formatFileSize(context, app.appSize)
            }

            AppPickerDialog.Column.VERSION -> {
                version.visibility = View.VISIBLE
                version.text = "v${app.versionName} (${app.versionCode})"
            }
        }

        when (selectionMode) {
            AppPickerDialog.SelectionMode.SINGLE -> {
                checkBox.visibility = View.GONE
                radio.visibility = View.VISIBLE
                // In single mode the radio button is always drawn unchecked, whatever app.selected
                // holds.
                radio.isChecked = false
            }

            AppPickerDialog.SelectionMode.MULTIPLE -> {
                radio.visibility = View.GONE
                checkBox.visibility = View.VISIBLE
                // The checkbox mirrors app.selected, which PickerClickListener reads to build the
                // list of chosen packages.
                checkBox.isChecked = app.selected
            }
        }

        return view
    }

    override fun getFilter(): Filter = filter
}
