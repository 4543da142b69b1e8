package com.garradex.changantweaker.vhal.engine

import prefs.PrefsHolder
import app.gateway.ValueListener
import com.garradex.changantweaker.vhal.registry.PropertyRegistry
import com.garradex.changantweaker.vhal.service.CallbackListener
import com.garradex.changantweaker.vhal.test.TestCarGateway

public class VhalEngine(
    private val vhalClient: TestCarGateway,
    private val registry: PropertyRegistry,
    private val propertyLookup: PrefsHolder,
) {
    private val lock = Any()
    private val subscribers = HashMap<Pair<Int, Int>, MutableList<ValueListener>>()
    private val subscribedIds = HashSet<Int>()

    public fun subscribe(name: String, area: Int, callback: CallbackListener) {
        val result = this.propertyLookup.resolve(name)
        if (result.status != 0) return
        val property = result.def!!
        if (property.manager != "property") return
        val key = Pair(property.propId, area)
        val shouldRegister = synchronized(this.lock) {
            this.subscribers.getOrPut(key) { mutableListOf() }.add(callback)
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
            synchronized(this.vhalClient.lock) {
                this.vhalClient.subscriptions.remove(Pair(property.propId, property.manager))
            }
            try {
                this.vhalClient.binderHolder.unregisterProperty(property.propId, property.manager)
            } catch (e: Throwable) {
                this.vhalClient.warnLogger("unregister: $e")
            }
        }
    }
}
