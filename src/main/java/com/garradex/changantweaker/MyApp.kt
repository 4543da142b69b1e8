package com.garradex.changantweaker

import android.app.Application
import android.car.Car
import android.car.hardware.CarVendorExtensionManager
import com.beltenor.serversdk.config.ConfigManager
import com.garradex.changantweaker.data.network.HttpClient

/** The main app's Application: holds the head unit's car config service proxy and app-wide flags. */
class MyApp : Application() {

    val carConfigManager: ConfigManager by lazy { ConfigManager.getInstance(this) }

    override fun onCreate() {
        super.onCreate()
        HttpClient.appContext = this
    }

    val carAvcManager: CarAvcManager by lazy { CarAvcManager(this) }

    /** The car service's managers that the app reads; a manager is null where the head unit has no car service. */
    class CarAvcManager(app: Application) {
        val vendorExtensionManager: CarVendorExtensionManager? = try {
            Car.createCar(app)?.getCarManager(Car.VENDOR_EXTENSION_SERVICE) as? CarVendorExtensionManager
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        /** While set, MainActivity offers to reboot the head unit (once) when it resumes. */
        @JvmStatic
        var needsAdbReboot = false
    }
}
