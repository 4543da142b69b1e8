package com.garradex.changantweaker.widgets.data

/**
 * How a [DataKey] is read through the VHAL broker.
 *
 * @property brokerName VHAL property name the broker is subscribed on
 *   (e.g. `"real_gear"`, `"coolant_temp"`).
 * @property areaId VHAL area id passed along with the subscription.
 * @property tier access tier of the key, [Tier.FREE] or [Tier.PLATINUM].
 * @property isFloat true for keys whose broker value should be read as float;
 *   false for keys read via the integer path.
 * @property isStream true for streamed properties; these are left out of
 *   [DataKeySpecs.POLLED_KEYS].
 * @property sentinelRaw sentinel value checked by [DataKeySpecs.matches].
 *   Null for keys without a sentinel.
 */
data class DataKeySpec(
	val brokerName: String,
	val areaId: Int,
	val tier: Tier,
	val isFloat: Boolean = false,
	val isStream: Boolean = false,
	val sentinelRaw: Double? = null,
)
