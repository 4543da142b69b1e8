package app.filter

import com.garradex.changantweaker.vhal.core.VhalType

/** Value of a vehicle property together with its status and type. */
data class PropValue(
    val status: Int,
    val type: VhalType,
    val intValue: Int = 0,
    val floatValue: Float = 0f,
    val boolValue: Boolean = false,
    val intArray: IntArray = IntArray(0),
)
