/*
 * Holds a zone's id, name and a list of conflicts with untyped elements.
 */
package com.garradex.changantweaker.utils

data class Zone(
        val id: String,
        val name: String,
        val conflicts: List<*>
)
