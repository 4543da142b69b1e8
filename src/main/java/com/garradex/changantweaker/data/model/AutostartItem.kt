package com.garradex.changantweaker.data.model

/**
 * Элемент автозапуска: приложение, управление громкостью или медиа; [events] — события, по которым он срабатывает,
 * [wifiSsids] — сети, при подключении к которым срабатывает WIFI_CONNECTED (пусто — любая сеть).
 */
sealed class AutostartItem {
    abstract val id: String
    abstract val events: MutableSet<AutostartEvent>
    abstract var delaySeconds: Int
    abstract val wifiSsids: Set<String>
    abstract val itemType: AutostartItemType
    abstract val displayName: String

    fun shouldLaunchOn(event: AutostartEvent): Boolean = events.contains(event)
}
