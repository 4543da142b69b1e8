/*
 * Resolves property names to definitions and reads, writes and watches vehicle properties through
 * the gateway. It reports gateway failures as integer status codes instead of throwing them.
 * Listeners are kept per property id and area, while the gateway is registered once per property
 * id; one lock guards both collections. A change from the gateway is routed to the listeners of
 * its exact id and area. Subscribe, read and the writes look names up through propertyLookup,
 * while unsubscribe and change delivery go through registry.
 */
package com.garradex.changantweaker.vhal.engine

import app.accessibility.PrefsHolder
import app.filter.PropValue
import app.gateway.ValueListener
import com.garradex.changantweaker.vhal.car.CarGatewayException
import com.garradex.changantweaker.vhal.core.Access
import com.garradex.changantweaker.vhal.core.VhalType
import com.garradex.changantweaker.vhal.registry.PropertyRegistry
import com.garradex.changantweaker.vhal.service.CallbackListener
import com.garradex.changantweaker.vhal.test.TestCarGateway

public class VhalEngine(
    private val vhalClient: TestCarGateway,
    val registry: PropertyRegistry,
    private val propertyLookup: PrefsHolder,
) {
    /**
     * Guards subscribers and subscribedIds together so a listener list and the registration flag
     * of its id stay consistent.
     */
    private val lock = Any()
    private val subscribers = HashMap<Pair<Int, Int>, MutableList<ValueListener>>()
    /**
     * Property ids that currently hold a gateway registration; the return values of add and remove
     * decide when to register or unregister.
     */
    private val subscribedIds = HashSet<Int>()

    public fun subscribe(name: String, area: Int, callback: CallbackListener) {
        val result = this.propertyLookup.findProperty(name)
        // Unknown names and properties whose manager is not property are ignored silently, with no
        // status returned.
        if (result.status != 0) return
        val property = result.def!!
        if (property.manager != "property") return
        val key = Pair(property.propId, area)
        val shouldRegister = synchronized(this.lock) {
            this.subscribers.getOrPut(key) { mutableListOf() }.add(callback)
            // True only for the first listener of this id in any area, so later areas of the same
            // id reuse the existing gateway registration.
            this.subscribedIds.add(property.propId)
        }
        if (shouldRegister) {
            this.vhalClient.registerOnChange(property.propId, property.manager) { propId, areaId, value ->
                val def = this.registry.byPropId(propId)
                if (def != null) {
                    val listeners = synchronized(this.lock) {
                        this.subscribers[Pair(propId, areaId)]?.toList() ?: emptyList()
                    }
                    listeners.forEach { it.onPropertyChanged(def.name, areaId, value) }
                }
            }
        }
    }

    public fun unsubscribe(name: String, area: Int, listener: ValueListener) {
        // Uses registry rather than propertyLookup, so a name must be known to the registry to be
        // removed.
        val property = this.registry.byName(name) ?: return
        val shouldUnregister = synchronized(this.lock) {
            val key = Pair(property.propId, area)
            this.subscribers[key]?.remove(listener)
            if (this.subscribers[key]?.isEmpty() == true) {
                this.subscribers.remove(key)
            }
            // The gateway registration goes only when no area of this property has listeners left
            val hasAnySubscribers = this.subscribers.keys.any { it.first == property.propId }
            if (!hasAnySubscribers) {
                this.subscribedIds.remove(property.propId)
            } else {
                false
            }
        }
        if (shouldUnregister) {
            // The gateway's own subscription record is removed under its lock before the binder
            // unsubscribe, and a failure there is only reported through onWarn.
            synchronized(this.vhalClient.lock) {
                this.vhalClient.subscriptions.remove(Pair(property.propId, property.manager))
            }
            try {
                this.vhalClient.binderHolder.unsubscribe(property.propId, property.manager)
            } catch (e: Throwable) {
                this.vhalClient.onWarn("unregister: $e")
            }
        }
    }

    /** Current value of [name] at [area]; on failure a value whose status is one of the codes below. */
    public fun read(name: String, area: Int): PropValue {
        val result = this.propertyLookup.findProperty(name)
        // An unknown name yields a value carrying the lookup's status and type INT.
        val def = result.def ?: return PropValue(status = result.status, type = VhalType.INT)
        return try {
            // The definition's type picks the getter; any type other than FLOAT, BOOL and
            // INT_ARRAY is read as an int.
            when (def.type) {
                VhalType.FLOAT -> PropValue(0, def.type, floatValue = this.vhalClient.getFloat(def.propId, area, def.manager))
                VhalType.BOOL -> PropValue(0, def.type, boolValue = this.vhalClient.getBool(def.propId, area, def.manager))
                VhalType.INT_ARRAY -> PropValue(0, def.type, intArray = this.vhalClient.getIntArray(def.propId, area, def.manager))
                else -> PropValue(0, def.type, intValue = this.vhalClient.getInt(def.propId, area, def.manager))
            }
        } catch (e: CarGatewayException) {
            // Only CarGatewayException becomes STATUS_UNAVAILABLE; other exceptions reach the
            // caller.
            PropValue(status = STATUS_UNAVAILABLE, type = def.type)
        }
    }

    public fun setInt(name: String, area: Int, value: Int): Int =
        write(name, value) { def -> this.vhalClient.setInt(def.propId, area, value, def.manager) }

    public fun setFloat(name: String, area: Int, value: Float): Int =
        write(name, kotlin.math.floor(value).toInt(), kotlin.math.ceil(value).toInt()) { def -> this.vhalClient.setFloat(def.propId, area, value, def.manager) }

    public fun setBool(name: String, area: Int, value: Boolean): Int =
        write(name, if (value) 1 else 0) { def -> this.vhalClient.setBool(def.manager, def.propId, area, value) }

    /** Checks that [name] is known, writable and accepts each of [checked], then writes; returns a status code. */
    private fun write(name: String, vararg checked: Int, set: (app.filter.PropertyDef) -> Unit): Int {
        val result = this.propertyLookup.findProperty(name)
        // Checks run in order: an unknown name returns the lookup status, then read-only gives 2,
        // a rejected value 3, a gateway failure 4, and success 0.
        val def = result.def ?: return result.status
        if (def.access != Access.RW) return STATUS_READ_ONLY
        if (checked.any { !def.valueSpec.accepts(it) }) return STATUS_INVALID_VALUE
        return try {
            set(def)
            STATUS_OK
        } catch (e: CarGatewayException) {
            STATUS_UNAVAILABLE
        }
    }

    public companion object {
        /** Status codes of read values and writes; 1 (unknown name) comes from the property lookup. */
        public const val STATUS_OK: Int = 0
        public const val STATUS_UNKNOWN: Int = 1
        public const val STATUS_READ_ONLY: Int = 2
        public const val STATUS_INVALID_VALUE: Int = 3
        public const val STATUS_UNAVAILABLE: Int = 4
    }
}
