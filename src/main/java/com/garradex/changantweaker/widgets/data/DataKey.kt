package com.garradex.changantweaker.widgets.data

/** A value the widgets show, in the order of [DataKeySpecs.SPECS] (the panel switches on the ordinal). */
enum class DataKey {
    GEAR_SELECTOR, ACTUAL_GEAR, TARGET_GEAR, BATTERY_VOLTAGE,
    RAW_ACTUAL_GEAR, RAW_TARGET_GEAR, RAW_SPEED_CAN, RAW_TURBINE, RAW_VOLTAGE, RAW_COOLANT_CAN,
    RAW_RPM_CAN, RAW_TRANS_TEMP, RAW_TIRE_TEMP, RAW_TIRE_POS,
    SPEED_VHAL, RPM_VHAL, CABIN_TEMP, OUTSIDE_TEMP, COOLANT_VHAL,
    SEAT_HEAT_DRIVER, SEAT_HEAT_PASSENGER, IGNITION_STATE,
}
