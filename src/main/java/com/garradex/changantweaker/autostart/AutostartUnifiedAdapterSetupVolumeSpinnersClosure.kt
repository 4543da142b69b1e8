/*
 * Spinner listener for a volume item's operation: when the user picks an operation that differs
 * from the captured item's, it stores it through the adapter and has the adapter show or hide the
 * range spinner to match.
 */
package com.garradex.changantweaker.autostart

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.garradex.changantweaker.data.model.VolumeControlItem
import com.garradex.changantweaker.data.model.VolumeOperation
import java.util.concurrent.atomic.AtomicReference

class AutostartUnifiedAdapterSetupVolumeSpinnersClosure(
    private val isSettingOperationProgrammatically: AtomicReference<Boolean?>,
    private val operations: Array<VolumeOperation>,
    private val volumeItem: VolumeControlItem,
    private val adapter: AutostartUnifiedAdapter,
    private val spinnerRange: Spinner
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Selections made while the shared flag is true come from code and are ignored.
        if (isSettingOperationProgrammatically.get() == true) return
        val newOp = operations[position]
        if (newOp != volumeItem.operation) {
            adapter.updateVolumeOperation(volumeItem.id, newOp)
            adapter.updateRangeSpinnerVisibility(newOp, spinnerRange)
        }
    }
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
