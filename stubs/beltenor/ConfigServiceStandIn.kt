/*
 * Stands in for the head unit's car config service "com.beltenor.config.service" (IConfigService), which the vendor
 * SDK's ConfigManager (MyApp.carConfigManager) reaches through the server registry: it answers the car's VIN, TUID and
 * car config bytes it was given (AppLauncher feeds them from the settings changantweaker.vin, .tuid, .car_config);
 * the other members answer the service's "not set" values.
 */
package beltenor

import com.beltenor.serversdk.config.IConfigService

class ConfigServiceStandIn(private val vin: String?, private val tuid: String?, private val carConfig: ByteArray?) :
    IConfigService.Stub(), IConfigService by IConfigService.Default() {

    override fun asBinder(): android.os.IBinder = this
    override fun getVin(): String? = vin
    override fun getTuid(): String? = tuid
    override fun getCarConfig(): ByteArray? = carConfig?.clone()

    companion object {
        const val NAME = "com.beltenor.config.service"
    }
}
