/*
 * Receives HVAC property callbacks for a CarHost. A change event reads the host's log buffer and
 * builds the value's string but keeps neither. An error is logged through AppLog with its property
 * id and zone.
 */
package app.car

import android.car.hardware.CarPropertyValue
import android.car.hardware.hvac.CarHvacManager
import app.view.AppLog

class HvacCallback(val host: CarHost) : CarHvacManager.CarHvacEventCallback {
    override fun onChangeEvent(value: CarPropertyValue<*>) {
        host.logBuffer
        value.toString()
    }

    override fun onErrorEvent(propertyId: Int, zone: Int) {
        AppLog.log("HVAC error: propertyId=$propertyId, zone=$zone")
    }
}
