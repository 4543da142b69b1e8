/*
 * Forwards PropertyStream values to a remote client callback as VhalValue objects and reports a
 * cleared property through onError with code 10; both remote calls catch every Throwable, so
 * neither method throws back into its caller.
 */
package com.garradex.changantweaker.vhal.service

import com.garradex.changantweaker.vhal.stream.ChangeListener
import net.fennora.vhal.IVhalCallback
import net.fennora.vhal.VhalValue
import app.filter.PropValue

/**
 * Adapter: ChangeListener (PropertyStream) → IVhalCallback (client).
 */
class StreamCallbackListener(private val callback: IVhalCallback) : ChangeListener {
    override fun onValue(name: String, cfgId: Int, value: PropValue) {
        try {
            callback.onChange(name, cfgId, VhalValue(
                value.status,
                value.type.id,
                value.intValue,
                value.floatValue,
                value.boolValue,
                value.intArray,
            ))
        } catch (t: Throwable) {
            t.toString()
        }
    }

    override fun onCleared(name: String) {
        try {
            // Only the property name goes with a clear; no value or cfgId is sent.
            callback.onError(name, 10)
        } catch (t: Throwable) {
            t.toString()
        }
    }
}
