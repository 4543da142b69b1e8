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
                    // app.startup.StartupTask, which can't be built); the car audio service connects meanwhile for
                    // the volume items, which find it after their delay
                    VolumeController.getInstance(context)
                    val items = AutostartManager(context).getItemsForEvent(AutostartEvent.BOOT_COMPLETED)
                    AutostartLauncher.launchItemsForEvent(context, AutostartEvent.BOOT_COMPLETED, items)
                    AutostartForegroundService.start(context)
                }
            }
        }
    }
}
