/*
 * Implements one class that takes on many unrelated roles: the integer kind chosen at construction
 * decides what target holds, and every method casts target to the type that role needs. The roles
 * include an update-check HTTP callback, a flat list of header name/value pairs, an app-picker
 * preferences store, a two-level cache, a thread pool, window-insets listeners, menu hover
 * scheduling and property lookup. Only the methods that match an instance's kind may be called on
 * it. Any other method fails at its cast with a ClassCastException, or returns a fixed value where
 * it ignores target.
 */
package app.accessibility

import app.filter.PropertyDef
import app.result.AccessResult
import com.garradex.changantweaker.vhal.registry.PropertyRegistry

// Only kind 5 (property lookup for VhalEngine) is built in this branch; the other kinds come with the main app's start.
class PrefsHolder {
    /** Role of this instance; decides what [target] holds. */
    @JvmField
    val kind: Int

    /**
     * Holds the object for this instance's role, and its type depends on kind. For example, it is
     * SharedPreferences for kind 14, the result callback for kind 4 and a ThreadPoolExecutor for
     * kind 24. Only the constructors and the calling code keep the two consistent.
     */
    @JvmField
    var target: Any? = null

    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    /**
     * Result code 0 comes with the found definition, while 1 means the name is unknown and comes
     * with null.
     */
    fun findProperty(property: String): AccessResult {
        val registry = target as PropertyRegistry
        val def: PropertyDef? = registry.byName(property)
        return if (def != null) {
            AccessResult(0, def)
        } else {
            AccessResult(1, null)
        }
    }
}
