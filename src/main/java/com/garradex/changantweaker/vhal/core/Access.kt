package com.garradex.changantweaker.vhal.core

/** Access of a VHAL property as the registry states it ("r"/"ro", "rw"); [value] goes to clients in VhalPropInfo. */
enum class Access(val value: Int) {
    RO(1),
    RW(3),
}
