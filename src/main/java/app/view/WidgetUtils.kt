/*
 * The seat-heat widget's RemoteViews with its size lookup and tap intent (the app's part of a class
 * the build merged with library helpers: input-method setup, app-op checks, duration formatting,
 * kotlinx.serialization guards, okio's trie writer, which the libraries ship themselves). The
 * seat-heat builder asks getWidgetSize before padding the icons.
 */
package app.view

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.text.InputFilter
import android.view.View
import android.widget.RemoteViews
import app.canvas.WidgetSize
import app.widget.SeatHeatDisplay
import com.garradex.changantweaker.R
import com.garradex.changantweaker.widgets.defs.DriverSeatHeatWidgetProvider
import com.garradex.changantweaker.widgets.defs.PassengerSeatHeatWidgetProvider
import com.garradex.changantweaker.widgets.defs.SeatSide
import layout.DownloadHolder

/**
 * Subclasses supply the three abstract members; every helper sits in the companion, so callers
 * need no instance.
 */
abstract class WidgetUtils {
    abstract fun setSeatHeatEnabled(enabled: Boolean)
    abstract fun setSeatHeatActive(active: Boolean)
    abstract fun applyFilters(filters: Array<out InputFilter>): Array<InputFilter>
    companion object {
        // Builds the whole widget view in one pass: icon and dim state, spoken description,
        // size-based padding, and a tap broadcast aimed at the provider for the given side.
        fun buildSeatHeatRemoteViews(context: Context, widgetId: Int, side: SeatSide, display: SeatHeatDisplay, level: Int?): RemoteViews {
            val views = RemoteViews(context.packageName, R.layout.widget_seat_heat_large)
            val icon = display.iconRes
            views.setImageViewResource(R.id.seatheat_icon_fg, icon)
            views.setImageViewResource(R.id.seatheat_icon_dim, icon)
            // The foreground and dimmed icons share one image, and exactly one of them is visible
            // at a time, chosen by display.dimmed.
            views.setViewVisibility(R.id.seatheat_icon_fg, if (display.dimmed) View.GONE else View.VISIBLE)
            views.setViewVisibility(R.id.seatheat_icon_dim, if (display.dimmed) View.VISIBLE else View.GONE)

            val sideName = context.getString(side.labelRes)
            // The dimmed state wins over the level, so a dimmed widget reads as unavailable even
            // when level is 0. Level 0 reads as off, and any other level is formatted into the
            // level string.
            val levelText = when {
                display.dimmed -> context.getString(R.string.seatheat_level_unavailable)
                level == 0 -> context.getString(R.string.seatheat_level_off)
                else -> context.getString(R.string.seatheat_level_format, level)
            }
            views.setContentDescription(R.id.seatheat_root, context.getString(R.string.seatheat_content_description, sideName, levelText))

            // Padding is applied only when the host reports a usable size; otherwise the layout's
            // own padding stays.
            val widgetSize = getWidgetSize(context, widgetId)
            if (widgetSize != null) {
                val (topPad, bottomPad) = DownloadHolder.computePadding(widgetSize.widthPx, 0.544f, widgetSize.heightPx)
                views.setViewPadding(R.id.seatheat_icon_fg, 0, topPad, 0, bottomPad)
                views.setViewPadding(R.id.seatheat_icon_dim, 0, topPad, 0, bottomPad)
            }

            // The when covers both SeatSide values with no else branch, so adding a side forces a
            // new provider mapping here.
            val provider: Class<*> = when (side) {
                SeatSide.DRIVER -> DriverSeatHeatWidgetProvider::class.java
                SeatSide.PASSENGER -> PassengerSeatHeatWidgetProvider::class.java
            }
            val intent = Intent(context, provider).apply {
                action = "net.fennora.widget.action.SEAT_HEAT_TAP"
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            }
            // The widget id is the request code, so each widget keeps its own PendingIntent.
            // FLAG_UPDATE_CURRENT replaces the extras of an existing one instead of reusing stale
            // ones.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                widgetId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            views.setOnClickPendingIntent(R.id.seatheat_root, pendingIntent)
            return views
        }

        // Returns the widget size in pixels, or null when the options lookup throws or either
        // dimension is not positive. For example, a max width of 200 dp at density 2.0 gives 400
        // px.
        fun getWidgetSize(context: Context, appWidgetId: Int): WidgetSize? {
            val options = runCatching { AppWidgetManager.getInstance(context).getAppWidgetOptions(appWidgetId) }.getOrNull()
                ?: return null

            // Max dimensions first, min dimensions as fallback
            val wDp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 0).takeIf { it > 0 }
                ?: options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0)
            val hDp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0).takeIf { it > 0 }
                ?: options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0)

            // A zero width or height means the host gave neither a max nor a min value for it.
            if (wDp <= 0 || hDp <= 0) return null
            val density = context.resources.displayMetrics.density
            return WidgetSize((wDp * density).toInt(), (hDp * density).toInt())
        }
    }
}
