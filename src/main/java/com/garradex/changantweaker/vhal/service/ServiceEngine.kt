package com.garradex.changantweaker.vhal.service

import com.garradex.changantweaker.vhal.test.TestCarGateway

/**
 * The service's worker loop: while the service runs, dispatches the stream's staged values to its
 * listeners and every few seconds has the gateway re-register its listeners when the car service changed.
 */
class ServiceEngine(
    private val service: VhalService,
    private val gateway: TestCarGateway,
) : Runnable {
    override fun run() {
        var lastResubscribe = System.nanoTime()
        while (service.running) {
            service.streamSource.dispatchChanges()
            val now = System.nanoTime()
            if (now - lastResubscribe >= RESUBSCRIBE_NANOS) {
                lastResubscribe = now
                gateway.resubscribeAll()
            }
            try {
                Thread.sleep(TICK_MS)
            } catch (e: InterruptedException) {
                return
            }
        }
    }

    private companion object {
        const val TICK_MS = 100L
        const val RESUBSCRIBE_NANOS = 5_000_000_000L
    }
}
