/*
 * Routes vehicle property reads, writes and change subscriptions either to the real car service
 * or, while the shared test state is in TEST mode, to injected values held in that state. In real
 * mode each call fetches a manager from the binder holder and invokes its getter or setter by
 * reflection, wrapping any failure in CarGatewayException. In test mode reads look up injected
 * values by property name and area, writes go back through applySignals, and a listener added to
 * the state at construction forwards injected changes to registered callbacks. Real subscriptions
 * exist in both modes but deliver only outside test mode.
 */
package com.garradex.changantweaker.vhal.test

import android.car.ICar

import com.garradex.changantweaker.vhal.car.CarGatewayException
import com.garradex.changantweaker.vhal.registry.PropertyRegistry

import app.filter.PropValue
import com.garradex.changantweaker.vhal.core.VhalType
import app.callback.ChangeCallback
import app.gateway.CarGateway
import app.gateway.RealCarGateway
import util.toIntArrayOrNull

class TestCarGateway(
    internal val binderHolder: RealCarGateway,
    internal val state: TestStreamState,
    internal val registry: PropertyRegistry,
    internal val onWarn: (String) -> Unit
) : CarGateway {
    /**
     * Keyed by property id and manager name, so registering the same pair again replaces the
     * earlier callback; guarded by lock.
     */
    internal val subscriptions = HashMap<Pair<Int, String>, ChangeCallback>()
    internal val lock = Any()

    init {
        // Delivers injected values to the callbacks registered for the property.
        val listener: (String, PropValue) -> Unit = { key, value ->
            if (isTestMode()) {
                // Key "temp@2" gives name "temp" and area 2; "temp" with no suffix falls back to
                // "0", and a non-numeric suffix also becomes area 0.
                val name = key.substringBefore('@')
                val area = key.substringAfter('@', "0").toIntOrNull() ?: 0
                val propId = registry.byName(name)?.propId
                if (propId != null) {
                    // Copies the matching callbacks under the lock and invokes them after
                    // releasing it, so callbacks never run while the map is locked.
                    val targets = synchronized(lock) {
                        // Matches every manager registered for this property id, so one injected
                        // value can reach several callbacks.
                        subscriptions.filterKeys { it.first == propId }.values.toList()
                    }
                    for (target in targets) target(propId, area, value)
                }
            }
        }
        // The state's listener list is shared, so additions take the state's own lock rather than
        // this gateway's lock.
        synchronized(state.lock) { state.listeners.add(listener) }
    }

    fun isTestMode(): Boolean = state.mode == TestMode.TEST

    override fun isCarServiceAvailable(): Boolean {
        // Test mode reports the service as available without touching any binder.
        if (isTestMode()) return true
        return try {
            // Throws when no car service binder can be obtained.
            val car: ICar = ICar.Stub.asInterface(binderHolder.getCarServiceBinder())
            true
        } catch (t: Throwable) { false }
    }

    override fun getInt(propId: Int, area: Int, manager: String): Int {
        // Throws CarGatewayException when nothing has been injected for this property and area.
        if (isTestMode()) return findInjectedValue(propId, area).intValue
        return try {
            val mgr = binderHolder.getManager(manager)
            // Parameter types must be the primitive int class, or getMethod would not find the
            // manager's int-based signature.
            mgr.javaClass.getMethod("getIntProperty", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                .invoke(mgr, propId, area) as Int
        } catch (t: Throwable) { throw CarGatewayException("getInt failed", t) }
    }

    override fun setInt(propId: Int, area: Int, value: Int, manager: String) {
        // Writes in test mode never reach the car; they return after updating the injected values.
        if (isTestMode()) return writeInjected(propId, area, PropValue(0, VhalType.INT, intValue = value))
        try {
            val mgr = binderHolder.getManager(manager)
            mgr.javaClass.getMethod("setIntProperty", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                .let { m -> String.format("WRITE setIntProperty(0x%08X, area=0x%X, val=%d) via %s", propId, area, value, manager); m.invoke(mgr, propId, area, value); Unit }
        } catch (t: Throwable) { throw CarGatewayException("setInt failed", t) }
    }

    override fun getFloat(propId: Int, area: Int, manager: String): Float {
        if (isTestMode()) return findInjectedValue(propId, area).floatValue
        return try {
            val mgr = binderHolder.getManager(manager)
            mgr.javaClass.getMethod("getFloatProperty", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                .invoke(mgr, propId, area) as Float
        } catch (t: Throwable) { throw CarGatewayException("getFloat failed", t) }
    }

    override fun setFloat(propId: Int, area: Int, value: Float, manager: String) {
        if (isTestMode()) return writeInjected(propId, area, PropValue(0, VhalType.FLOAT, floatValue = value))
        try {
            val mgr = binderHolder.getManager(manager)
            mgr.javaClass.getMethod("setFloatProperty", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Float::class.javaPrimitiveType)
                .let { m -> String.format("WRITE setFloatProperty(0x%08X, area=0x%X, val=%s) via %s", propId, area, value.toString(), manager); m.invoke(mgr, propId, area, value); Unit }
        } catch (t: Throwable) { throw CarGatewayException("setFloat failed", t) }
    }

    override fun getBool(propId: Int, area: Int, manager: String): Boolean {
        if (isTestMode()) return findInjectedValue(propId, area).boolValue
        return try {
            val mgr = binderHolder.getManager(manager)
            mgr.javaClass.getMethod("getBooleanProperty", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                .invoke(mgr, propId, area) as Boolean
        } catch (t: Throwable) { throw CarGatewayException("getBool failed", t) }
    }

    override fun setBool(manager: String, propId: Int, area: Int, value: Boolean) {
        if (isTestMode()) return writeInjected(propId, area, PropValue(0, VhalType.BOOL, boolValue = value))
        try {
            val mgr = binderHolder.getManager(manager)
            mgr.javaClass.getMethod("setBooleanProperty", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType)
                .let { m -> String.format("WRITE setBooleanProperty(0x%08X, area=0x%X, val=%b) via %s", propId, area, value, manager); m.invoke(mgr, propId, area, value); Unit }
        } catch (t: Throwable) { throw CarGatewayException("setBool failed", t) }
    }

    override fun getIntArray(propId: Int, area: Int, manager: String): IntArray {
        if (isTestMode()) return findInjectedValue(propId, area).intArray
        return try {
            val mgr = binderHolder.getManager(manager)
            // The manager returns a property object whose value is then read through its own
            // getValue method.
            val carProp = mgr.javaClass.getMethod("getProperty", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                .invoke(mgr, propId, area)
            val vals = carProp?.let { p ->
                val gv = p.javaClass.getMethod("getValue")
                gv?.invoke(p)
            }
            // This throw happens inside the try, so it is caught below and rethrown as
            // "getIntArray failed" with this exception as cause.
            vals.toIntArrayOrNull() ?: throw CarGatewayException("getIntArray: value not array")
        } catch (t: Throwable) { throw CarGatewayException("getIntArray failed", t) }
    }

    override fun registerOnChange(propId: Int, manager: String, cb: ChangeCallback) {
        val key = propId to manager
        // Injected values are delivered to this unfiltered callback through the listener, while
        // real updates go through the filtered wrapper below.
        synchronized(lock) { subscriptions[key] = cb }
        // Real updates only pass outside test mode.
        val filtered: ChangeCallback = { id, area, v -> if (!isTestMode()) cb(id, area, v) }
        // In test mode a failing real subscription only warns, so tests can run without a car;
        // outside test mode the exception reaches the caller.
        if (isTestMode()) {
            try { binderHolder.subscribe(propId, manager, filtered) } catch (t: Throwable) {
                onWarn("registerOnChange real failed in TEST: $t")
            }
        } else binderHolder.subscribe(propId, manager, filtered)
    }

    // Drops cached managers and re-registers the listeners when the car service binder changed or died.
    internal fun resubscribeAll() {
        if (isTestMode()) return
        // With no cached binder there is nothing to compare, so nothing is re-registered.
        val b = binderHolder.binder ?: return
        val live = try { binderHolder.getCarServiceBinder() } catch (t: Throwable) { null }
        // Re-registers when the live binder is missing, differs from the cached one, or the cached
        // one is dead.
        if (live == null || live !== b || !b.isBinderAlive) {
            binderHolder.managers.clear()
            binderHolder.pending.clear(); binderHolder.binder = null
            // Iterates a snapshot of the listeners, so the loop is unaffected by changes to that
            // map while it runs.
            for ((propId, cb) in binderHolder.listeners.entries.toList()) {
                try {
                    val propMgr = binderHolder.getManager("property")
                    // Properties whose manager class has no register method are skipped without a
                    // warning.
                    val reg = binderHolder.findRegisterMethod(propMgr.javaClass) ?: continue
                    reg.invoke(propMgr, cb, propId, 0f)
                    binderHolder.pending[propId] = cb to propMgr
                    String.format("re-subscribed 0x%08X", propId)
                } catch (t: Throwable) { onWarn(String.format("re-subscribe failed 0x%08X: %s", propId, t)) }
            }
        }
    }

    @Throws(CarGatewayException::class)
    fun findInjectedValue(propId: Int, area: Int): PropValue {
        // Only catalog entries with source "vhal" are readable here; the first match by property
        // id wins.
        val pd = registry.catalog().find { it.propId == propId && it.source == "vhal" }
        if (pd != null) {
            // Name "temp" with area 0 gives "temp", and area 1 gives "temp@1", the same format the
            // listener parses.
            val key = buildString {
                append(pd.name)
                if (area != 0) append("@").append(area)
            }
            return synchronized(state.lock) { state.sinks[key] }
                ?: throw CarGatewayException("test mode: no injected value for ${pd.name}@$area")
        }
        throw CarGatewayException("test mode: unknown propId=0x${propId.toString(16)}")
    }

    // In test mode a write lands in the injected values, as the car would report it back.
    private fun writeInjected(propId: Int, area: Int, value: PropValue) {
        // Lookup goes through byPropId without the "vhal" source check that findInjectedValue
        // applies.
        val pd = registry.byPropId(propId) ?: throw CarGatewayException("test mode: unknown propId=0x${propId.toString(16)}")
        // Uses the same name or name@area key that findInjectedValue reads, so a written value can
        // be read back.
        state.applySignals(mapOf((if (area != 0) "${pd.name}@$area" else pd.name) to value))
    }
}
