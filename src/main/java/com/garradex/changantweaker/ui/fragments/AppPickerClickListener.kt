/*
 * Opens a multi-select app picker when its view is clicked. The picker has the packages already
 * stored under key in appList checked and hides the packages in excludeList. The chosen packages
 * go to the closure given to onMultipleSelected, together with the holder, key, button, title and
 * modName, so the choice is saved there and not in this class.
 */
package com.garradex.changantweaker.ui.fragments

import android.view.View
import android.widget.Button
import com.garradex.changantweaker.navigation.AppPickerBuilder
import com.garradex.changantweaker.navigation.AppPickerDialog
import app.accessibility.PrefsHolder

class AppPickerClickListener(

    private val appList: PrefsHolder,
    private val key: String,
    private val filterType: String?,
    private val fragment: BaseTabFragment,
    private val preset: String,
    private val excludeList: Set<String>,
    private val button: Button,
    private val modName: String
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val selected = appList.getSelectedPackages(key)
        // Any filterType other than the two known strings, including null, falls back to ALL_APPS.
        val customFilter = when (filterType) {
            "user_apps" -> AppPickerDialog.AppFilter.USER_APPS
            "system_apps" -> AppPickerDialog.AppFilter.SYSTEM_APPS
            else -> AppPickerDialog.AppFilter.ALL_APPS
        }

        AppPickerBuilder(fragment.requireContext())
            .title(preset)
            .columns(listOf(AppPickerDialog.Column.ICON, AppPickerDialog.Column.APP_NAME, AppPickerDialog.Column.PACKAGE_NAME))
            .selectedApps(selected.toSet())
            .appFilter(customFilter)
            .excludedApps(excludeList)
            .selectionMode(AppPickerDialog.SelectionMode.MULTIPLE)
            .onMultipleSelected(BaseTabFragmentSetupSwitchesInternalBtnMultiPickerClosure1x1x7x1x2x1(appList, key, button, preset, fragment, modName))
            .show()
    }
}
