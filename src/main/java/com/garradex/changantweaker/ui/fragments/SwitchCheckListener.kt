package com.garradex.changantweaker.ui.fragments

import android.widget.Button
import android.widget.CompoundButton
import kotlin.jvm.internal.Ref

class SwitchCheckListener(
    val button: Button,
    val initialState: Ref.BooleanRef,
    val pendingState: Ref.BooleanRef,
    val fragment: BaseTabFragment
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        // The button is only usable while the switch differs from its initial state
        button.isEnabled = isChecked != initialState.element
        pendingState.element = isChecked != initialState.element

        fragment.zoneCallback?.invoke()
    }
}
