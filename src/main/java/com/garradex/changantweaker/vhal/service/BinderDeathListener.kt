package com.garradex.changantweaker.vhal.service

import android.os.IBinder

/**
 * Binder death-listener for VhalService.
 * When a client's binder dies, unsubscribe all of that client's properties
 * from the engine and from the PropertyStream.
 */
class BinderDeathListener(
    private val service: VhalService,
    private val binder: IBinder
) : IBinder.DeathRecipient {

    override fun binderDied() {
        // The client that registered this binder died. Clean up its subscriptions.

        // Engine subscriptions: (name, cfgId) → listener
        val removed = synchronized(service.subscriptions) {
            service.subscriptions.remove(binder)
        }
        removed?.listeners?.forEach { (key, listener) ->
            service.engine.unsubscribe(key.first, key.second, listener)
        }
        removed?.listeners?.size

        // Stream subscriptions: (name, cfgId) → ChangeListener
        val streams = synchronized(service.streamSubscriptions) {
            service.streamSubscriptions.keys
                .filter { it.first == binder }
                .mapNotNull { key ->
                    service.streamSubscriptions.remove(key)?.let { key.second to it }
                }
        }
        for ((key, cb) in streams) {
            service.streamSource.unsubscribe(key.first, key.second, cb)
        }
        if (streams.isNotEmpty()) streams.size

        // Clean up the deathRecipients map
        synchronized(service.deathRecipients) {
            service.deathRecipients.remove(binder)
        }
    }
}
