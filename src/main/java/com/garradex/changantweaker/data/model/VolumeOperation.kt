/*
 * Five volume actions, each holding a fixed Russian label in displayName.
 */
package com.garradex.changantweaker.data.model

enum class VolumeOperation(val displayName: String) {
    SET_ABSOLUTE("Установить значение"),
    INCREASE("Увеличить на"),
    DECREASE("Уменьшить на"),
    MUTE("Отключить звук"),
    UNMUTE("Включить звук")
}
