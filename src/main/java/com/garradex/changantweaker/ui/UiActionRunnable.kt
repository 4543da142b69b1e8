package com.garradex.changantweaker.ui

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * MainActivity's UI actions, run on the main thread.
 * kind 0: connect (15 s timeout, then collect the device parameters and ask the cloud for the switch states), with
 * the update check that offers only a newer version;
 * 1: refresh the version and client-id labels; 2: reset the connect UI; 3: hand the states to the tabs.
 */
class UiActionRunnable(private val kind: Int, private val activity: MainActivity) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                if (activity.isConnecting) return
                activity.isConnecting = true
                activity.btnConnect.isEnabled = false
                activity.countdownTimer?.cancel()
                activity.countdownTimer = LaunchTimeoutTimer(activity).start()
                activity.lifecycleScope.launch(Dispatchers.IO, block = MainActivityCollectAndSendParamsClosure(activity, CONNECT_PARAMS))
                activity.checkForUpdateManually(false)
            }
            1 -> {
                activity.updateVersionLabel()
                activity.tvClientId.text = activity.buildStyledLabel("ID:", activity.registerData?.clientId ?: "-", null)
            }
            2 -> {
                activity.btnConnect.isEnabled = !activity.isConnecting
                MainActivity.updateConnectButton(activity)
            }
            3 -> {
                activity.isConnecting = false
                activity.countdownTimer?.cancel()
                activity.btnConnect.isEnabled = true
                activity.decrementLoading()
                val adapter = activity.pagerAdapter
                if (!adapter.refreshPending) {
                    adapter.refreshPending = true
                    activity.mainHandler.post {
                        adapter.refreshPending = false
                        adapter.refresh()
                    }
                }
            }
        }
    }

    companion object {
        /** The parameters DeviceInfoCollector can collect, sent with checkCurrentStates. */
        val CONNECT_PARAMS = listOf(
            "car_config", "mcu_version", "os_version", "media_in_resources", "system_apps_info",
            "system_info", "card_widgets_state", "ip_marker", "ip_mcu_sw"
        )
    }
}
