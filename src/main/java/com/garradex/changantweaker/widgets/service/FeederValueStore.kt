package com.garradex.changantweaker.widgets.service

import android.os.SystemClock

import com.garradex.changantweaker.widgets.data.DataKey
import com.garradex.changantweaker.widgets.data.DataValue

/**
 * Callback that stores a single [DataKey] from a value map into the service cache.
 */
internal class FeederValueStore(
    private val service: WidgetFeederService,
    private val key: DataKey
) : (Map<DataKey, DataValue>) -> Unit {
    override fun invoke(result: Map<DataKey, DataValue>) {
        val timestamp = SystemClock.elapsedRealtime()
        synchronized(service.lock) {
            result[key]?.let { v ->
                service.latestValues[key] = v
                service.valueTimes[key] = timestamp
            }
        }
    }
}
