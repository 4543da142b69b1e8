package app.util

import app.filter.PropValue
import com.garradex.changantweaker.vhal.core.VhalType
import util.toIntArrayOrNull

/** Boxed car-property value (Integer, Float, Boolean, Integer[]/int[]) as a PropValue; null for any other type. */
fun toPropValue(raw: Any?): PropValue? = when (raw) {
    is Int -> PropValue(status = 0, type = VhalType.INT, intValue = raw)
    is Float -> PropValue(status = 0, type = VhalType.FLOAT, floatValue = raw)
    is Boolean -> PropValue(status = 0, type = VhalType.BOOL, boolValue = raw)
    else -> raw.toIntArrayOrNull()?.let { PropValue(status = 0, type = VhalType.INT_ARRAY, intArray = it) }
}
