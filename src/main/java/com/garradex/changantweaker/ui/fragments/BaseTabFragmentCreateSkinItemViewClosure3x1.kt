/*
 * Boolean callback whose invoke throws NullPointerException whatever flag it receives.
 */
package com.garradex.changantweaker.ui.fragments

internal class BaseTabFragmentCreateSkinItemViewClosure3x1 : (Boolean) -> Unit {
    override fun invoke(p: Boolean) {
        throw NullPointerException()
    }
}
