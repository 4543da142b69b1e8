/*
 * Serves TestCarGateway's REAL mode by getting the car_service binder from the hidden ServiceManager, building
 * CarPropertyManager, CarHvacManager and CarCabinManager through reflective constructors, and
 * caching them by name. subscribe registers a dynamic proxy whose calls go through
 * PropertyCallbackHandler to the caller's ChangeCallback. It records that proxy together with its
 * manager so that unsubscribe can later find it and unregister it. Every manager is built with the
 * same Handler on the main looper.
 */
package app.gateway

import android.car.ICar
import android.car.hardware.cabin.CarCabinManager
import android.car.hardware.hvac.CarHvacManager
import android.car.hardware.property.CarPropertyManager
import android.content.Context
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import app.callback.ChangeCallback
import com.garradex.changantweaker.vhal.car.CarGatewayException
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * Car gateway that reaches the car service managers through reflection.
 */
class RealCarGateway(private val context: Context) {

    /**
     * Cache of built managers keyed by property, hvac or cabin; a hit skips the binder lookup
     * entirely.
     */
    val managers = HashMap<String, Any>()
    /**
     * Maps a subscribed property id to its registered proxy and the manager it was registered on,
     * because unregistering needs both.
     */
    val pending = HashMap<Int, Pair<Any, Any>>()
    val listeners = HashMap<Int, Any>() // id -> callback proxy
    private val handler = Handler(Looper.getMainLooper())
    var binder: IBinder? = null

    /**
     * Get car service binder (synchronous).
     */
    fun getCarServiceBinder(): IBinder {
        // ServiceManager is a hidden platform class, so it is looked up by name; a missing service
        // or a result that is not an IBinder becomes CarGatewayException.
        val c = Class.forName("android.os.ServiceManager")
        val m = c.getMethod("getService", String::class.java)
        return m.invoke(null, "car_service") as? IBinder
            ?: throw CarGatewayException("car_service not found")
    }

    /**
     * Get or create manager instance.
     */
    fun getManager(manager: String): Any {
        managers.get(manager)?.let { return it }
        binder = getCarServiceBinder()
        val iCar = ICar.Stub.asInterface(binder)
        // The binder is fetched before the name is checked, so an unsupported name still performs
        // a service lookup before throwing.
        return when (manager) {
            "property" -> {
                val service = iCar.getCarService("property")
                    ?: throw CarGatewayException("property service null")
                // Property manager constructor takes binder, handler, a boolean passed as false
                // and the tag TweakerVhal; only managers that construct successfully are cached.
                CarPropertyManager::class.java
                    .getConstructor(IBinder::class.java, Handler::class.java, Boolean::class.javaPrimitiveType, String::class.java)
                    .newInstance(service, handler, false, "TweakerVhal")
                    .also { managers.put(manager, it) }
            }
            "hvac" -> {
                val service = iCar.getCarService("hvac")
                    ?: throw CarGatewayException("hvac service null")
                // Hvac and cabin managers take the context in place of the boolean and tag.
                CarHvacManager::class.java
                    .getConstructor(IBinder::class.java, Context::class.java, Handler::class.java)
                    .newInstance(service, context, handler)
                    .also { managers.put(manager, it) }
            }
            "cabin" -> {
                val service = iCar.getCarService("cabin")
                    ?: throw CarGatewayException("cabin service null")
                CarCabinManager::class.java
                    .getConstructor(IBinder::class.java, Context::class.java, Handler::class.java)
                    .newInstance(service, context, handler)
                    .also { managers.put(manager, it) }
            }
            else -> throw CarGatewayException("unsupported manager: $manager")
        }
    }

    /**
     * Subscribes to change events of a property through the property manager.
     */
    fun subscribe(id: Int, manager: String, callback: ChangeCallback) {
        // Only property manager supports callbacks
        if (manager != "property") {
            throw CarGatewayException("subscribe only via property")
        }

        // Every failure inside, including a missing register method, is rethrown as
        // CarGatewayException with the cause attached.
        try {
            val mgr = getManager("property")
            val regM = findRegisterMethod(mgr.javaClass)
                ?: throw CarGatewayException("registerCallback not found")
            val cbCls = regM.parameterTypes[0]
            // Proxy implements the manager's own callback interface in that interface's class
            // loader, so the manager accepts it as a normal callback.
            val proxy = Proxy.newProxyInstance(
                cbCls.classLoader,
                arrayOf(cbCls),
                PropertyCallbackHandler(this, callback)
            )
            // Arguments follow the matched signature: proxy, property id, then 0.0f for the float
            // rate.
            if (pending.containsKey(id)) unsubscribe(id, manager)
            regM.invoke(mgr, proxy, id, 0.0f)
            // Recorded only after registration succeeds, so a failed register leaves no entries
            // behind.
            pending[id] = proxy to mgr
            listeners[id] = proxy
            "subscribed 0x%08X".format(id)
        } catch (t: Throwable) {
            throw CarGatewayException("registerOnChange failed", t)
        }
    }

    /**
     * Helper to find register method with correct parameter types.
     */
    fun findRegisterMethod(mgrCls: Class<*>): Method? {
        // Accepts registerCallback or registerListener taking an interface, an int and a float;
        // the first public match wins.
        return mgrCls.methods.firstOrNull {
            (it.name == "registerCallback" || it.name == "registerListener") &&
                it.parameterTypes.size == 3 &&
                it.parameterTypes[0].isInterface &&
                it.parameterTypes[1] == Int::class.javaPrimitiveType &&
                it.parameterTypes[2] == Float::class.javaPrimitiveType
        }
    }

    fun unsubscribe(id: Int, manager: String) {
        listeners.remove(id)
        // An id that was never subscribed returns here without touching any manager.
        val pair = pending.remove(id) ?: return
        try {
            val proxy = pair.first
            val mgr = pair.second
            // Any one-argument unregisterCallback or unregisterListener is used; if none is found
            // nothing is called, though both entries are already removed.
            val unregM = mgr.javaClass.methods.firstOrNull {
                (it.name == "unregisterCallback" || it.name == "unregisterListener") &&
                    it.parameterTypes.size == 1
            }
            unregM?.invoke(mgr, proxy)
            "unsubscribed 0x%08X".format(id)
        } catch (t: Throwable) {
            "unregister failed 0x%08X: $t".format(id)
        }
    }
}
