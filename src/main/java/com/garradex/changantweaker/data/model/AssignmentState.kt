package com.garradex.changantweaker.data.model

/** The ids of the boot and shutdown animations the head unit has assigned now (null: none of the library's). */
data class AssignmentState(val bootId: String?, val shutId: String?)
