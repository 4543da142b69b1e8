/*
 * The VHAL service's router (kind 6 of a class the build merged with library helpers): lists the
 * catalog of both engines, tells which engine serves a property, and sends reads and writes there.
 * The other kinds (ViewModelProvider.get, FragmentStateAdapter, AppCompat TwilightManager,
 * ConstraintLayout BasicMeasure, MenuHostHelper, RecyclerView ChildHelper) were library code under
 * obfuscated names that the libraries ship themselves; they are not part of this class.
 */
package app.store

import app.filter.PropValue
import app.filter.PropertyDef
import com.garradex.changantweaker.vhal.engine.VhalEngine
import com.garradex.changantweaker.vhal.registry.PropertyRegistry
import com.garradex.changantweaker.vhal.stream.PropertyStream

/**
 * Helper whose role is chosen by [kind]; what the three slots hold depends on it.
 */
class CommandRouter {
    /**
     * Set by the constructor; 6 for the VHAL router.
     */
    val kind: Int
    val storePack: Any?
    val root: Any?
    val lockJob: Any?

    public constructor(engine: VhalEngine, stream: PropertyStream?, registry: PropertyRegistry?) {
        // Kind 6: collectCatalog casts engine and stream and getPropertyValue casts registry, so a
        // null stream or registry throws there.
        this.kind = 6
        this.storePack = engine
        this.root = stream
        this.lockJob = registry
    }

    /**
     * The source filters drop engine defs not marked vhal and stream defs not marked stream. The
     * result is always a new list.
     */
    public fun collectCatalog(): List<PropertyDef> {
        // vhal entries from the engine's registry first, then stream entries from the stream's registry.
        val vhalEngine = storePack as VhalEngine
        val propertyStream = root as PropertyStream
        val vhalDefs = vhalEngine.registry.catalog().filter { it.source == "vhal" }
        val streamDefs = propertyStream.registry.catalog().filter { it.source == "stream" }
        return vhalDefs + streamDefs
    }

    /**
     * Returns the registered def's source string, or "vhal" when byName finds no def.
     */
    fun getPropertyValue(name: String): String {
        return (lockJob as PropertyRegistry).byName(name)?.source ?: "vhal"
    }


    /** Reads from the engine that serves [name]; a stream property gives its last dispatched value. */
    fun read(name: String, area: Int): PropValue {
        if (getPropertyValue(name) != "stream") return (storePack as VhalEngine).read(name, area)
        val propertyStream = root as PropertyStream
        val last = synchronized(propertyStream.lock) { propertyStream.lastValues[name to area] }
            ?: return PropValue(status = VhalEngine.STATUS_UNAVAILABLE, type = propertyStream.registry.byName(name)!!.type)
        return propertyStream.buildValue(name, last)
    }

    /** Writes through the engine, which refuses stream properties as read-only. */
    fun setInt(name: String, area: Int, value: Int): Int = (storePack as VhalEngine).setInt(name, area, value)

    companion object {
        /**
         * Process-wide slot that stays null until assigned, so readers must handle null.
         */
        @JvmField
        var instance: CommandRouter? = null
    }
}
