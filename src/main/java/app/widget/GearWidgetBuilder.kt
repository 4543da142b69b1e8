/*
 * Draws the gear widget as one bitmap holding two text runs from RunRenderer: a large main label
 * and a smaller corner label. If no widget size is known, the bare layout is returned without an
 * image.
 */
package app.widget

import android.content.Context
import android.graphics.Color
import android.widget.RemoteViews
import app.canvas.RunRenderer
import app.canvas.TextRun
import app.view.WidgetUtils
import com.garradex.changantweaker.R
import com.garradex.changantweaker.widgets.core.Anchor
import com.garradex.changantweaker.widgets.defs.CornerPos

internal object GearWidgetBuilder {

    private val trackColor = Color.parseColor("#E8ECF1")
    private val accentColor = Color.parseColor("#D0A24C")

    fun buildGearView(
        context: Context,
        appWidgetId: Int,
        display: GearDisplay
    ): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_gear)
        val size = WidgetUtils.getWidgetSize(context, appWidgetId) ?: return views

        // Slot widths come from "DN" and "8", not from the live text. A null corner becomes an
        // empty run, which still reserves its slot but is not drawn. Colors pair with runs by
        // index.
        val runs = listOf(
            TextRun(display.main, "DN", 0.96f, Anchor.BOTTOM),
            TextRun(
                display.corner ?: "",
                "8",
                0.4f,
                if (display.cornerPos == CornerPos.TOP) Anchor.TOP else Anchor.BOTTOM
            )
        )
        val colors = listOf(trackColor, accentColor)
        views.setImageViewBitmap(R.id.widget_image, RunRenderer.render(context, size, runs, colors))
        return views
    }
}
