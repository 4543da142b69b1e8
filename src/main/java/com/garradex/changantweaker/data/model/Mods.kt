/*
 * Gathers four mod objects under one name; SETTINGS refers to IncallSettings.
 */
package com.garradex.changantweaker.data.model

object Mods {
    val DEVELOP = Develop
    val TESTING = Testing
    val VEHICLE_SETTINGS = VehicleSettings
    val SETTINGS = IncallSettings
}
