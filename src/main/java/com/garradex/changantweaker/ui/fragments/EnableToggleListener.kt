/*
 * Checked-change listener that enables toggleTarget and stores true in resultState only when the
 * new checked state differs from the value held in checkedState; both mode branches act the same.
 * For example, stored true and now unchecked gives false != true, so the target is enabled. A null
 * stored value always counts as different.
 */
package com.garradex.changantweaker.ui.fragments

import android.widget.Button
import android.widget.CompoundButton
import java.util.concurrent.atomic.AtomicReference

class EnableToggleListener(
    private val toggleTarget: Button,
    private val checkedState: AtomicReference<Boolean?>,
    private val resultState: AtomicReference<Boolean?>,
    private val mode: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (mode) {
            0 -> {
                toggleTarget.isEnabled = isChecked != checkedState.get()
                resultState.set(isChecked != checkedState.get())
            }
            else -> {
                toggleTarget.isEnabled = isChecked != checkedState.get()
                resultState.set(isChecked != checkedState.get())
            }
        }
    }
}
