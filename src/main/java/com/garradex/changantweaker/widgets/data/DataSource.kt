package com.garradex.changantweaker.widgets.data

/** Delivers the latest values of a set of keys to a callback until cancelled. */
interface DataSource {
    fun subscribe(keys: Set<DataKey>, callback: (Map<DataKey, DataValue>) -> Unit): CompositeCancellable
}
