package com.garradex.changantweaker.widgets.data

/**
 * A (name, area, callback) subscription kept in the pending list so that
 * [VhalServiceConnection.onServiceConnected] can replay it once the
 * service is bound.
 */
internal data class PendingSubscription(
	val name: String,
	val area: Int,
	val callback: VhalCallback,
) {
	override fun toString(): String = "Pending(name=$name, area=$area, cb=$callback)"
}
