package com.garradex.changantweaker.navigation

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.ContextThemeWrapper
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import com.garradex.changantweaker.R
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The multi-select app picker as the mod tiles open it: tabs and search filter the list, OK reports the ticked packages. */
@RunWith(RobolectricTestRunner::class)
class AppPickerDialogTest {

    private fun install(pkg: String, label: String, system: Boolean) {
        val app = RuntimeEnvironment.getApplication()
        val ai = ApplicationInfo().apply {
            packageName = pkg; name = label; nonLocalizedLabel = label
            flags = if (system) ApplicationInfo.FLAG_SYSTEM else 0
        }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = ai })
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun shown(list: ListView) = (0 until list.adapter.count).map { (list.adapter.getItem(it) as AppInfo).packageName }.sorted()

    @Test
    fun tabsAndSearchFilterTheListAndOkReportsTickedPackages() {
        install("com.example.camera", "Camera", system = true)
        install("com.example.navi", "Navigator", system = false)
        install("com.example.music", "Music", system = false)
        val ctx = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_ChanganTweaker)
        var reported: List<String>? = null

        val state = AppPickerBuilder(ctx).title("Apps").appFilter(AppPickerDialog.AppFilter.USER_APPS)
            .excludedApps(setOf(ctx.packageName)).selectionMode(AppPickerDialog.SelectionMode.MULTIPLE)
            .selectedApps(setOf("com.example.music"))
            .onMultipleSelected { reported = it }.show()
        val list = state.dialog.findViewById<ListView>(R.id.list)!!
        waitFor { shown(list) == listOf("com.example.music", "com.example.navi") }
        assertEquals(listOf("com.example.music", "com.example.navi"), shown(list))

        state.dialog.findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(1)!!.select()
        waitFor { shown(list) == listOf("com.example.camera") }
        assertEquals(listOf("com.example.camera"), shown(list))

        state.dialog.findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(0)!!.select()
        state.dialog.findViewById<SearchView>(R.id.searchView)!!.setQuery("NAV", false)
        waitFor { shown(list) == listOf("com.example.navi") }
        assertEquals(listOf("com.example.navi"), shown(list))

        list.performItemClick(null, 0, 0)
        state.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("com.example.music", "com.example.navi"), reported?.sorted())
    }
}
