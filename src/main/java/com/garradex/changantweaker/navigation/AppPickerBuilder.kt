/*
 * Collects picker options through chainable setters or direct property writes, then show() turns
 * them into a PickerState and an AlertDialog. show() wires search, tab and item-click listeners to
 * that state and chooses the dialog buttons by selection mode. It shows the dialog and only then
 * starts loading apps in a main-dispatcher coroutine scope held by the state. Every show() call
 * builds a new PickerState, and the caller gets it back as the handle to that dialog's adapter,
 * dialog and scope.
 */
package com.garradex.changantweaker.navigation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import com.google.android.material.tabs.TabLayout
import com.garradex.changantweaker.R
import com.garradex.changantweaker.autostart.AppPickerItemClickListener
import com.garradex.changantweaker.autostart.ResetDialogClickListener
import com.garradex.changantweaker.navigation.AppPickerDialog.AppFilter
import com.garradex.changantweaker.navigation.AppPickerDialog.Column
import com.garradex.changantweaker.navigation.AppPickerDialog.SelectionMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class AppPickerBuilder(val context: Context) {
    var title: String? = "Выберите приложение"
    var columns = listOf(Column.ICON, Column.APP_NAME, Column.PACKAGE_NAME)
    var selectionMode = SelectionMode.SINGLE
    var selectedApps: Set<String> = emptySet()
    var selectedPackage: String? = null
    var intentMode: Any? = null
    var appFilter = AppFilter.ALL_APPS
    var excludedApps: Set<String> = emptySet()
    var onSingleSelected:
        (pkg: String) -> Unit = { _ -> }
    var onMultipleSelected:
        (packages: List<String>) -> Unit = { _ -> }
    var resetListener: (() -> Unit)? = null

    /**
     * Each setter assigns its property and returns the builder through apply, so calls chain, e.g.
     * AppPickerBuilder(ctx).selectionMode(SelectionMode.MULTIPLE).show().
     */
    fun title(title: String?) = apply { this.title = title }
    fun columns(columns: List<Column>) = apply { this.columns = columns }
    fun selectedApps(apps: Set<String>) = apply { selectedApps = apps }
    fun appFilter(filter: AppFilter) = apply { appFilter = filter }
    fun excludedApps(apps: Set<String>) = apply { excludedApps = apps }
    fun selectionMode(mode: SelectionMode) = apply { selectionMode = mode }
    fun onSingleSelected(callback: (String) -> Unit) = apply { onSingleSelected = callback }
    fun onMultipleSelected(callback: (List<String>) -> Unit) = apply { onMultipleSelected = callback }

    fun show(): PickerState {
        val state = PickerState(context, this)
        state.scope.cancel()
        state.scope = CoroutineScope(Dispatchers.Main + Job())

        // --- ИНИЦИАЛИЗАЦИЯ ---
        if (state.selectedApps.isEmpty()) state.selectedApps = arrayListOf()

        val dialogView = LayoutInflater.from(context).inflate(R.layout.app_picker_dialog, null)
        val searchView = dialogView.findViewById<SearchView>(R.id.searchView)
        val tabLayout = dialogView.findViewById<TabLayout>(R.id.tabLayout)
        val listView = dialogView.findViewById<ListView>(R.id.list)
        val progressContainer = dialogView.findViewById<FrameLayout>(R.id.progressContainer)

        // columns.toList() gives the adapter its own list, so changing the builder's columns after
        // show() does not reach it.
        state.adapter = AppListAdapter(
            state,
            context,
            state.selectedApps,
            selectionMode,
            columns.toList()
        )
        listView.adapter = state.adapter

        // Поиск
        searchView.setOnQueryTextListener(SearchQueryListener(state))

        // Табы
        tabLayout.addTab(tabLayout.newTab().setText("Все"))
        tabLayout.addTab(tabLayout.newTab().setText("Системные"))
        tabLayout.addTab(tabLayout.newTab().setText("Пользовательские"))

        // With no else branch, this compiles only while AppFilter has exactly these three cases.
        // The indices must match the positions TabFilterListener maps back, e.g. USER_APPS is tab
        // 2.
        val initialIndex = when (appFilter) {
            AppFilter.ALL_APPS -> 0
            AppFilter.SYSTEM_APPS -> 1
            AppFilter.USER_APPS -> 2
        }
        // Index 0 needs no call because TabLayout selects the first tab added. Selecting before
        // the listener is attached triggers no filtering, and state.filter already starts from
        // appFilter.
        if (initialIndex != 0) tabLayout.getTabAt(initialIndex)?.select()

        tabLayout.addOnTabSelectedListener(TabFilterListener(state, searchView))

        listView.setOnItemClickListener(AppPickerItemClickListener(1, state))

        // Определяем кнопки
        val dialogBuilder = AlertDialog.Builder(context).apply {
            setTitle(title)
            setView(dialogView)
            when (selectionMode) {
                // Single mode has no OK button, and the clear button appears only if
                // selectedPackage was set before show().
                SelectionMode.SINGLE -> {
                    setNegativeButton("Отмена") { _, _ -> }
                    if (selectedPackage != null) {
                        setNeutralButton("Очистить выбор", PickerClickListener(state, 0))
                    }
                }

                SelectionMode.MULTIPLE -> {
                    setPositiveButton("ОК", PickerClickListener(state, 1))
                    setNegativeButton("Отмена") { _, _ -> }
                    // The local copy lets the null check smart-cast. Without a reset listener
                    // there is no neutral button.
                    val listener = resetListener
                    if (listener != null) {
                        setNeutralButton("Сбросить всё", ResetDialogClickListener(listener, 1))
                    }
                }
            }
        }
        // state.dialog is lateinit and must be assigned here before anything reads it.
        state.dialog = dialogBuilder.create()
        state.dialog.show()

        // ЗАГРУЗКА ДАННЫХ
        progressContainer.visibility = View.VISIBLE

        val callback = AppPickerDialogShowClosure9(progressContainer, state, searchView)

        // Cancelling before replacing ends any job the old scope still holds, so the load launched
        // below is the only one in the new scope.
        state.scope.cancel()
        state.scope = CoroutineScope(Dispatchers.Main + Job())
        state.scope.launch(block = AppPickerDialogLoadAppsClosure2(state, callback))

        return state
    }
} // class AppPickerBuilder
