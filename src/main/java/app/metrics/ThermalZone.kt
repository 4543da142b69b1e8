package app.metrics

/** A thermal zone with its path and type. */
data class ThermalZone(val path: String, val type: String)
