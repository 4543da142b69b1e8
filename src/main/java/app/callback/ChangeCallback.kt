package app.callback

import app.filter.PropValue

/** Receives a property change from a car gateway: property id, area id and the new value. */
typealias ChangeCallback = (propId: Int, areaId: Int, value: PropValue) -> Unit
