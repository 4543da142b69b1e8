package com.garradex.changantweaker.vhal.test

import app.filter.PropValue
import com.garradex.changantweaker.vhal.core.VhalType

// In test mode, injected values of "stream" properties go to the sink under the key without its "@area" suffix.
internal fun TestNativeStream.streamFilter(): (String, PropValue) -> Unit = { key, value ->
    if (state.mode == TestMode.TEST && streaming) {
        val at = key.indexOf('@')
        val (name, _) = if (at < 0) {
            key to 0
        } else {
            val area = key.substring(at + 1).toIntOrNull() ?: 0
            key.substring(0, at) to area
        }
        if (registry.byName(name)?.source == "stream") {
            sink?.invoke(name, if (value.type == VhalType.FLOAT) value.floatValue.toDouble() else value.intValue.toDouble())
        }
    }
}
