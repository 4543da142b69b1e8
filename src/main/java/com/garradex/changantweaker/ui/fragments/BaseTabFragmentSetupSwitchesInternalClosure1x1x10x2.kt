package com.garradex.changantweaker.ui.fragments

import android.widget.Button
import android.widget.Switch
import com.garradex.changantweaker.data.model.SwitchConfig
import java.util.concurrent.atomic.AtomicReference

// Enables the apply button when the switch differs from its initial state
// or, for DALROVO_MANAGER, when a different animation selection is pending.
internal class BaseTabFragmentSetupSwitchesInternalClosure1x1x10x2(
    private val switchView: Switch,
    private val initialChecked: AtomicReference<Boolean?>,
    private val config: SwitchConfig,
    private val fragment: BaseTabFragment,
    private val applyButton: Button,
) : () -> Unit {
    override fun invoke() {
        val sw = switchView.isChecked
        val changed = (sw != initialChecked.get())
        val navigator = fragment.navigator
        val pending = (config.id == "DALROVO_MANAGER") && (navigator != null) &&
            (navigator.activeBootId != navigator.selectedTitle || navigator.activeShutId != navigator.selectedFolder)
        applyButton.isEnabled = changed || pending
    }
}
