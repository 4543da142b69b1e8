/*
 * Turns car property change events into ChangeCallback calls by serving as the invocation handler
 * behind a dynamic proxy of the property manager's callback interface. When onChangeEvent fires,
 * it reads the status, property id, area id and value from the event through reflective getter
 * calls. It converts the value with toPropValue and passes property id, area id and value to the
 * callback. Object methods get identity-based answers, and every other method returns null.
 */
package app.gateway

import app.callback.ChangeCallback
import app.util.toPropValue
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

class PropertyCallbackHandler(
    private val gateway: RealCarGateway,
    private val callback: ChangeCallback,
) : InvocationHandler {
    override fun invoke(proxy: Any?, method: Method, args: Array<out Any?>?): Any? {
        return when (method.name) {
            "onChangeEvent" -> {
                // Calls with no arguments are ignored, and the first argument is taken as the
                // event.
                if (args.isNullOrEmpty()) return null
                val ev = args[0]!!
                try {
                    // If the status getter is missing or fails, the event is still delivered.
                    val status = ev.javaClass.getMethod("getPropertyStatus").invoke(ev) as Int
                    // Only events with status 0 (available) are delivered
                    if (status != 0) return null
                } catch (_: Throwable) {
                }
                // Any failure while reading or converting the fields drops the event instead of
                // throwing back into the manager.
                try {
                    val propId = ev.javaClass.getMethod("getPropertyId").invoke(ev) as Int
                    // Area id falls back to 0 when the event has no usable getAreaId.
                    val areaId = try {
                        ev.javaClass.getMethod("getAreaId").invoke(ev) as Int
                    } catch (_: Throwable) {
                        0
                    }
                    val raw = ev.javaClass.getMethod("getValue").invoke(ev)
                    val propValue = toPropValue(raw)
                    // Values that toPropValue cannot convert are dropped without reaching the
                    // callback.
                    if (propValue == null) {
                        "onCpv 0x%08X: unsupported value=%s".format(propId, raw?.javaClass?.name)
                        null
                    } else {
                        callback.invoke(propId, areaId, propValue)
                        null
                    }
                } catch (t: Throwable) {
                    t.toString()
                    null
                }
            }
            "equals" -> proxy === args?.getOrNull(0)
            "hashCode" -> System.identityHashCode(proxy)
            "toString" -> "TweakerVhalCb"
            else -> null
        }
    }

}
