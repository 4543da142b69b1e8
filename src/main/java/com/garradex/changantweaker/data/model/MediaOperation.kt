/*
 * Lists the playback commands, each with a Russian display label.
 */
package com.garradex.changantweaker.data.model

enum class MediaOperation(val displayName: String) {
    PLAY("Воспроизведение"),
    PAUSE("Пауза"),
    PLAY_PAUSE("Воспроизведение/Пауза"),
    NEXT("Следующий трек"),
    PREVIOUS("Предыдущий трек"),
    STOP("Стоп")
}
