package com.garradex.changantweaker.widgets.data

/**
 * Handle that cancels an active subscription.
 */
interface Subscription {
	fun cancel()
}
