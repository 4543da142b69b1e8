package com.garradex.changantweaker.data.model

import java.io.File

/** One boot animation of the library as the manager lists it: whether it is the active boot/shutdown one, and where its preview frames are. */
data class DalroVoItem(
    val meta: DalroVoMeta,
    val isActiveBoot: Boolean,
    val isActiveShut: Boolean,
    val previewDir: File
)
