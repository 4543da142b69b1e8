/*
 * Reuses SeatHeatWidgetProvider with argument 1 and supplies the driver seat side.
 */
package com.garradex.changantweaker.widgets.defs

import app.widget.SeatHeatWidgetProvider

class DriverSeatHeatWidgetProvider : SeatHeatWidgetProvider(1) {
    override fun side(): SeatSide = SeatSide.DRIVER
}
