package com.garradex.changantweaker.data.model

/**
 * Перечисление событий, которые могут запускать приложение.
 */
enum class AutostartEvent(val displayName: String) {
    BOOT_COMPLETED("Загрузка устройства"),
    WIFI_CONNECTED("Подключение к Wi-Fi"),
    BLUETOOTH_CONNECTED("Подключение к Bluetooth")
}
