package com.garradex.changantweaker.widgets.data

/**
 * [DataSource] that subscribes each key's VHAL property through [conn] and
 * hands a snapshot of the latest values of all keys to the callback.
 */
class BrokerDataSource(
	private val conn: VhalConnection,
	private val distinct: Boolean,
) : DataSource {

	override fun subscribe(
		keys: Set<DataKey>,
		callback: (Map<DataKey, DataValue>) -> Unit,
	): CompositeCancellable {
		val lastSeen = HashMap<DataKey, DataValue>()
		val callbackLock = Any()
		val inners = ArrayList<Subscription>()
		for (key in keys) {
			val spec = DataKeySpecs.specOf(key)
			val inner = conn.subscribe(
				name = spec.brokerName,
				area = spec.areaId,
				onChange = { sc, iv, fv ->
					if (sc == 0) {
						val value = if (spec.isFloat) DataValue(0, fv, true) else DataValue(iv)
						val snap = synchronized(callbackLock) {
							if (distinct && lastSeen[key] == value) return@synchronized null
							lastSeen[key] = value
							HashMap(lastSeen)
						}
						if (snap != null) callback(snap)
					}
				},
				onError = {},
			)
			inners += inner
		}
		return CompositeCancellable(inners)
	}
}
