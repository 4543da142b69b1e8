/*
 * Holds the details shown for one installed app in the picker, plus a mutable selection flag.
 */
package com.garradex.changantweaker.navigation

import android.graphics.drawable.Drawable

data class AppInfo(
    val packageName: String,
    val appName: String,
    val icon: Drawable,
    val isSystemApp: Boolean,
    val versionName: String,
    val versionCode: Long,
    val installTime: Long,
    val updateTime: Long,
    val appSize: Long
) {
    /**
     * It is declared outside the constructor, so equals, hashCode and copy ignore it.
     */
    var selected: Boolean = false
}
