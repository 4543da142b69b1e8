/*
 * Panel widget that opens MainActivity when tapped and keeps WidgetFeederService running in the
 * foreground. Each update attaches the tap intent to every given id and asks for the service
 * again. Disabling stops the service only when hasActiveWidgets reports no widgets left.
 */
package com.garradex.changantweaker.widgets.defs


import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

import com.garradex.changantweaker.R
import com.garradex.changantweaker.widgets.service.WidgetFeederService
import com.garradex.changantweaker.ui.MainActivity

class TestPanelWidgetProvider : AppWidgetProvider() {

    override fun onEnabled(context: Context) {
        context.startForegroundService(Intent(context, WidgetFeederService::class.java))
    }

    override fun onUpdate(
        context: Context,
        mgr: AppWidgetManager,
        ids: IntArray
    ) {
        val views = RemoteViews(context.packageName, R.layout.widget_panel)

        val openApp = Intent(context, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent across updates, and
        // Android 12+ requires the explicit FLAG_IMMUTABLE.
        val pending = PendingIntent.getActivity(
            context,
            1,
            openApp,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        views.setOnClickPendingIntent(R.id.widget_root, pending)
        mgr.updateAppWidget(ids, views)

        // The service is requested on every update, not just in onEnabled, so it is started again
        // whenever the widget refreshes.
        context.startForegroundService(Intent(context, WidgetFeederService::class.java))
    }

    override fun onDisabled(context: Context) {
        if (!WidgetFeederService.hasActiveWidgets(context)) {
            context.stopService(Intent(context, WidgetFeederService::class.java))
        }
    }
}
