package com.garradex.changantweaker.vhal.stream

import app.filter.PropValue

/**
 * Receives values and clear notifications dispatched by [PropertyStream].
 */
interface ChangeListener {
    fun onValue(name: String, area: Int, value: PropValue)
    fun onCleared(name: String)
}
