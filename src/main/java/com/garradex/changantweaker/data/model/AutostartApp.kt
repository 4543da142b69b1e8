package com.garradex.changantweaker.data.model

import android.graphics.drawable.Drawable
import java.util.UUID

/** Настройка автозапуска одного приложения (прежний вид элемента-приложения). */
data class AutostartApp(
    val packageName: String,
    val appName: String,
    val icon: Drawable? = null,
    var events: Set<AutostartEvent> = emptySet(),
    var delaySeconds: Int = 0
) {
    fun shouldLaunchOn(event: AutostartEvent): Boolean = events.contains(event)

    fun setEventEnabled(event: AutostartEvent, enabled: Boolean) {
        events = if (enabled) events + event else events - event
    }

    fun toAutostartAppItem(id: String = UUID.randomUUID().toString()): AutostartAppItem =
        AutostartAppItem(id, packageName, appName, icon, events.toMutableSet(), delaySeconds)
}
