package com.garradex.changantweaker.data.model

data class MediaControlItem(
    override val id: String,
    val operation: MediaOperation,
    override val events: MutableSet<AutostartEvent> = mutableSetOf(),
    override var delaySeconds: Int = 0,
    override val wifiSsids: Set<String> = emptySet()
) : AutostartItem() {
    override val itemType: AutostartItemType = AutostartItemType.MEDIA_CONTROL
    override val displayName: String
        get() = itemType.displayName
}
