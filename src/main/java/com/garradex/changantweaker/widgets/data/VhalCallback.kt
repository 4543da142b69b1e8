package com.garradex.changantweaker.widgets.data

import net.fennora.vhal.IVhalCallback
import net.fennora.vhal.VhalValue

/**
 * Bridges [IVhalCallback] to plain functions: `onChange(...)` goes to the
 * (statusCode, intValue, floatValue) listener, `onError(...)` to the
 * area id listener.
 */
class VhalCallback(
	private val valueListener: (statusCode: Int, intValue: Int, floatValue: Float) -> Unit,
	private val errorListener: (areaId: Int) -> Unit,
) : IVhalCallback.Stub() {

	override fun onChange(name: String, areaId: Int, value: VhalValue) {
		valueListener(value.statusCode, value.intValue, value.floatValue)
	}

	override fun onError(name: String, areaId: Int) {
		errorListener(areaId)
	}
}
