/*
 * Spinner listener that turns a user's choice of media operation into an updated item in the
 * adapter's list.
 */
package com.garradex.changantweaker.autostart

import android.view.View
import android.widget.AdapterView
import com.garradex.changantweaker.data.model.MediaControlItem
import com.garradex.changantweaker.data.model.MediaOperation
import java.util.concurrent.atomic.AtomicReference

class AutostartUnifiedAdapterSetupMediaSpinnerClosure(
    private val isSettingProgrammatically: AtomicReference<Boolean?>,
    private val operations: Array<MediaOperation>,
    private val mediaItem: MediaControlItem,
    private val adapter: AutostartUnifiedAdapter
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Selections made while the shared flag is true come from code, not the user, and are
        // skipped; a null flag counts as false.
        if (isSettingProgrammatically.get() == true) return
        // The position indexes operations, so the spinner entries must follow that array's order.
        val newOp = operations[position]
        if (newOp != mediaItem.operation) {
            // The adapter's current item is copied rather than the captured one, so fields edited
            // since binding are kept; if the id is not found, nothing changes.
            val currentItem = adapter.getCurrentItem(mediaItem.id) as? MediaControlItem
            if (currentItem != null) {
                val updatedMedia = currentItem.copy(operation = newOp)
                adapter.updateItemInList(updatedMedia)
            }
        }
    }
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
