/*
 * Singleton with no state, so every user shares one instance.
 */
package com.garradex.changantweaker.ui.fragments

// No-op callback.
internal object BaseTabFragmentSetupSwitchesInternalClosure1x1x10x4x1 : () -> Unit {
    override fun invoke() = Unit
}
