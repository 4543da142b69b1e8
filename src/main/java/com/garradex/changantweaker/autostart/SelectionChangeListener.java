/*
 * Mirrors a multi-choice dialog into a set: checking item which adds networks.get(which) to
 * selectedSsids, and unchecking removes it.
 */
package com.garradex.changantweaker.autostart;

import android.content.DialogInterface;

import java.util.List;
import java.util.Set;

/**
 * Слушатель изменений выбора в множественном списке.
 */
public final class SelectionChangeListener implements DialogInterface.OnMultiChoiceClickListener {

    public final Set selectedSsids;
    public final List networks;

    public SelectionChangeListener(List networks, Set selectedSsids) {
        this.selectedSsids = selectedSsids;
        this.networks = networks;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // networks must follow the dialog's item order; adding an element already in the set
        // changes nothing.
        if (isChecked) selectedSsids.add(networks.get(which)); else selectedSsids.remove(networks.get(which));
    }
}
