/*
 * Builds the load widget from a metric, its display text and an optional level. The icon and
 * content description do not depend on the widget size. The reading is drawn by RunRenderer into a
 * bitmap shorter than the widget, and its color follows the level.
 */
package app.widget

import android.content.Context
import android.graphics.Color
import android.widget.RemoteViews
import app.canvas.RunRenderer
import app.canvas.TextRun
import app.canvas.WidgetSize
import app.view.WidgetUtils
import com.garradex.changantweaker.R
import com.garradex.changantweaker.sysload.LoadLevel
import com.garradex.changantweaker.widgets.core.Anchor
import com.garradex.changantweaker.widgets.defs.LoadMetric

internal object LoadWidgetBuilder {

    private val trackColor = Color.parseColor("#E8ECF1")
    private val accentColor = Color.parseColor("#D0A24C")
    private val warnColor = Color.parseColor("#E0685C")

    fun buildLoadView(
        context: Context,
        appWidgetId: Int,
        metric: LoadMetric,
        display: LoadDisplay,
        level: LoadLevel?
    ): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_load)

        val iconRes = when (metric) {
            LoadMetric.CPU -> R.drawable.ic_load_cpu
            LoadMetric.RAM -> R.drawable.ic_load_battery
            LoadMetric.TEMPERATURE -> R.drawable.ic_load_temp
        }
        views.setImageViewResource(R.id.widget_icon, iconRes)
        // These are set before the size check, so the icon and description are present even when
        // no bitmap is drawn.
        views.setContentDescription(
            R.id.widget_container,
            "${display.corner} ${display.main}"
        )

        val size = WidgetUtils.getWidgetSize(context, appWidgetId) ?: return views

        // The text image is 70% of the widget height, at least 1px. For example, a 200px-high
        // widget gives a 140px image.
        val hWide = (size.heightPx * 0.7f).toInt().coerceAtLeast(1)
        val wideSize = WidgetSize(size.widthPx, hWide)

        // A fixed reference string sizes the slot, so the text position does not depend on the
        // current reading.
        val refMain = when (metric) {
            LoadMetric.CPU -> "100%"
            LoadMetric.RAM -> "100%"
            LoadMetric.TEMPERATURE -> "-40°"
        }
        val runs = listOf(TextRun(display.main, refMain, 0.96f, Anchor.BOTTOM))
        val levelColor = when (level) {
            LoadLevel.NORMAL -> trackColor
            LoadLevel.ELEVATED -> accentColor
            LoadLevel.HIGH -> warnColor
            // A missing level draws the same as NORMAL.
            null -> trackColor
        }
        views.setImageViewBitmap(R.id.load_image, RunRenderer.render(context, wideSize, runs, listOf(levelColor)))
        return views
    }
}
