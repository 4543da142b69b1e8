/*
 * Parcelable snapshot of one track's playback: source, title, artist, play state, timing, artwork
 * and owning app. The defaults describe an unknown, stopped track.
 */
package com.garradex.changantweaker.data.model

import android.media.session.PlaybackState
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MediaInfo(
    val sourceType: Int = 20,
    val title: String = "Unknown",
    val artist: String? = null,
    val playStatus: Int = PlaybackState.STATE_NONE,
    val positionMs: Long = 0L,
    val durationMs: Long = 0L,
    val playbackSpeed: Float = 1.0f,
    val lastPositionUpdateTimeMs: Long = 0L,
    val albumArtUri: String? = null,
    val packageName: String? = null,
    val controllerTag: String? = null
) : Parcelable
