package com.garradex.changantweaker.widgets.data

/**
 * Subscribes to VHAL properties by name and area.
 */
interface VhalConnection {
	fun subscribe(
		name: String,
		area: Int,
		onChange: (statusCode: Int, intValue: Int, floatValue: Float) -> Unit,
		onError: (areaId: Int) -> Unit,
	): VhalSubscription
}
