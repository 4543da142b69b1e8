package app.key

import com.garradex.changantweaker.widgets.defs.DriverSeatHeatWidgetProvider
import com.garradex.changantweaker.widgets.defs.PassengerSeatHeatWidgetProvider
import com.garradex.changantweaker.widgets.defs.SeatSide

/** Gear selector position as the gear widget shows it: a [app.widget.GaugeStyle] or a [app.widget.ManualGear]. */
abstract class AbstractKey {
    companion object {
        /** The seat-heat widget provider of [side]. */
        @JvmStatic
        fun providerClass(side: SeatSide): Class<*> = when (side) {
            SeatSide.DRIVER -> DriverSeatHeatWidgetProvider::class.java
            SeatSide.PASSENGER -> PassengerSeatHeatWidgetProvider::class.java
        }
    }
}
