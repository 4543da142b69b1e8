/*
 * Forwards each engine property change to a remote client callback as a VhalValue built from the
 * PropValue fields; any Throwable from the remote call is caught, so none propagates out of
 * onPropertyChanged.
 */
package com.garradex.changantweaker.vhal.service

import app.gateway.ValueListener
import net.fennora.vhal.IVhalCallback
import net.fennora.vhal.VhalValue
import app.filter.PropValue

/**
 * Adapter: ValueListener (engine) → IVhalCallback (client).
 */
class CallbackListener(private val callback: IVhalCallback) : ValueListener {
    override fun onPropertyChanged(name: String, cfgId: Int, pv: PropValue) {
        try {
            // The type is sent as its numeric id.
            callback.onChange(name, cfgId, VhalValue(
                pv.status,
                pv.type.id,
                pv.intValue,
                pv.floatValue,
                pv.boolValue,
                pv.intArray,
            ))
        } catch (t: Throwable) {
            // Remote failures are swallowed.
            t.toString()
        }
    }
}
