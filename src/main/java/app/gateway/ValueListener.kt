/*
 * Declares a single-method callback that receives a property's name, id and new value.
 */
package app.gateway

import app.filter.PropValue

/** Minimal ValueListener interface. */
fun interface ValueListener {
    fun onPropertyChanged(name: String, propId: Int, value: PropValue)
}
