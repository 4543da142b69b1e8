/*
 * Collects the requested device parameters, sends them to the server's current-state check and
 * applies the answer to the activity on the main thread. The loading count is raised first, and
 * each failure path (empty data, a non-200 status or missing body, or any exception) shows an
 * error status and lowers it again. On success, the vehicle model is merged into the registration
 * data, the switch states replace settingsActions, adbReady is set and a UI action follows after a
 * delay.
 */
package com.garradex.changantweaker.ui

import android.os.Handler
import android.os.Looper
import com.garradex.changantweaker.MyApp
import com.garradex.changantweaker.data.network.HttpClient
import com.garradex.changantweaker.utils.DeviceInfoCollector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MainActivityCollectAndSendParamsClosure(
    private val activity: com.garradex.changantweaker.ui.MainActivity,
    private val params: List<String>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Runs before collection so the count is raised before any path below lowers it.
            withContext(Dispatchers.Main) { activity.incrementLoading() }
            val data = DeviceInfoCollector(activity.application as MyApp).collectRequiredInfo(params)
            data.toString()
            if (data.isEmpty()) {
                withContext(Dispatchers.Main) {
                    activity.showStatusMessage("Ошибка сбора параметров", false)
                    activity.decrementLoading()
                }
                return
            }
            val response = HttpClient.checkCurrentStates(data)
            withContext(Dispatchers.Main) {
                val responseData = response.data
                if (response.status == 200 && responseData != null) {
                    val vehicleModel = responseData.vehicleModel
                    if (vehicleModel != null) {
                        // The activity's existing registerData wins, and the server's copy is used
                        // only when the activity has none.
                        val registerData = activity.registerData ?: responseData.registerData
                        if (registerData != null) {
                            activity.registerData = registerData.copy(vehicleModel = vehicleModel)
                            activity.runOnUiThread(
                                com.garradex.changantweaker.ui.UiActionRunnable(
                                    1,
                                    activity
                                )
                            )
                        }
                    }
                    // Cleared first so that keys missing from this response do not survive from an
                    // earlier one.
                    activity.settingsActions.clear()
                    activity.settingsActions.putAll(responseData.switchStates)
                    activity.settingsActions.toString()
                    activity.adbReady = true
                    activity.showStatusMessage(null, true)
                    MainActivity.updateConnectButton(activity)
                    // The action 3 runnable runs one second after the status and button updates
                    // above.
                    Handler(Looper.getMainLooper()).postDelayed(
                        com.garradex.changantweaker.ui.UiActionRunnable(
                            3,
                            activity
                        ), 1000L
                    )
                } else {
                    response.message
                    response.status
                    activity.showStatusMessage(
                        "Ошибка при обновлении UI2: (${response.status})", false
                    )
                    activity.decrementLoading()
                }
            }
        } catch (e: Exception) {
            // Any exception from collection, the request or the UI updates ends up here with a
            // generic error.
            withContext(Dispatchers.Main) {
                activity.showStatusMessage("Ошибка UI3", false)
                activity.decrementLoading()
            }
        }
    }
}
