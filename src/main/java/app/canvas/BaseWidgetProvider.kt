/*
 * Gives each widget provider the same lifecycle. Subclasses supply only buildRemoteViews, and the
 * final overrides call it for every updated or resized widget id. WidgetFeederService is started
 * when the provider is enabled and again after each update pass. On disable, the service is
 * stopped only if WidgetFeederService.hasActiveWidgets reports that no widgets remain.
 */
package app.canvas

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RemoteViews
import com.garradex.changantweaker.widgets.service.WidgetFeederService

abstract class BaseWidgetProvider : AppWidgetProvider() {

    abstract fun buildRemoteViews(context: Context, appWidgetId: Int): RemoteViews

    final override fun onEnabled(context: Context) {
        context.startForegroundService(Intent(context, WidgetFeederService::class.java))
    }

    final override fun onUpdate(
        context: Context,
        mgr: AppWidgetManager,
        ids: IntArray
    ) {
        for (id in ids) {
            mgr.updateAppWidget(id, buildRemoteViews(context, id))
        }
        // The service start is requested after the views are pushed, on every update and not just
        // in onEnabled.
        context.startForegroundService(Intent(context, WidgetFeederService::class.java))
    }

    final override fun onAppWidgetOptionsChanged(
        context: Context,
        mgr: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {
        mgr.updateAppWidget(appWidgetId, buildRemoteViews(context, appWidgetId))
    }

    final override fun onDisabled(context: Context) {
        // Other widgets may still depend on the service, so disabling this provider alone does not
        // stop it.
        val hasWidgets = WidgetFeederService.hasActiveWidgets(context)
        if (!hasWidgets) {
            context.stopService(Intent(context, WidgetFeederService::class.java))
        }
    }
}
