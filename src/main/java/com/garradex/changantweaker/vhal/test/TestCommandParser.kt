package com.garradex.changantweaker.vhal.test

import app.filter.PropValue
import com.garradex.changantweaker.vhal.core.VhalType
import com.garradex.changantweaker.vhal.registry.PropertyRegistry
import org.json.JSONArray
import org.json.JSONObject

/** Parses the `set` command's JSON (`{"name[@area]": value}`) into injected values by key. */
object TestCommandParser {

    /**
     * Each value is typed after its registry property; the key loses an "@0" area and keeps any other
     * area in decimal. Unknown names and values that do not fit go to [onError] and are skipped.
     */
    fun parseData(json: String, registry: PropertyRegistry, onError: (String) -> Unit): Map<String, PropValue> {
        val obj = try {
            JSONObject(json)
        } catch (e: Exception) {
            onError("bad json: $e")
            return emptyMap()
        }
        val out = LinkedHashMap<String, PropValue>()
        for (key in obj.keys()) {
            val (name, area) = key.parseKey()
            val def = registry.byName(name)
            if (def == null) {
                onError("unknown property: $name")
                continue
            }
            val raw = obj.get(key)
            val value = try {
                when (def.type) {
                    VhalType.FLOAT -> PropValue(0, def.type, floatValue = (raw as Number).toFloat())
                    VhalType.BOOL -> PropValue(0, def.type, boolValue = raw as Boolean)
                    VhalType.INT_ARRAY -> PropValue(0, def.type, intArray = (raw as JSONArray).let { a -> IntArray(a.length()) { a.getInt(it) } })
                    else -> PropValue(0, def.type, intValue = (raw as Number).toInt())
                }
            } catch (e: Exception) {
                onError("bad value for $key: $raw")
                continue
            }
            out[if (area != 0) "$name@$area" else name] = value
        }
        return out
    }
}

/** `name[@area]` as (name, area); the area may be decimal or 0x-hex and is 0 when absent or unreadable. */
internal fun String.parseKey(): Pair<String, Int> {
    val at = indexOf('@')
    if (at < 0) return this to 0
    val area = try { Integer.decode(substring(at + 1)) } catch (e: NumberFormatException) { 0 }
    return substring(0, at) to area
}
