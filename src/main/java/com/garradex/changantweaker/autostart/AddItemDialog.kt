/*
 * Shows a dialog for picking a new autostart entry: installed apps are listed, filtered by tab and
 * search text, and turned into a new item. show() builds the view, wires the tabs, search box and
 * list to one adapter, and starts a background load that fills the adapter. Picking an entry
 * builds an AutostartItem, hands it to the caller's callback and closes the dialog. A coroutine
 * scope ties the load to the dialog; show() replaces the scope and dismiss() cancels it.
 */
package com.garradex.changantweaker.autostart

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import com.google.android.material.tabs.TabLayout
import com.garradex.changantweaker.R
import com.garradex.changantweaker.data.model.AutostartAppItem
import com.garradex.changantweaker.data.model.AutostartItem
import com.garradex.changantweaker.data.model.MediaControlItem
import com.garradex.changantweaker.data.model.MediaOperation
import com.garradex.changantweaker.data.model.VolumeControlItem
import com.garradex.changantweaker.data.model.VolumeOperation
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddItemDialog(
    internal val context: Context,
    private val autostartManager: AutostartManager,
    private val onItemSelected: (AutostartItem) -> Unit
) {
    companion object {
        private const val TAG = "AddItemDialog"
    }
    
    private var dialog: AlertDialog? = null
    private var adapter: AddItemDialogAdapter? = null
    /**
     * Replaced on every show() and cancelled by dismiss(), so a cancelled scope never stays in use
     * for a new load.
     */
    private var coroutineScope = CoroutineScope(Dispatchers.Main + Job())
    private var currentFilter = AddItemDialogAdapter.ItemFilter.ALL
    /**
     * Kept so that switching tabs reapplies the search text already typed, and typing reapplies
     * the selected tab.
     */
    private var currentQuery = ""
    
    fun show() {
        // Cancels any load left from an earlier show(); otherwise its late result would go into
        // the adapter field, which now holds the new adapter.
        coroutineScope.cancel()
        coroutineScope = CoroutineScope(Dispatchers.Main + Job())
        currentQuery = ""
        
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_select_app, null)
        
        val searchView = view.findViewById<SearchView>(R.id.search_view)
        val tabLayout = view.findViewById<TabLayout>(R.id.tabs)
        val listView = view.findViewById<android.widget.ListView>(R.id.app_list)
        val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)
        val dismissButton = view.findViewById<Button>(R.id.dismiss_button)

        // The tab listener only calls the adapter if it is non-null, so the selectTab call inside
        // setupTabs sets currentFilter but filters nothing yet.
        setupTabs(tabLayout)
        
        // On a pick, the entry is converted to a new item, passed to the caller, and then the
        // dialog is closed.
        adapter = AddItemDialogAdapter(context) { selectedItem ->
            val newItem = createAutostartItem(selectedItem)
            onItemSelected(newItem)
            dialog?.dismiss()
        }
        
        listView.adapter = adapter
        
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean = false
            // Each keystroke filters with the selected tab and the new text; returning true marks
            // the change as handled.
            override fun onQueryTextChange(newText: String): Boolean {
                currentQuery = newText
                adapter?.applyFilter(currentFilter, newText)
                return true
            }
        })

        val hideKeyboard = AddItemDialogShowHideKeyboardClosure(searchView, this)
        // Returning false lets the list still scroll and take clicks after hideKeyboard runs.
        listView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                hideKeyboard()
            }
            false
        }
        tabLayout.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                hideKeyboard()
            }
            false
        }
        
        dialog = AlertDialog.Builder(context)
            .setView(view)
            .setCancelable(true)
            .create()

        // Closing here or through a pick only dismisses the dialog; the scope stays live until the
        // next show() or dismiss().
        dismissButton.setOnClickListener { dialog?.dismiss() }
        
        // The spinner is shown before the load starts; loadData runs its completion callback after
        // both success and failure.
        progressBar.visibility = View.VISIBLE
        loadData(AddItemDialogShowClosure6(progressBar))
        
        dialog?.show()
    }
    
    private fun createAutostartItem(selectedItem: AddItemDialogAdapter.SelectableItem): AutostartItem {
        return when (selectedItem) {
            is AddItemDialogAdapter.SelectableItem.App -> {
                // A fresh random UUID gives each added entry its own id, even if the same package
                // is picked twice.
                AutostartAppItem(
                    id = UUID.randomUUID().toString(),
                    packageName = selectedItem.packageName,
                    appName = selectedItem.appName,
                    icon = selectedItem.icon,
                    mutableSetOf(),
                    0,
                    false
                )
            }
            is AddItemDialogAdapter.SelectableItem.VolumeControl -> {
                VolumeControlItem(
                    id = UUID.randomUUID().toString(),
                    operation = VolumeOperation.SET_ABSOLUTE,
                    value = 10,
                    mutableSetOf(),
                    0
                )
            }
            is AddItemDialogAdapter.SelectableItem.MediaControl -> {
                MediaControlItem(
                    id = UUID.randomUUID().toString(),
                    operation = MediaOperation.PLAY_PAUSE,
                    mutableSetOf(),
                    0
                )
            }
        }
    }
    
    private fun loadData(onComplete: () -> Unit = {}) {
        coroutineScope.launch {
            try {
                // Querying installed packages and loading labels and icons runs on the IO
                // dispatcher; the adapter is only touched back on Main.
                val apps = withContext(Dispatchers.IO) { loadInstalledApps() }
                withContext(Dispatchers.Main) {
                    adapter?.loadItems(apps)
                    onComplete()
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to load installed apps", e)
                // Errors are logged and not shown to the user; the completion callback still runs
                // so the caller can react.
                withContext(Dispatchers.Main) { onComplete() }
            }
        }
    }
    
    private fun loadInstalledApps(): List<AddItemDialogAdapter.SelectableItem.App> {
        val packageManager = context.packageManager
        // Entries are sorted case-insensitively: "apple" comes before "Banana" instead of after
        // every capitalised name.
        return packageManager.getInstalledPackages(PackageManager.GET_META_DATA)
            .mapNotNull { packageInfo ->
                try {
                    // Kotlin's infix "and" binds tighter than "!=", so this is (flags and
                    // FLAG_SYSTEM) != 0; a missing applicationInfo counts as flags 0, so the app
                    // is not treated as a system app.
                    val isSystem = (packageInfo.applicationInfo?.flags ?: 0) and ApplicationInfo.FLAG_SYSTEM != 0
                    AddItemDialogAdapter.SelectableItem.App(
                        packageName = packageInfo.packageName,
                        appName = packageInfo.applicationInfo?.loadLabel(packageManager)?.toString() 
                            ?: packageInfo.packageName,
                        icon = packageInfo.applicationInfo?.loadIcon(packageManager),
                        isSystemApp = isSystem
                    )
                } catch (e: Exception) {
                    // A package whose label or icon fails to load is dropped from the list.
                    null
                }
            }
            .sortedBy { it.appName.lowercase() }
    }
    
    private fun setupTabs(tabLayout: TabLayout) {
        AddItemDialogAdapter.ItemFilter.values().forEach { filter ->
            tabLayout.addTab(tabLayout.newTab().setText(filter.displayName))
        }
        
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                currentFilter = AddItemDialogAdapter.ItemFilter.values()[tab.position]
                adapter?.applyFilter(currentFilter, currentQuery)
            }
            
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        
        // Start on the fourth filter tab
        tabLayout.selectTab(tabLayout.getTabAt(3))
    }
    
    /**
     * Cancels the pending load as well as closing the dialog; a later show() makes a new scope.
     */
    fun dismiss() {
        coroutineScope.cancel()
        dialog?.dismiss()
    }
}
