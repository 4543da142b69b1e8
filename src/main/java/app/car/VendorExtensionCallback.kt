/*
 * Receives vendor-extension property callbacks for a CarHost in the same way as HvacCallback.
 * Change events read the log buffer and stringify the value without storing either, and errors go
 * to AppLog.
 */
package app.car

import android.car.hardware.CarPropertyValue
import android.car.hardware.CarVendorExtensionManager
import app.view.AppLog

class VendorExtensionCallback(val host: CarHost) : CarVendorExtensionManager.CarVendorExtensionCallback {
    override fun onChangeEvent(value: CarPropertyValue<*>) {
        host.logBuffer
        value.toString()
    }

    override fun onErrorEvent(propertyId: Int, zone: Int) {
        AppLog.log("HVAC error: propertyId=$propertyId, zone=$zone")
    }
}
