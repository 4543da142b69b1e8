package app.filter

import com.garradex.changantweaker.vhal.core.Access
import com.garradex.changantweaker.vhal.core.VhalType

/**
 * Definition of a vehicle property: id, type, manager, access and value constraints.
 */
data class PropertyDef(
    val name: String,
    val propId: Int,
    val type: VhalType,
    val manager: String,
    val access: Access,
    val areas: Map<Int, String>,
    val valueSpec: IntFilter,
    val tier: String,
    val delivery: String,
    val source: String,
    val minIntervalMs: Int,
)
