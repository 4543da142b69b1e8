package com.garradex.changantweaker.widgets.service


import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.car.VolumeController
import com.garradex.changantweaker.autostart.AutostartForegroundService
import com.garradex.changantweaker.autostart.AutostartLauncher
import com.garradex.changantweaker.autostart.AutostartManager
import com.garradex.changantweaker.data.model.AutostartEvent

class WidgetAutostartReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: android.content.Intent) {
        when (intent.action) {
            Intent.ACTION_BOOT_COMPLETED,
            Intent.ACTION_MY_PACKAGE_REPLACED -> {
                if (WidgetFeederService.hasActiveWidgets(context)) {
                    context.startForegroundService(
                        android.content.Intent(context, WidgetFeederService::class.java)
                    )
                }
                if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
                    // The autostart store's boot items and its Wi-Fi/Bluetooth service (the app's kinds 0 and 4 of
                    // app.startup.StartupTask, which can't be built); they run once the car audio service that the
                    // volume items need has connected (at once without a car service)
                    val volume = VolumeController.getInstance(context)
                    val items = AutostartManager(context).getItemsForEvent(AutostartEvent.BOOT_COMPLETED)
                    val launch = Runnable { AutostartLauncher.launchItemsForEvent(context, AutostartEvent.BOOT_COMPLETED, items) }
                    if (volume.connected || volume.car == null) launch.run() else volume.onConnected = launch
                    AutostartForegroundService.start(context)
                }
            }
        }
    }
}
