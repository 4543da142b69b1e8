/*
 * Reuses SeatHeatWidgetProvider with argument 0 and supplies the temperature load metric.
 */
package com.garradex.changantweaker.widgets.defs

import app.widget.SeatHeatWidgetProvider

class TempWidgetProvider : SeatHeatWidgetProvider(0) {
    override fun metric(): LoadMetric = LoadMetric.TEMPERATURE
}
