package com.garradex.changantweaker.vhal.core

/** Value type of a VHAL property; [id] is its number on the wire (1 = float, 2 = bool, any other = int path). */
enum class VhalType(val id: Int) {
    INT(0),
    FLOAT(1),
    STRING(3),
    BOOL(2),
    INT_ARRAY(4),
}
