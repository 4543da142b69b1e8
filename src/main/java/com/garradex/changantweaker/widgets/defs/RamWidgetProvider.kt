/*
 * Reuses SeatHeatWidgetProvider with argument 0 and supplies the RAM load metric.
 */
package com.garradex.changantweaker.widgets.defs

import app.widget.SeatHeatWidgetProvider

class RamWidgetProvider : SeatHeatWidgetProvider(0) {
    override fun metric(): LoadMetric = LoadMetric.RAM
}
