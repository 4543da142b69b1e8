/*
 * Receives chosen Wi-Fi SSIDs for one event of an autostart item: it marks that event enabled,
 * stores the SSIDs for the item's id, then refreshes the captured label from the same set.
 */
package com.garradex.changantweaker.autostart

import android.widget.TextView
import com.garradex.changantweaker.data.model.AutostartEvent
import com.garradex.changantweaker.data.model.AutostartItem

internal class AutostartUnifiedAdapterSetupEventCheckboxesListenerClosure1x1(
    private val adapter: AutostartUnifiedAdapter,
    private val config: AutostartItem,
    private val event: AutostartEvent,
    private val tvWifiSsid: TextView
) : (Set<String>) -> Unit {
    override fun invoke(selectedSsids: Set<String>) {
        adapter.updateEventState(config.id, event, true)
        adapter.updateWifiSsids(config.id, selectedSsids)
        adapter.updateSsidLabel(tvWifiSsid, selectedSsids)
    }
}
