/*
 * Deferred action that captures the zone arguments now and, when invoked, passes them unchanged to
 * BaseTabFragment.refreshZoneStates on the calling thread.
 */
package com.garradex.changantweaker.ui.fragments

internal class ZoneRefreshAction(
    private val switchMap: LinkedHashMap<*, *>,
    private val enabled: Boolean,
    private val fragment: BaseTabFragment,
    private val zoneName: String,
    private val zones: List<*>,
) : () -> Unit {
    override fun invoke() {
        BaseTabFragment.syncZoneSwitches(switchMap, enabled, fragment, zoneName, zones)
    }
}
