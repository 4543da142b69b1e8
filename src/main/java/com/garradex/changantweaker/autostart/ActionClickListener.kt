/*
 * Dispatches a view click by the integer kind given at construction: 0 passes the payload item to
 * an add-item dialog adapter, 1 deletes an autostart item by its id, and any other value selects a
 * list item in a manager view.
 */
package com.garradex.changantweaker.autostart

import android.view.View
import com.garradex.changantweaker.data.model.AutostartItem
import com.garradex.changantweaker.data.model.DalroVoItem
import com.garradex.changantweaker.navigation.DalroVoManagerView

// Shared click listener; [kind] selects which handler receives the click.
class ActionClickListener(
    val kind: Int,
    val owner: Any,
    val payload: Any,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // The owner and payload casts are unchecked, so a pair that does not match its kind throws
        // when clicked.
        when (kind) {
            0 -> (owner as AddItemDialogAdapter).onItemClick(payload as AddItemDialogAdapter.SelectableItem)
            1 -> (owner as AutostartUnifiedAdapter).onItemDeleted((payload as AutostartItem).id)
            else -> (owner as DalroVoManagerView).selectItem(payload as DalroVoItem)
        }
    }
}
