/*
 * Maps each DataKey to how it is read from the VHAL broker and groups keys into sets.
 * BrokerDataSource calls specOf(key) to get the property name, area id and float flag it
 * subscribes with. POLLED_KEYS is derived from RAW_KEYS by dropping streamed specs, and matches
 * compares a value with the key's sentinel.
 */
package com.garradex.changantweaker.widgets.data

object DataKeySpecs {

	/**
	 * Some keys share one broker name and differ only by area id. CABIN_TEMP and OUTSIDE_TEMP both
	 * read outside_temp, with areas 1 and 2. The seat keys both read seat_temp, with areas 1 and
	 * 4. RAW_TURBINE has a spec but belongs to none of the sets below.
	 */
	val SPECS: Map<DataKey, DataKeySpec> = mapOf(
		DataKey.GEAR_SELECTOR to DataKeySpec("gear_selection", areaId = 0, tier = Tier.FREE, isFloat = false, isStream = false, sentinelRaw = null),
		DataKey.ACTUAL_GEAR to DataKeySpec("real_gear", areaId = 0, tier = Tier.PLATINUM, isFloat = false, isStream = true, sentinelRaw = null),
		DataKey.TARGET_GEAR to DataKeySpec("target_gear", areaId = 0, tier = Tier.PLATINUM, isFloat = false, isStream = true, sentinelRaw = null),
		DataKey.BATTERY_VOLTAGE to DataKeySpec("battery_voltage", areaId = 0, tier = Tier.PLATINUM, isFloat = true, isStream = true, sentinelRaw = 25.5),

		DataKey.RAW_ACTUAL_GEAR to DataKeySpec("raw_actual_gear", areaId = 0, tier = Tier.PLATINUM, isFloat = false, isStream = true, sentinelRaw = 15.0),
		DataKey.RAW_TARGET_GEAR to DataKeySpec("raw_target_gear", areaId = 0, tier = Tier.PLATINUM, isFloat = false, isStream = true, sentinelRaw = 15.0),
		DataKey.RAW_SPEED_CAN to DataKeySpec("raw_speed_can", areaId = 0, tier = Tier.PLATINUM, isFloat = false, isStream = true, sentinelRaw = 8191.0),
		DataKey.RAW_TURBINE to DataKeySpec("raw_turbine", areaId = 0, tier = Tier.PLATINUM, isFloat = false, isStream = true, sentinelRaw = null),
		DataKey.RAW_VOLTAGE to DataKeySpec("raw_voltage", areaId = 0, tier = Tier.PLATINUM, isFloat = false, isStream = true, sentinelRaw = 255.0),
		DataKey.RAW_COOLANT_CAN to DataKeySpec("raw_coolant_can", areaId = 0, tier = Tier.PLATINUM, isFloat = false, isStream = true, sentinelRaw = 255.0),
		DataKey.RAW_RPM_CAN to DataKeySpec("raw_rpm_can", areaId = 0, tier = Tier.PLATINUM, isFloat = false, isStream = true, sentinelRaw = 65535.0),
		DataKey.RAW_TRANS_TEMP to DataKeySpec("raw_trans_temp", areaId = 0, tier = Tier.PLATINUM, isFloat = false, isStream = true, sentinelRaw = 255.0),
		DataKey.RAW_TIRE_TEMP to DataKeySpec("raw_tire_temp", areaId = 0, tier = Tier.PLATINUM, isFloat = false, isStream = true, sentinelRaw = 255.0),
		DataKey.RAW_TIRE_POS to DataKeySpec("raw_tire_pos", areaId = 0, tier = Tier.PLATINUM, isFloat = false, isStream = true, sentinelRaw = 7.0),

		DataKey.SPEED_VHAL to DataKeySpec("vehicle_speed", areaId = 0, tier = Tier.FREE, isFloat = true, isStream = false, sentinelRaw = 460.74375),
		DataKey.RPM_VHAL to DataKeySpec("engine_rpm", areaId = 0, tier = Tier.FREE, isFloat = true, isStream = false, sentinelRaw = 16383.75),
		DataKey.CABIN_TEMP to DataKeySpec("outside_temp", areaId = 1, tier = Tier.FREE, isFloat = false, isStream = false, sentinelRaw = 255.0),
		DataKey.OUTSIDE_TEMP to DataKeySpec("outside_temp", areaId = 2, tier = Tier.FREE, isFloat = false, isStream = false, sentinelRaw = 255.0),
		DataKey.COOLANT_VHAL to DataKeySpec("coolant_temp", areaId = 0, tier = Tier.FREE, isFloat = false, isStream = false, sentinelRaw = 255.0),
		DataKey.SEAT_HEAT_DRIVER to DataKeySpec("seat_temp", areaId = 1, tier = Tier.FREE, isFloat = false, isStream = false, sentinelRaw = null),
		DataKey.SEAT_HEAT_PASSENGER to DataKeySpec("seat_temp", areaId = 4, tier = Tier.FREE, isFloat = false, isStream = false, sentinelRaw = null),
		DataKey.IGNITION_STATE to DataKeySpec("ignition_state", areaId = 0, tier = Tier.FREE, isFloat = false, isStream = false, sentinelRaw = null),
	)

	/**
	 * BATTERY_VOLTAGE is the only one of these four keys read as float.
	 */
	val GEAR_KEYS: Set<DataKey> = setOf(
		DataKey.GEAR_SELECTOR, DataKey.ACTUAL_GEAR, DataKey.TARGET_GEAR, DataKey.BATTERY_VOLTAGE,
	)

	val SEAT_HEAT_KEYS: Set<DataKey> = setOf(DataKey.SEAT_HEAT_DRIVER, DataKey.SEAT_HEAT_PASSENGER)

	/**
	 * Mixes the streamed RAW_* keys with five non-streamed VHAL keys; only those five pass into
	 * POLLED_KEYS.
	 */
	val RAW_KEYS: Set<DataKey> = setOf(
		DataKey.RAW_ACTUAL_GEAR, DataKey.RAW_TARGET_GEAR, DataKey.RAW_SPEED_CAN,
		DataKey.RAW_VOLTAGE, DataKey.RAW_COOLANT_CAN, DataKey.RAW_RPM_CAN,
		DataKey.RAW_TRANS_TEMP, DataKey.RAW_TIRE_TEMP, DataKey.RAW_TIRE_POS,
		DataKey.SPEED_VHAL, DataKey.RPM_VHAL, DataKey.OUTSIDE_TEMP, DataKey.CABIN_TEMP,
		DataKey.COOLANT_VHAL,
	)

	/**
	 * Computed once when the object initialises, which requires SPECS, declared above, to exist
	 * already. With the current SPECS it holds SPEED_VHAL, RPM_VHAL, OUTSIDE_TEMP, CABIN_TEMP and
	 * COOLANT_VHAL, because every RAW_* entry is streamed.
	 */
	val POLLED_KEYS: Set<DataKey> = RAW_KEYS.filter { !specOf(it).isStream }.toSet()

	/**
	 * getValue throws NoSuchElementException for a key absent from SPECS instead of returning
	 * null.
	 */
	fun specOf(key: DataKey): DataKeySpec =
		SPECS.getValue(key)

	/**
	 * Keys with a null sentinelRaw never match. Otherwise a value matches when it is within 0.01
	 * of the sentinel: for BATTERY_VOLTAGE, 25.505 matches 25.5 and 25.52 does not. Integer values
	 * are compared as doubles, so a RAW_VOLTAGE value of 255 matches 255.0.
	 */
	fun matches(key: DataKey, value: DataValue): Boolean {
		val sentinel = specOf(key).sentinelRaw ?: return false
		return kotlin.math.abs(value.asDouble() - sentinel) < 0.01
	}
}
