/*
 * Enables the button and records a pending flag whenever the switch differs from its initial
 * value.
 */
package com.garradex.changantweaker.ui.fragments

import android.widget.Button
import android.widget.CompoundButton
import java.util.concurrent.atomic.AtomicReference

class SwitchCheckListener(
    val button: Button,
    val initialState: AtomicReference<Boolean?>,
    val pendingState: AtomicReference<Boolean?>,
    val fragment: BaseTabFragment
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        // The button is only usable while the switch differs from its initial state
        button.isEnabled = isChecked != initialState.get()
        // Uses the same comparison as the button; a null initial state always counts as differing,
        // which gives true.
        pendingState.set(isChecked != initialState.get())

        // The fragment is notified after every toggle, even when the result is unchanged.
        fragment.zoneCallback?.invoke()
    }
}
