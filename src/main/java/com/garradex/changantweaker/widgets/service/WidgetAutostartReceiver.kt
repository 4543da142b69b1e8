package com.garradex.changantweaker.widgets.service


import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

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
            }
        }
    }
}
