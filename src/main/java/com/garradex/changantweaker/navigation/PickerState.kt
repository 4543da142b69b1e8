/*
 * Holds the mutable state that one app picker dialog shares among its builder, adapter and
 * listeners: current filter, selected apps, dialog and coroutine scope. A companion helper builds
 * a two-line row that shows a label above the app name resolved for a package.
 */
package com.garradex.changantweaker.navigation

import android.content.Context
import android.graphics.Typeface
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.garradex.changantweaker.R
import com.garradex.changantweaker.navigation.AppPickerDialog.AppFilter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import app.accessibility.PrefsHolder

class PickerState(
    val context: Context,
    val builder: AppPickerBuilder
) {
    var adapter: AppListAdapter? = null
    /**
     * lateinit: reading it before AppPickerBuilder.show() assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dialog: AlertDialog
    val prefsHolder = PrefsHolder(context)
    var selectedApps: ArrayList<AppInfo> = arrayListOf()
    /**
     * Starts from the builder's filter, and TabFilterListener overwrites it when a tab is picked.
     */
    var filter: AppFilter = builder.appFilter
    var scope: CoroutineScope = CoroutineScope(Dispatchers.Main + Job())

    companion object {
        // Row layout: bold text on top, package line below, with the package stored as the view's
        // tag. Margins and padding are raw pixel values, not dp.
        inline fun createAppRow(context: Context, text: String?, tag_text: String?): LinearLayout {
            val layout = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin =  16
                    bottomMargin = 8
                }
                setPadding(16, 16, 16, 16)
                background = context.getDrawable(R.drawable.list_selector_drawable)
                tag = tag_text
            }

            val nameText = TextView(context).apply {
                this.text = text // имя приложения // appName
                textSize = 16f
                setTextColor(context.getColor(android.R.color.black))
                typeface = Typeface.DEFAULT_BOLD
            }

            val packageText = TextView(context).apply {
                textSize = 14f
                setPadding(0, 4, 0, 0)
                // A null or empty package shows "Не выбрано" in red. Otherwise PackageManager
                // supplies the app label, and if the lookup throws, for example for an uninstalled
                // package, the raw package name is shown instead.
                if (tag_text.isNullOrEmpty()) {
                    this.text = "Не выбрано"
                    setTextColor(context.getColor(android.R.color.holo_red_light))
                } else try {
                    val pm = context.packageManager
                    val info = pm.getApplicationInfo(tag_text, 0)
                    this.text = pm.getApplicationLabel(info).toString()
                    setTextColor(context.getColor(android.R.color.darker_gray))
                } catch (_: Exception) {
                    this.text = tag_text
                    setTextColor(context.getColor(android.R.color.darker_gray))
                }
            }

            layout.addView(nameText)
            layout.addView(packageText)

            return layout
        } // fun createAppRow
    } // companion object
} // class PickerState
