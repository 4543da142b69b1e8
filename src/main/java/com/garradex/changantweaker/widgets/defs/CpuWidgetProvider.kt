/*
 * Reuses SeatHeatWidgetProvider with argument 0 and supplies the CPU load metric.
 */
package com.garradex.changantweaker.widgets.defs

import app.widget.SeatHeatWidgetProvider

class CpuWidgetProvider : SeatHeatWidgetProvider(0) {
    override fun metric(): LoadMetric = LoadMetric.CPU
}
