package app.widget

import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import app.canvas.BaseWidgetProvider
import app.view.CoroutineHelper
import app.view.WidgetUtils
import com.garradex.changantweaker.widgets.defs.LoadMetric
import com.garradex.changantweaker.widgets.defs.SeatSide
import com.garradex.changantweaker.widgets.service.WidgetFeederService

abstract class SeatHeatWidgetProvider(
    private val variant: Int
) : BaseWidgetProvider() {

    internal abstract fun metric(): LoadMetric
    internal abstract fun side(): SeatSide

    final override fun buildRemoteViews(context: Context, appWidgetId: Int): RemoteViews {
        return when (variant) {
            VARIANT_READ -> {
                val sample = CoroutineHelper.sample(metric(), null, 0L)
                LoadWidgetBuilder.buildLoadView(context, appWidgetId, metric(), sample, null)
            }
            else -> {
                val side = side()
                WidgetUtils.buildSeatHeatRemoteViews(context, appWidgetId, side, SeatHeatDisplay(side().iconRes[0], true), null)
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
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
