package com.garradex.changantweaker.autostart

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.garradex.changantweaker.data.model.AutostartApp
import com.garradex.changantweaker.data.model.AutostartEvent

class AutostartAppAdapter(
    private val context: Context,
    private val allApps: List<AutostartDialog.AppInfo>,
    private val autostartManager: AutostartManager,
    private val maxItems: Int = 1, // По умолчанию 1
    private val onConfigurationChanged: () -> Unit
) : BaseAdapter(), Filterable {
    
    private var filteredApps = allApps.toMutableList()
    private var currentFilter = AutostartDialog.AppFilter.USER_APPS
    private var searchQuery = ""
    private val appConfigurations = mutableMapOf<String, AutostartApp>()
    
    init {
        loadExistingConfigurations()
        applyFilter()
    }
    
    override fun getCount(): Int = filteredApps.size
    override fun getItem(position: Int): AutostartDialog.AppInfo = filteredApps[position]
    override fun getItemId(position: Int): Long = position.toLong()
    
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context)
            .inflate(com.garradex.changantweaker.R.layout.item_autostart_app, parent, false)
        
        val appInfo = getItem(position)
        
        val iconView: ImageView = view.findViewById(com.garradex.changantweaker.R.id.ivAppIcon)
        val nameView: TextView = view.findViewById(com.garradex.changantweaker.R.id.tvAppName)
        val packageView: TextView = view.findViewById(com.garradex.changantweaker.R.id.tvPackageName)
        val checkboxBoot: CheckBox = view.findViewById(com.garradex.changantweaker.R.id.checkboxBoot)
        val checkboxWifi: CheckBox = view.findViewById(com.garradex.changantweaker.R.id.checkboxWifi)
        val checkboxBluetooth: CheckBox = view.findViewById(com.garradex.changantweaker.R.id.checkboxBluetooth)
        val editDelay: EditText = view.findViewById(com.garradex.changantweaker.R.id.editDelay)
        
        // Устанавливаем иконку и имя
        iconView.setImageDrawable(appInfo.icon)
        nameView.text = appInfo.appName
        packageView.text = appInfo.packageName
        
        // Получаем настройки для этого приложения
        val config = getOrCreateConfiguration(appInfo)
        
        // Удаляем старый listener перед установкой нового
        editDelay.onFocusChangeListener = null
        // The previous TextWatcher is kept in the view tag so a recycled row can drop it; without
        // this, watchers from earlier rows would pile up and write this row's text into other
        // apps' configurations.
        val oldTag = editDelay.tag
        val oldWatcher: TextWatcher? = oldTag as? TextWatcher
        oldWatcher?.let { editDelay.removeTextChangedListener(it) }
        
        // Настраиваем EditText для задержки и устанавливаем новый listener
        editDelay.tag = setupDelayHandler(appInfo, editDelay)
        
        // Настраиваем чекбоксы (удаляем все listeners)
        checkboxBoot.setOnCheckedChangeListener(null)
        checkboxWifi.setOnCheckedChangeListener(null)
        checkboxBluetooth.setOnCheckedChangeListener(null)
        
        // Checkbox listeners were cleared above so that restoring state here does not run the
        // limit check or call onConfigurationChanged for a value the user never changed.
        checkboxBoot.isChecked = config.shouldLaunchOn(AutostartEvent.BOOT_COMPLETED)
        checkboxWifi.isChecked = config.shouldLaunchOn(AutostartEvent.WIFI_CONNECTED)
        checkboxBluetooth.isChecked = config.shouldLaunchOn(AutostartEvent.BLUETOOTH_CONNECTED)
        
        // Теперь устанавливаем listeners
        setupCheckboxListeners(appInfo, checkboxBoot, checkboxWifi, checkboxBluetooth)
        
        // Zero shows as an empty field. This setText runs after the new watcher is attached, so it
        // also passes through afterTextChanged and writes the same value back to config.
        editDelay.setText(if (config.delaySeconds > 0) config.delaySeconds.toString() else "")
        
        return view
    }
    
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // Filtering only records the query. The list is rebuilt in publishResults, so that
                // filteredApps is modified on the thread that publishes results rather than in the
                // background worker.
                searchQuery = constraint?.toString()?.trim() ?: ""
                val results = FilterResults()
                return results
            }
            
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                applyFilter()
            }
        }
    }
    
    /**
     * Обновляет фильтр отображения
     */
    fun updateFilter(filter: AutostartDialog.AppFilter) {
        currentFilter = filter
        applyFilter()
    }
    
    private fun applyFilter() {
        filteredApps.clear()
        filteredApps.addAll(allApps.filter { app ->
            val matchesFilter = when (currentFilter) {
                AutostartDialog.AppFilter.ALL_APPS -> true
                AutostartDialog.AppFilter.SYSTEM_APPS -> app.isSystemApp
                AutostartDialog.AppFilter.USER_APPS -> !app.isSystemApp
                AutostartDialog.AppFilter.CONFIGURED_ONLY -> {
                    // An app counts as configured only when it has at least one event; a delay
                    // alone does not count.
                    appConfigurations[app.packageName]?.events?.isNotEmpty() == true
                }
            }
            
            // The search is a case-insensitive substring match on either the name or the package,
            // applied together with the category filter. An empty query matches every app.
            val matchesSearch = if (searchQuery.isEmpty()) true
            else {
                app.appName.contains(searchQuery, ignoreCase = true) ||
                app.packageName.contains(searchQuery, ignoreCase = true)
            }
            
            matchesFilter && matchesSearch
        })
        
        notifyDataSetChanged()
    }
    
    /**
     * Проверяет, можно ли добавить еще приложения
     */
    private fun canAddMoreApps(currentAppPackage: String): Boolean {
        val currentConfig = appConfigurations[currentAppPackage]
        val currentAppHasEvents = currentConfig?.events?.isNotEmpty() == true
        
        if (currentAppHasEvents) {
            // Если это уже настроенное приложение, всегда позволяем изменения
            return true
        }
        
        // Если это новое приложение, проверяем лимит
        val selectedAppsCount = getSelectedAppsCount()
        return selectedAppsCount < maxItems
    }
    
    /**
     * Получает конфигурацию для приложения
     */
    private fun getOrCreateConfiguration(appInfo: AutostartDialog.AppInfo): AutostartApp {
        // Each package gets one configuration entry, shared by getView and the listeners. Entries
        // are created lazily for every row shown, so the map may hold apps that have no events.
        return appConfigurations.getOrPut(appInfo.packageName) {
            // Если есть существующая конфигурация, используем её
            appInfo.autostartConfig?.let { existingConfig ->
                AutostartApp(
                    packageName = existingConfig.packageName,
                    appName = existingConfig.appName,
                    icon = appInfo.icon,
                    events = existingConfig.events.toSet(),
                    delaySeconds = existingConfig.delaySeconds
                )
            } ?: run {
                // Если нет сохраненной конфигурации - создаем чистую новую
                AutostartApp(
                    packageName = appInfo.packageName,
                    appName = appInfo.appName,
                    icon = appInfo.icon
                )
            }
        }
    }
    
    /**
     * Получает количество выбранных приложений
     */
    private fun getSelectedAppsCount(): Int {
        return appConfigurations.values.count { it.events.isNotEmpty() }
    }
    
    /**
     * Настраивает слушатели для чекбоксов
     */
    private fun setupCheckboxListeners(
        appInfo: AutostartDialog.AppInfo,
        checkboxBoot: CheckBox,
        checkboxWifi: CheckBox,
        checkboxBluetooth: CheckBox
    ) {
        // The listeners capture this instance, so edits change the entry in appConfigurations
        // directly.
        val config = getOrCreateConfiguration(appInfo)
        
        // Listener для Boot
        checkboxBoot.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked && !canAddMoreApps(appInfo.packageName)) {
                // Unchecking here calls this listener again with isChecked false, which disables
                // an event that was never enabled and calls onConfigurationChanged.
                checkboxBoot.isChecked = false
                Toast.makeText(context, "Лимит приложений: $maxItems", Toast.LENGTH_SHORT).show()
                return@setOnCheckedChangeListener
            }
            config.setEventEnabled(AutostartEvent.BOOT_COMPLETED, isChecked)
            onConfigurationChanged()
        }
        
        // Listener для Wi-Fi
        checkboxWifi.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked && !canAddMoreApps(appInfo.packageName)) {
                checkboxWifi.isChecked = false
                Toast.makeText(context, "Лимит приложений: $maxItems", Toast.LENGTH_SHORT).show()
                return@setOnCheckedChangeListener
            }
            config.setEventEnabled(AutostartEvent.WIFI_CONNECTED, isChecked)
            onConfigurationChanged()
        }
        
        // Listener для Bluetooth
        checkboxBluetooth.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked && !canAddMoreApps(appInfo.packageName)) {
                checkboxBluetooth.isChecked = false
                Toast.makeText(context, "Лимит приложений: $maxItems", Toast.LENGTH_SHORT).show()
                return@setOnCheckedChangeListener
            }
            config.setEventEnabled(AutostartEvent.BLUETOOTH_CONNECTED, isChecked)
            onConfigurationChanged()
        }
    }
    
    /**
     * Настраивает обработчик задержки с немедленной синхронизацией в памяти
     */
    private fun setupDelayHandler(appInfo: AutostartDialog.AppInfo, editDelay: EditText): TextWatcher {
        val config = getOrCreateConfiguration(appInfo)
        
        // Обработчик фокуса для финальной валидации
        editDelay.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                try {
                    val text = editDelay.text.toString().trim()
                    val delay = if (text.isEmpty()) 0 else text.toInt()
                    val validDelay = when {
                        delay < 0 -> 0
                        delay > 120 -> 120
                        else -> delay
                    }
                    config.delaySeconds = validDelay
                } catch (e: NumberFormatException) {
                    config.delaySeconds = 0
                }
            }
        }
        
        // TextWatcher для немедленной синхронизации в памяти
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            
            override fun afterTextChanged(s: Editable?) {
                try {
                    val text = s.toString().trim()
                    val delay = if (text.isEmpty()) 0 else text.toInt()
                    val validDelay = when {
                        delay < 0 -> 0
                        delay > 120 -> 120
                        else -> delay
                    }
                    
                    // Если введенное значение невалидно, автоматически корректируем
                    if (delay != validDelay) {
                        editDelay.setText(validDelay.toString())
                        editDelay.setSelection(editDelay.text.length)
                    }
                    
                    // Немедленно синхронизируем в конфигурации
                    config.delaySeconds = validDelay
                } catch (e: NumberFormatException) {
                    // При ошибке парсинга устанавливаем 0
                    config.delaySeconds = 0
                }
            }
        }
        
        // Устанавливаем TextWatcher
        editDelay.addTextChangedListener(textWatcher)
        
        // The caller stores the returned watcher in the view tag so it can be removed when the row
        // is reused.
        return textWatcher
    }
    
    /**
     * Загружает существующие конфигурации из списка приложений
     */
    private fun loadExistingConfigurations() {
        // Configurations are copied so that unchecking in this adapter leaves the caller's AppInfo
        // objects unchanged until the result is saved.
        allApps.forEach { appInfo ->
            appInfo.autostartConfig?.let { config ->
                // Создаем отдельную копию конфигурации, а не используем ссылку на оригинал
                val copiedConfig = config.copy()
                appConfigurations[appInfo.packageName] = copiedConfig
            }
        }
    }
    
    /**
     * Возвращает все конфигурации приложений
     */
    fun getAllConfigurations(): List<AutostartApp> {
        return appConfigurations.values.toList()
    }
    
    /**
     * Возвращает конфигурацию для конкретного приложения
     */
    fun getConfiguration(packageName: String): AutostartApp? {
        return appConfigurations[packageName]
    }
    
    /**
     * Возвращает количество настроенных приложений
     */
    fun getConfiguredAppsCount(): Int = appConfigurations.values.count { it.events.isNotEmpty() }
    
    /**
     * Очищает все настройки
     */
    fun clearAllConfigurations() {
        // The calls to notifyDataSetChanged and onConfigurationChanged are needed so rows rebind
        // from new blank configurations and the caller sees the change. Existing saved configs are
        // not reloaded, so every app starts empty again.
        appConfigurations.clear()
        notifyDataSetChanged()
        onConfigurationChanged()
    }
    
    /**
     * Возвращает статистику по событиям
     */
    fun getEventStats(): Map<AutostartEvent, Int> {
        // Every event has a key, with a count of 0 when no app uses it.
        val stats = mutableMapOf<AutostartEvent, Int>()
        
        AutostartEvent.values().forEach { event ->
            stats[event] = appConfigurations.values.count { it.shouldLaunchOn(event) }
        }
        
        return stats
    }

    companion object {
        private const val TAG = "AutostartAppAdapter"
    }
}
