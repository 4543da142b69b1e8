/*
 * Draws one bottom-anchored voltage line into the voltage widget's image. If no widget size is
 * known, the bare layout is returned.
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

internal object VoltageWidgetBuilder {

    private val trackColor = Color.parseColor("#E8ECF1")

    fun buildVoltageView(context: Context, appWidgetId: Int, display: String): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_voltage)
        val size = WidgetUtils.getWidgetSize(context, appWidgetId) ?: return views
        // The slot is sized from "13.8 V". When the line fits, a narrower reading is centered in
        // that slot.
        val runs = listOf(TextRun(display, "13.8 V", 0.96f, Anchor.BOTTOM))
        views.setImageViewBitmap(R.id.voltage_image, RunRenderer.render(context, size, runs, listOf(trackColor)))
        return views
    }
}
