/*
 * Stores autostart items (apps, volume actions and media actions) as one JSON map in private
 * SharedPreferences and offers read and change helpers on top of it. Every public call reloads the
 * whole configuration through loadConfig and keeps no cache, so each call sees the latest stored
 * state. Changes follow a read, modify, write cycle: load an AutostartConfig, change it, then
 * write all of it back through saveConfig. Items are flattened into SerializableAutostartItem
 * records, keyed by id and tagged with an itemType string, before Gson writes them. Both loading
 * and saving drop items without events and apply the MAX_ITEMS cap.
 */
package com.garradex.changantweaker.autostart

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garradex.changantweaker.data.model.AutostartApp
import com.garradex.changantweaker.data.model.AutostartAppItem
import com.garradex.changantweaker.data.model.AutostartConfig
import com.garradex.changantweaker.data.model.AutostartEvent
import com.garradex.changantweaker.data.model.AutostartItem
import com.garradex.changantweaker.data.model.MediaControlItem
import com.garradex.changantweaker.data.model.MediaOperation
import com.garradex.changantweaker.data.model.VolumeControlItem
import com.garradex.changantweaker.data.model.VolumeOperation

/**
 * Менеджер для управления конфигурацией автозапуска
 * Поддерживает все типы элементов автозапуска
 */
class AutostartManager(private val context: Context) {

    companion object {
        private const val PREFS_NAME = "autostart_preferences"
        private const val KEY_AUTOSTART_CONFIG = "autostart_config"
        private const val TAG = "AutostartManager"
        /**
         * The load path silently truncates to this many items, while the save path throws once it
         * is exceeded.
         */
        private const val MAX_ITEMS = 20
    }

    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val gson = Gson()

    /**
     * Тип для десериализации сохраненной карты элементов
     */
    private class AutostartManagerLoadConfigTypeClosure : TypeToken<Map<String, SerializableAutostartItem>>()

    /**
     * Загрузить конфигурацию автозапуска из SharedPreferences
     */
    private fun loadConfig(): AutostartConfig {
        return try {
            val configJson = prefs.getString(KEY_AUTOSTART_CONFIG, null)
            if (configJson != null) {
                // The anonymous TypeToken subclass keeps the generic map type at runtime, so Gson
                // builds SerializableAutostartItem values and not generic maps.
                val type = AutostartManagerLoadConfigTypeClosure().type
                val serializableItems: Map<String, SerializableAutostartItem> = gson.fromJson(configJson, type)

                val config = AutostartConfig()
                // Загружаем не более MAX_ITEMS элементов, пропуская элементы без событий
                var loadedCount = 0
                // Only kept items raise loadedCount, so skipped entries use no slots. For example,
                // with 25 stored entries of which 3 have no events, the first 20 that have events
                // are loaded.
                serializableItems.values.forEach { serializableItem ->
                    if (loadedCount >= MAX_ITEMS) return@forEach
                    // A null result here covers an unknown itemType, missing required fields or an
                    // unknown operation name, and that entry is skipped.
                    serializableItem.toAutostartItem()?.let { item ->
                        if (item.events.isNotEmpty()) {
                            config.addOrUpdateItem(item)
                            loadedCount++
                        }
                    }
                }

                config
            } else {
                AutostartConfig()
            }
        } catch (e: Exception) {
            AutostartConfig()
        }
    }

    /**
     * Получить полную конфигурацию автозапуска
     */
    fun getConfig(): AutostartConfig {
        // Each call returns a freshly built object, so changes to it are only kept once they are
        // passed to saveConfig.
        return loadConfig()
    }

    /**
     * Сохранить конфигурацию автозапуска
     */
    fun saveConfig(config: AutostartConfig) {
        try {
            // Убираем элементы без событий
            val activeItems = config.items.values.filter { item ->
                item.events.isNotEmpty()
            }

            // Проверяем лимит
            if (activeItems.size > MAX_ITEMS) {
                // The cap counts only items with events, and when it is exceeded nothing is
                // written. For example, 21 items with events throw, but 21 items of which one has
                // no events save 20.
                throw IllegalArgumentException("Превышен лимит элементов: 20")
            }

            // Items are keyed by their own id. Items left with no events are not written, so
            // clearing all events of an item removes it from storage.
            val serializableItems = activeItems.associate { it.id to it.toSerializable() }
            val configJson = gson.toJson(serializableItems)

            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a following getConfig already sees the new JSON.
            prefs.edit()
                .putString(KEY_AUTOSTART_CONFIG, configJson)
                .apply()

        } catch (e: Exception) {
            // The exception is passed on unchanged, so callers such as addItem and removeItem
            // receive the limit error.
            throw e
        }
    }

    /**
     * Добавить или обновить элемент автозапуска
     */
    fun addItem(item: AutostartItem) {
        val config = getConfig()
        config.addOrUpdateItem(item)
        // If this add is the 21st item with events, saveConfig throws and the stored data is left
        // as it was.
        saveConfig(config)
    }

    /**
     * Добавить приложение в автозапуск
     */
    fun addApp(app: AutostartApp) {
        val item = app.toAutostartAppItem()
        // Unlike updateApp, this does not look for an existing entry with the same packageName
        // first.
        addItem(item)
    }

    /**
     * Обновить приложение в автозапуске
     */
    fun updateApp(app: AutostartApp) {
        // Найдем существующий элемент
        val config = getConfig()
        // The existing id is reused so the entry is saved under the same key, which avoids a
        // second entry for the same package.
        val existingItem = config.items.values
            .filterIsInstance<AutostartAppItem>()
            .find { it.packageName == app.packageName }

        val item = if (existingItem != null) {
            app.toAutostartAppItem(existingItem.id)
        } else {
            app.toAutostartAppItem()
        }

        addItem(item)
    }

    /**
     * Обновить элемент автозапуска
     */
    fun updateItem(item: AutostartItem) {
        val config = getConfig()
        config.addOrUpdateItem(item)
        // Same cycle as addItem: reload, change, then write the whole map.
        saveConfig(config)
    }

    /**
     * Удалить элемент автозапуска
     */
    fun removeItem(id: String) {
        val config = getConfig()
        val item = config.getItem(id)
        config.removeItem(id)
        // Saving the reduced config rewrites the whole JSON map without the removed id.
        saveConfig(config)
    }

    /**
     * Удалить приложение из автозапуска
     */
    fun removeApp(packageName: String) {
        val config = getConfig()
        val appItem = config.items.values
            .filterIsInstance<AutostartAppItem>()
            .find { it.packageName == packageName }

        // If no app entry matches, nothing is changed or written.
        if (appItem != null) {
            // removeItem reloads the configuration itself, so the config read above is only used
            // for the lookup.
            removeItem(appItem.id)
        }
    }

    /**
     * Получить конфигурацию приложения
     */
    fun getAppConfig(packageName: String): AutostartApp? {
        val config = getConfig()
        return config.getAppConfig(packageName)
    }

    /**
     * Проверить, есть ли приложение в автозапуске
     */
    fun hasAutostart(packageName: String): Boolean {
        val config = getConfig()
        return config.hasAutostart(packageName)
    }

    /**
     * Получить все элементы для определенного события
     */
    fun getItemsForEvent(event: AutostartEvent): List<AutostartItem> {
        val config = getConfig()
        return config.getItemsForEvent(event)
    }

    /**
     * Получить приложения для определенного события
     */
    fun getAppsForEvent(event: AutostartEvent): List<AutostartApp> {
        // Icons are not persisted, so apps built from stored items carry a null icon.
        val config = getConfig()
        return config.getItemsForEvent(event)
            .filterIsInstance<AutostartAppItem>()
            .map { it.toAutostartApp() }
    }

    /**
     * Получить или создать элемент управления громкостью по умолчанию
     */
    fun getOrCreateVolumeControlItem(): VolumeControlItem {
        val config = getConfig()
        // The safe cast gives null if that id holds an item of another type, and in that case the
        // default below is returned.
        val existingItem = config.items["system_volume_control"] as? VolumeControlItem

        // The default is not saved here. A caller must pass it to addItem or updateItem, and with
        // its empty event set saveConfig would still drop it.
        return existingItem ?: VolumeControlItem(
            id = "system_volume_control",
            operation = VolumeOperation.SET_ABSOLUTE,
            value = 10,
            events = mutableSetOf(),
            delaySeconds = 0
        )
    }

    /**
     * Очистить всю конфигурацию автозапуска
     */
    fun clearAll() {
        // After removal, loadConfig finds no string and returns an empty config.
        prefs.edit()
            .remove(KEY_AUTOSTART_CONFIG)
            .apply()
    }

    /**
     * Получить статистику автозапуска
     */
    fun getStats(): AutostartStats {
        val config = getConfig()

        // totalActions is the difference between all items and app items, for example 5 items with
        // 2 apps gives 3. An item with several events is counted in each matching event field.
        return AutostartStats(
            totalItems = config.items.size,
            totalApps = config.appItems.size,
            totalActions = config.items.size - config.appItems.size,
            bootItems = config.getItemsForEvent(AutostartEvent.BOOT_COMPLETED).size,
            wifiItems = config.getItemsForEvent(AutostartEvent.WIFI_CONNECTED).size,
            bluetoothItems = config.getItemsForEvent(AutostartEvent.BLUETOOTH_CONNECTED).size
        )
    }

    /**
     * Статистика автозапуска
     */
    data class AutostartStats(
        val totalItems: Int,
        val totalApps: Int,
        val totalActions: Int,
        val bootItems: Int,
        val wifiItems: Int,
        val bluetoothItems: Int
    )

    /**
     * Сериализуемый формат для хранения в SharedPreferences
     */
    data class SerializableAutostartItem(
        val id: String,
        val itemType: String,
        val events: Set<String>,
        val delaySeconds: Int,

        // AutostartAppItem поля
        val packageName: String? = null,
        val appName: String? = null,
        val isMinimized: Boolean = false,

        // VolumeControlItem поля
        val operation: String? = null,
        val value: Int? = null,

        // Общие поля
        val wifiSsids: Set<String>? = null
    )

    /**
     * Преобразование элемента-приложения в AutostartApp
     */
    private fun AutostartAppItem.toAutostartApp(): AutostartApp {
        /**
         * The icon is copied as it is, and it is null for every item produced by toAutostartItem.
         */
        return AutostartApp(packageName, appName, icon, events.toSet(), delaySeconds)
    }

    /**
     * Преобразование из сериализуемого формата
     */
    private fun SerializableAutostartItem.toAutostartItem(): AutostartItem? {
        return when (itemType) {
            "APP" -> {
                // An APP entry without a package or app name cannot be rebuilt and is skipped.
                if (packageName == null || appName == null) return null

                // Each event name that does not match an AutostartEvent constant is dropped on its
                // own, so the item survives with its remaining events.
                AutostartAppItem(
                    id = id,
                    packageName = packageName,
                    appName = appName,
                    icon = null,
                    events = events.mapNotNull { eventName ->
                        try { AutostartEvent.valueOf(eventName) } catch (e: Exception) { null }
                    }.toMutableSet(),
                    delaySeconds = delaySeconds,
                    isMinimized = isMinimized,
                    wifiSsids = wifiSsids ?: emptySet()
                )
            }

            "MEDIA_CONTROL" -> {
                if (operation == null) return null

                val mediaOperation = try {
                    MediaOperation.valueOf(operation)
                } catch (e: Exception) {
                    // Unlike an unknown event, an unknown operation name discards the whole item.
                    return null
                }

                MediaControlItem(
                    id = id,
                    operation = mediaOperation,
                    events = events.mapNotNull { eventName ->
                        try { AutostartEvent.valueOf(eventName) } catch (e: Exception) { null }
                    }.toMutableSet(),
                    delaySeconds = delaySeconds,
                    wifiSsids = wifiSsids ?: emptySet()
                )
            }

            "VOLUME_CONTROL" -> {
                if (operation == null) return null

                val volumeOperation = try {
                    VolumeOperation.valueOf(operation)
                } catch (e: Exception) {
                    return null
                }

                // A missing value defaults to 0.
                VolumeControlItem(
                    id = id,
                    operation = volumeOperation,
                    value = value ?: 0,
                    events = events.mapNotNull { eventName ->
                        try { AutostartEvent.valueOf(eventName) } catch (e: Exception) { null }
                    }.toMutableSet(),
                    delaySeconds = delaySeconds,
                    wifiSsids = wifiSsids ?: emptySet()
                )
            }

            else -> {
                // Unknown itemType strings give null, and loadConfig skips those entries.
                null
            }
        }
    }

    /**
     * Преобразование в сериализуемый формат
     */
    private fun AutostartItem.toSerializable(): SerializableAutostartItem {
        // Used as an expression without else, this when must cover every AutostartItem subtype. A
        // new subtype needs a branch here and a matching itemType branch in toAutostartItem to
        // round-trip.
        return when (this) {
            is AutostartAppItem -> SerializableAutostartItem(
                id = id,
                itemType = "APP",
                events = events.map { it.name }.toSet(),
                delaySeconds = delaySeconds,
                packageName = packageName,
                appName = appName,
                isMinimized = isMinimized,
                wifiSsids = wifiSsids.ifEmpty { null }
            )

            is VolumeControlItem -> SerializableAutostartItem(
                id = id,
                itemType = "VOLUME_CONTROL",
                events = events.map { it.name }.toSet(),
                delaySeconds = delaySeconds,
                operation = operation.name,
                value = value,
                wifiSsids = wifiSsids.ifEmpty { null }
            )

            is MediaControlItem -> SerializableAutostartItem(
                id = id,
                itemType = "MEDIA_CONTROL",
                events = events.map { it.name }.toSet(),
                delaySeconds = delaySeconds,
                operation = operation.name,
                wifiSsids = wifiSsids.ifEmpty { null }
            )
        }
    }
}
