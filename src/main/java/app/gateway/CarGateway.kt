package app.gateway

import app.callback.ChangeCallback

/** Reads, writes and watches car properties through a car-service manager named by [manager]. */
interface CarGateway {
    fun isCarServiceAvailable(): Boolean
    fun getInt(propId: Int, area: Int, manager: String): Int
    fun setInt(propId: Int, area: Int, value: Int, manager: String)
    fun getFloat(propId: Int, area: Int, manager: String): Float
    fun setFloat(propId: Int, area: Int, value: Float, manager: String)
    fun getBool(propId: Int, area: Int, manager: String): Boolean
    fun setBool(manager: String, propId: Int, area: Int, value: Boolean)
    fun getIntArray(propId: Int, area: Int, manager: String): IntArray
    fun registerOnChange(propId: Int, manager: String, cb: ChangeCallback)
}
