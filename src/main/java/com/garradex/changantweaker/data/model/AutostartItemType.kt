/*
 * Lists the kinds of autostart item, each with a Russian display label.
 */
package com.garradex.changantweaker.data.model

/**
 * Типы элементов автозагрузки
 */
enum class AutostartItemType(val displayName: String) {
    APP("Приложение"),
    VOLUME_CONTROL("Управление громкостью"),
    MEDIA_CONTROL("Управление медиа")
}
