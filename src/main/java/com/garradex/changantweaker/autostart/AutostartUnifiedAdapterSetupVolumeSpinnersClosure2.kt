/*
 * Spinner listener for a volume item's value: it maps the selected position to a number in ranges
 * and, if that differs from the captured item's value, stores it through the adapter for that id.
 */
package com.garradex.changantweaker.autostart

import android.view.View
import android.widget.AdapterView
import com.garradex.changantweaker.data.model.VolumeControlItem
import java.util.concurrent.atomic.AtomicReference

class AutostartUnifiedAdapterSetupVolumeSpinnersClosure2(
    private val isSettingRangeProgrammatically: AtomicReference<Boolean?>,
    private val ranges: List<Int>,
    private val volumeItem: VolumeControlItem,
    private val adapter: AutostartUnifiedAdapter
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (isSettingRangeProgrammatically.get() == true) return
        // For example, ranges [10, 20, 30] and position 1 give 20.
        val newValue = ranges[position]
        if (newValue != volumeItem.value) {
            adapter.updateVolumeValue(volumeItem.id, newValue)
        }
    }
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
