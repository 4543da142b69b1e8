/*
 * Parcelable summary of a media session: owning package, app name, active flag and optional title.
 */
package com.garradex.changantweaker.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MediaSessionInfo(
    val packageName: String = "Unknown",
    val appName: String = "Unknown",
    val isActive: Boolean = false,
    val title: String? = null
) : Parcelable
