/*
 * Copies the gear selector, actual gear, target gear and battery voltage from a result map into
 * fields on the service. A key absent from the map leaves the matching field as it was. Voltage
 * becomes null when DataKeySpecs.matches accepts the value, and otherwise becomes its asDouble().
 */
package com.garradex.changantweaker.widgets.service

import app.widget.GaugeStyle
import app.widget.ManualGear

import com.garradex.changantweaker.widgets.data.DataKey
import com.garradex.changantweaker.widgets.data.DataKeySpecs
import com.garradex.changantweaker.widgets.data.DataValue

/**
 * Copies the gear selector, gear and battery voltage values into the service.
 */
internal class FeederValuesCallback(
    private val service: WidgetFeederService
) : (Map<DataKey, DataValue>) -> Unit {
    override fun invoke(result: Map<DataKey, DataValue>) {
        (result[DataKey.GEAR_SELECTOR])?.let { v ->
            service.selector = when (v.intValue) {
                1 -> GaugeStyle.NEUTRAL
                2 -> GaugeStyle.ICON
                4 -> GaugeStyle.TEXT
                8 -> GaugeStyle.DIAL
                // The codes 16 through 2048 double at each step, and they map to manual gears 1
                // through 8 in order.
                16 -> ManualGear(1)
                32 -> ManualGear(2)
                64 -> ManualGear(3)
                128 -> ManualGear(4)
                256 -> ManualGear(5)
                512 -> ManualGear(6)
                1024 -> ManualGear(7)
                2048 -> ManualGear(8)
                else -> GaugeStyle.BAR
            }
        }
        (result[DataKey.ACTUAL_GEAR])?.let { v ->
            service.gear = v.intValue
        }
        (result[DataKey.TARGET_GEAR])?.let { v ->
            service.gearTarget = v.intValue
        }
        (result[DataKey.BATTERY_VOLTAGE])?.let { v ->
            service.voltage =
                if (DataKeySpecs.matches(DataKey.BATTERY_VOLTAGE, v)) null else v.asDouble()
        }
    }
}
