/*
 * Serves vehicle properties over an AIDL binder: it lists, reads, writes and subscribes to them.
 * Properties whose router value is "stream" use streamSubscriptions and the stream source; all
 * others use per-binder listener maps and the engine. Each subscription is keyed by binder, name
 * and area, so subscribing again with the same binder replaces the old listener and unsubscribes
 * it from its backend. Stream starts are coordinated through the source's lock, pending flag and
 * throttle, so only the subscriber that sets pending calls tryStart.
 */
package com.garradex.changantweaker.vhal.service

import net.fennora.vhal.IVhalCallback
import net.fennora.vhal.IVhalService
import net.fennora.vhal.VhalPropInfo
import net.fennora.vhal.VhalValue

class VhalServiceBinder(private val service: VhalService) : IVhalService.Stub() {

    override fun apiVersion(): Int = 1

    override fun listProperties(): List<VhalPropInfo> =
        service.router.collectCatalog().map { def ->
            VhalPropInfo(
                def.name,
                def.type.id,
                def.access.value,
                def.areas.keys.toIntArray(),
                def.areas.keys.map { def.areas[it] ?: "" }.toTypedArray(),
                def.tier,
                def.delivery,
            )
        }.toMutableList()

    override fun read(name: String, areaId: Int): VhalValue {
        // Роутер сам выбирает источник: stream или engine
        val pv = service.router.read(name, areaId)
        return pv.toAidl()
    }

    override fun subscribe(name: String, areaId: Int, callback: IVhalCallback) {
        val binder = callback.asBinder()
        // The router's value for the name picks the backend, and unsubscribe makes the same check
        // so both calls reach the same map.
        if (service.router.getPropertyValue(name) == "stream") {
            subscribeStream(name, areaId, callback, binder)
            return
        }
        val newListener = CallbackListener(callback)
        val key = name to areaId
        // put returns any listener already stored for this binder and key, and that listener is
        // removed from the engine below so a re-subscribe does not deliver twice.
        val old = synchronized(service.subscriptions) {
            service.subscriptions.getOrPut(binder) { PropertyMapHolder() }.listeners.put(key, newListener)
        }
        service.safeLink(binder)
        if (old != null) service.engine.unsubscribe(name, areaId, old)
        service.engine.subscribe(name, areaId, newListener)
    }

    /**
     * Проверка pending/tryAcquire, добавление слушателя и инкремент счётчика — под одним lock.
     * registerDeathRecipient вызывается до tryStart; если старт не удался, pending снимается.
     * При неудачном acquire слушатель в источник не добавляется.
     */
    private fun subscribeStream(name: String, areaId: Int, cb: IVhalCallback, binder: android.os.IBinder) {
        val newListener = StreamCallbackListener(cb)
        val key = name to areaId
        val old = synchronized(service.streamSubscriptions) {
            service.streamSubscriptions.put(binder to key, newListener)   // old!=null при re-subscribe
        }
        service.safeLink(binder)              // register ПОСЛЕ put
        val streamSource = service.streamSource
        if (old != null) streamSource.unsubscribe(name, areaId, old)
        val isStreamProp = streamSource.registry.byName(name)?.source == "stream"
        if (!isStreamProp) return  // несуществующее или не stream-свойство

        val (pending, acquireOk) = synchronized(streamSource.lock) {
            val p = streamSource.pending
            // While a start is pending, a new subscriber joins without taking a throttle permit;
            // only the subscriber that finds pending false spends one.
            val ok = p || streamSource.throttle.tryAcquire()
            if (ok) {
                streamSource.subscribers.getOrPut(key) { mutableListOf() }.add(newListener)
                streamSource.subscriberCount++
                if (!p) streamSource.pending = true
            }
            p to ok
        }
        if (!acquireOk) return
        // Only the caller that changed pending from false to true starts the source; later callers
        // rely on that start.
        if (!pending) {
            // при неудачном старте снимаем pending под streamSource.lock
            if (!streamSource.tryStart()) {
                synchronized(streamSource.lock) { streamSource.pending = false }
            }
        }
    }

    override fun unsubscribe(name: String, areaId: Int, callback: IVhalCallback) {
        val binder = callback.asBinder()
        if (service.router.getPropertyValue(name) == "stream") {
            val listener = synchronized(service.streamSubscriptions) {
                service.streamSubscriptions.remove(binder to (name to areaId))
            } ?: return
            service.streamSource.unsubscribe(name, areaId, listener)
            service.unregisterDeathRecipient(binder)
            return
        }
        val key = name to areaId
        val listener = synchronized(service.subscriptions) {
            val subs = service.subscriptions[binder] ?: return
            val removed = subs.listeners.remove(key) ?: return
            // Once a binder has no listeners left, its holder is dropped, so the map keeps no
            // entry for it.
            if (subs.listeners.isEmpty()) {
                service.subscriptions.remove(binder)
            }
            removed
        }
        service.engine.unsubscribe(name, areaId, listener)
        service.unregisterDeathRecipient(binder)
    }

    /**
     * Type 1 and type 2 go straight to the engine, and every other type is written as an int
     * through the router; for example, type 0 writes intValue.
     */
    override fun write(name: String, areaId: Int, value: VhalValue): Int = when (value.type) {
        1 -> service.engine.setFloat(name, areaId, value.floatValue)
        2 -> service.engine.setBool(name, areaId, value.boolValue)
        else -> service.router.setInt(name, areaId, value.intValue)
    }
}
