/*
 * Describes a skin by name, paths and preview link. Its download and install flags are mutable, so
 * they can change in place.
 */
package com.garradex.changantweaker.data.model

data class SkinItem(
    val name: String,
    val path: String,
    val fileName: String,
    val previewUrl: String,
    var isDownloaded: Boolean = false,
    var isInstalled: Boolean = false,
    val sourcePath: String? = null,
    val previewRequiresAuth: Boolean = false
)
