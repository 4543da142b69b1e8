/*
 * Base for widgets that show either a load reading or a seat-heat control, chosen by the
 * constructor's variant. Subclasses override metric() and side() to choose what is shown.
 * buildRemoteViews renders an initial state without live data. In the control variant, taps are
 * forwarded to WidgetFeederService as a seat-heat step for that side.
 */
package app.widget

import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import app.canvas.BaseWidgetProvider
import app.view.LoadFormatter
import app.view.WidgetUtils
import com.garradex.changantweaker.widgets.defs.LoadMetric
import com.garradex.changantweaker.widgets.defs.SeatSide
import com.garradex.changantweaker.widgets.service.WidgetFeederService

abstract class SeatHeatWidgetProvider(
    private val variant: Int
) : BaseWidgetProvider() {

    internal open fun metric(): LoadMetric = LoadMetric.CPU
    internal open fun side(): SeatSide = SeatSide.DRIVER

    final override fun buildRemoteViews(context: Context, appWidgetId: Int): RemoteViews {
        return when (variant) {
            VARIANT_READ -> {
                // Passing null and 0L to the formatter and a null level gives a placeholder
                // reading in the normal color.
                val sample = LoadFormatter.buildLoadDisplay(metric(), null, 0L)
                LoadWidgetBuilder.buildLoadView(context, appWidgetId, metric(), sample, null)
            }
            else -> {
                val side = side()
                // Starts at the side's first level icon.
                WidgetUtils.buildSeatHeatRemoteViews(context, appWidgetId, side, SeatHeatDisplay(side().levelIcons[0], true), null)
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Only the control variant intercepts this action. Every other broadcast goes to the base
        // provider, so standard widget updates still reach onUpdate.
        if (variant == VARIANT_CONTROL && intent.action == "net.fennora.widget.action.SEAT_HEAT_TAP") {
            val seatSide = side()
            val seatStep = Intent(context, WidgetFeederService::class.java)
                .setAction("net.fennora.widget.action.SEAT_HEAT_STEP")
                .putExtra("seat_side", seatSide.name)
            context.startForegroundService(seatStep)
        } else {
            super.onReceive(context, intent)
        }
    }

    /** Variant 0 shows a load reading; any other variant shows seat heat, and variant 1 also handles taps. */
    companion object {
        const val VARIANT_READ = 0
        const val VARIANT_CONTROL = 1
    }
}
