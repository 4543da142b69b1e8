package com.garradex.changantweaker.data.model

/** Все элементы автозапуска по id (хранит AutostartManager). */
data class AutostartConfig(val items: MutableMap<String, AutostartItem> = mutableMapOf()) {

    val appItems: List<AutostartAppItem>
        get() = items.values.filterIsInstance<AutostartAppItem>()

    fun addOrUpdateItem(item: AutostartItem) {
        items[item.id] = item
    }

    fun getItem(id: String): AutostartItem? = items[id]

    fun removeItem(id: String) {
        items.remove(id)
    }

    fun getItemsForEvent(event: AutostartEvent): List<AutostartItem> = items.values.filter { it.shouldLaunchOn(event) }

    fun getAppConfig(packageName: String): AutostartApp? = appItems.find { it.packageName == packageName }
        ?.let { AutostartApp(it.packageName, it.appName, it.icon, it.events.toSet(), it.delaySeconds) }

    fun hasAutostart(packageName: String): Boolean = appItems.any { it.packageName == packageName && it.events.isNotEmpty() }
}
