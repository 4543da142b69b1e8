/*
 * Copies each checked-state change of a compound button into a shared AtomicReference that other
 * code reads; the button argument is ignored.
 */
package com.garradex.changantweaker.ui.fragments

import android.widget.CompoundButton
import java.util.concurrent.atomic.AtomicReference

class CheckedStateListener(private val currentChecked: AtomicReference<Boolean?>) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        currentChecked.set(isChecked)
    }
}
