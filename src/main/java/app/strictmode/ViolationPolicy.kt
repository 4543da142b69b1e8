/*
 * Holds a fragment strict-mode policy as a set of flags. DEFAULT has no flags, and the map passed
 * in is read during construction but not kept as a property.
 */
package app.strictmode

import java.util.LinkedHashMap

class ViolationPolicy(
    val flags: Set<*>,
    map: Map<*, *>
) {
    companion object {
        val DEFAULT: ViolationPolicy = ViolationPolicy(
            emptySet<Any>(),
            emptyMap<Any, Any>()
        )
    }

    init {
        LinkedHashMap<Any, Any>()
        map.entries
    }
}
