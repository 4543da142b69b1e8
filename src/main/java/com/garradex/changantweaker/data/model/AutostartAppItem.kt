/*
 * Autostart entry for one app, identified by package name. It reports the APP item type and shows
 * appName as its display name.
 */
package com.garradex.changantweaker.data.model

import android.graphics.drawable.Drawable
import java.util.UUID

data class AutostartAppItem(
    override val id: String = UUID.randomUUID().toString(),
    val packageName: String,
    val appName: String,
    val icon: Drawable? = null,
    override val events: MutableSet<AutostartEvent> = mutableSetOf(),
    override var delaySeconds: Int = 0,
    val isMinimized: Boolean = false,
    override val wifiSsids: Set<String> = emptySet()
) : AutostartItem() {
    override val itemType: AutostartItemType = AutostartItemType.APP
    override val displayName: String
        get() = appName
}
