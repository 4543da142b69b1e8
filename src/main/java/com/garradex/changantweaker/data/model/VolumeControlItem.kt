package com.garradex.changantweaker.data.model

data class VolumeControlItem(
    override val id: String,
    val operation: VolumeOperation,
    val value: Int,
    override val events: MutableSet<AutostartEvent> = mutableSetOf(),
    override var delaySeconds: Int = 0,
    override val wifiSsids: Set<String> = emptySet()
) : AutostartItem() {
    override val itemType: AutostartItemType = AutostartItemType.VOLUME_CONTROL
    override val displayName: String
        get() = itemType.displayName
}
