/*
 * Holds an imported item's id, name, dimensions, fps, frame count, byte size and import time.
 */
package com.garradex.changantweaker.data.model

data class DalroVoMeta(
    val id: String,
    val name: String,
    val width: Int,
    val height: Int,
    val fps: Int,
    val frames: Int,
    val sizeBytes: Long,
    val importedAt: Long
)
