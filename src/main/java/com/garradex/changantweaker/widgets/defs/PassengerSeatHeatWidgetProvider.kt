/*
 * Reuses SeatHeatWidgetProvider with argument 1 and supplies the passenger seat side.
 */
package com.garradex.changantweaker.widgets.defs

import app.widget.SeatHeatWidgetProvider

class PassengerSeatHeatWidgetProvider : SeatHeatWidgetProvider(1) {
    override fun side(): SeatSide = SeatSide.PASSENGER
}
