/*
 * Shows a full-screen dialog for editing the autostart list, saving it through AutostartManager.
 * show() builds the view, wires the buttons and loads the saved config into an
 * AutostartUnifiedAdapter on a coroutine scope the dialog owns. Adding items opens AddItemDialog,
 * and editing an item's Wi-Fi networks opens a multi-choice SSID picker; both report back into the
 * same adapter. Apply keeps only items that have events, enforces maxItems, saves and reports true
 * to the callback. Cancel reports false.
 */
package com.garradex.changantweaker.autostart

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.wifi.WifiManager
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.garradex.changantweaker.R
import com.garradex.changantweaker.data.model.AutostartApp
import com.garradex.changantweaker.data.model.AutostartConfig

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * maxItems caps how many items with at least one event can be saved. callback gets true after a
 * successful save and false from the Cancel button; dismiss() and the back key do not call it.
 */
class AutostartDialog(
    internal val context: Context,
    private val maxItems: Int = 1,
    private val callback: (Boolean) -> Unit
) {
    private val autostartManager = AutostartManager(context)
    private var dialog: AlertDialog? = null
    private var adapter: AutostartUnifiedAdapter? = null
    private var addItemDialog: AddItemDialog? = null

    /**
     * This is a var because a cancelled scope cannot start new coroutines, so show() replaces it
     * each time.
     */
    private var coroutineScope = CoroutineScope(Dispatchers.Main + Job())

    companion object {
        private const val TAG = "AutostartDialog"
    }

    /** An installed app with its saved configuration, as the per-app list (AutostartAppAdapter) shows it. */
    data class AppInfo(val packageName: String, val appName: String, val icon: Drawable?, val isSystemApp: Boolean, val autostartConfig: AutostartApp? = null)

    enum class AppFilter { ALL_APPS, SYSTEM_APPS, USER_APPS, CONFIGURED_ONLY }

    fun show() {
        // Cancelling first stops a load started by an earlier show() from writing into the new
        // adapter.
        coroutineScope.cancel()
        coroutineScope = CoroutineScope(Dispatchers.Main + Job())
        
        val view = LayoutInflater.from(context).inflate(R.layout.autostart_dialog_unified, null)
        val lvSelectedItems = view.findViewById<ListView>(R.id.lvSelectedItems)
        val progressBar = view.findViewById<FrameLayout>(R.id.progressBar)
        val btnApply = view.findViewById<Button>(R.id.btnApply)
        val btnAddItem = view.findViewById<Button>(R.id.btnAddItem)
        val btnCancel = view.findViewById<Button>(R.id.btnCancel)

        // The picker callback receives the item's current SSIDs and a setter; the adapter applies
        // whatever set the picker passes back.
        adapter = AutostartUnifiedAdapter(
            context = context,
            maxItems = maxItems,
            onItemDeleted = { itemId ->
                adapter?.removeItem(itemId)
            },
            onRequestSsidPicker = { currentSsids, setResult ->
                showSsidPickerDialog(currentSsids, setResult)
            }
        )
        lvSelectedItems.adapter = adapter

        dialog = AlertDialog.Builder(context).setView(view).setCancelable(true).create()

        btnApply.setOnClickListener { handleApplyClick(it) }
        btnAddItem.setOnClickListener { handleAddItemClick(it) }
        btnCancel.setOnClickListener { handleCancelClick(it) }

        // Returning false from the handler lets child views still receive the touch after the
        // keyboard is hidden.
        view.setOnTouchListener { v, event -> handleDialogTouch(v, event) }

        lvSelectedItems.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            handleItemClick(parent, view, position, id)
        }

        progressBar.visibility = View.VISIBLE
        // The completion object gets the progress bar and runs on the main thread once the config
        // is in the adapter; the error path gets it too.
        loadData(AutostartDialogShowClosure8(progressBar))

        dialog?.show()
        // The window fills the screen on a white background, starts with the keyboard hidden and
        // resizes for it. Clearing FLAG_ALT_FOCUSABLE_IM lets input fields in the list bring up
        // the soft keyboard.
        dialog?.window?.let { window ->
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.setBackgroundDrawableResource(android.R.color.white)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }
    }

    /**
     * This cancels pending loads, unlike the Cancel button, and does not call the callback.
     */
    fun dismiss() {
        hideKeyboard()
        coroutineScope.cancel()
        dialog?.dismiss()
    }

    fun handleApplyClick(view: View) {
        hideKeyboard()
        applyConfiguration()
    }

    fun handleAddItemClick(view: View) {
        showAddItemDialog()
    }

    fun handleCancelClick(view: View) {
        hideKeyboard()
        dialog?.dismiss()
        callback(false)
    }

    private fun handleDialogTouch(v: View, e: MotionEvent): Boolean {
        hideKeyboard()
        return false
    }

    internal fun handleItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        hideKeyboard()
    }

    /**
     * The keyboard is hidden only when a view in the dialog window has focus; otherwise this does
     * nothing.
     */
    private fun hideKeyboard() {
        dialog?.window?.currentFocus?.let { v ->
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    private fun loadData(onComplete: () -> Unit = {}) {
        coroutineScope.launch {
            try {
                // getConfig() runs on the main thread. An exception from it or from
                // loadConfiguration is handled by the catch branch instead of reaching the scope.
                withContext(Dispatchers.Main) {
                    val config = autostartManager.getConfig()
                    adapter?.loadConfiguration(config)
                    onComplete()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main, AutostartDialogLoadDataClosure2x2(onComplete, this@AutostartDialog, e))
            }
        }
    }

    private fun applyConfiguration() {
        try {
            // Items without events are dropped before the limit check. For example, with maxItems
            // 1 and three items of which two have no events, one item is saved.
            val selectedItems = (adapter?.getConfiguredItems() ?: emptyList())
                .filter { it.events.isNotEmpty() }

            // Over the limit, the dialog stays open and nothing is saved.
            if (selectedItems.size > maxItems) {
                Toast.makeText(context, "Достигнут лимит элементов: $maxItems шт. Удалите лишние элементы для продолжения", Toast.LENGTH_LONG).show()
                return
            }

            // If two items share an id, the later one replaces the earlier in the map.
            val selectedItemsMap = selectedItems.associateBy { it.id }
            val config = AutostartConfig(selectedItemsMap.toMutableMap())
            
            autostartManager.saveConfig(config)

            // Stats are read after the save, so the toast counts what was just stored.
            val stats = autostartManager.getStats()
            
            dialog?.dismiss()
            callback(true)

            Toast.makeText(context,
                "Сохранено: ${stats.totalItems} элементов\n" +
                "(приложений: ${stats.totalApps}, действий: ${stats.totalActions})",
                Toast.LENGTH_SHORT).show()

        } catch (e: Exception) {
            Toast.makeText(context, "Ошибка: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    private fun showAddItemDialog() {

        // A new AddItemDialog is created on each click, replacing the previous reference; a picked
        // item goes straight into the adapter.
        addItemDialog = AddItemDialog(
            context = context,
            autostartManager = autostartManager,
            onItemSelected = { newItem ->
                adapter?.addItem(newItem)
            }
        )
        addItemDialog?.show()
    }

    /**
     * The list merges configured networks, the connected network and the item's existing SSIDs, in
     * that insertion order with duplicates removed. The item's own SSIDs are kept even when the
     * device no longer lists them. If configuredNetworks is null, it adds nothing.
     */
    private fun showSsidPickerDialog(currentSsids: Set<String>, callback: (Set<String>) -> Unit) {
        try {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val knownSsids = mutableSetOf<String>()

            wifiManager.configuredNetworks?.forEach { config ->
                val ssid = config.SSID?.trim()?.takeIf { it.isNotBlank() && it != "<unknown ssid>" }
                if (!ssid.isNullOrBlank()) knownSsids.add(ssid)
            }

            @Suppress("DEPRECATION")
            val currentSsid = wifiManager.connectionInfo?.ssid?.trim()
            if (currentSsid != null && currentSsid.isNotBlank() && currentSsid != "<unknown ssid>") knownSsids.add(currentSsid)

            knownSsids.addAll(currentSsids)
            val ssids = knownSsids.toList()

            // With no SSIDs at all, the callback receives an empty set, the same value the neutral
            // button sends.
            if (ssids.isEmpty()) {
                Toast.makeText(context, "Нет сохранённых Wi-Fi сетей", Toast.LENGTH_SHORT).show()
                callback(emptySet())
                return
            }

            // Only the label gets the connected marker; ssids keeps the plain names, and "which"
            // indexes into it.
            val displaySsids = ssids.map { ssid -> if (ssid == currentSsid) "$ssid (подключено)" else ssid }
            val checked = BooleanArray(ssids.size) { index -> currentSsids.contains(ssids[index]) }
            // Selections start from the item's current SSIDs and are toggled in place. Cancel
            // never calls the callback, so the item keeps its previous set.
            val pickedSsids = currentSsids.toMutableSet()

            AlertDialog.Builder(context)
                .setTitle("Выберите Wi-Fi сети")
                .setMultiChoiceItems(displaySsids.toTypedArray(), checked) { _, which, isChecked ->
                    if (isChecked) pickedSsids.add(ssids[which]) else pickedSsids.remove(ssids[which])
                }
                .setPositiveButton("ОК") { _, _ ->
                    callback(pickedSsids.toSet())
                }
                .setNeutralButton("Любая сеть") { _, _ ->
                    callback(emptySet())
                }
                .setNegativeButton("Отмена", null)
                .show()
        } catch (e: Exception) {
            // On failure, the original SSIDs are passed back unchanged.
            Toast.makeText(context, "Ошибка: ${e.message}", Toast.LENGTH_SHORT).show()
            callback(currentSsids)
        }
    }
}
