/*
 * Boolean callback that throws NullPointerException for both true and false.
 */
package com.garradex.changantweaker.ui.fragments

internal class BaseTabFragmentCreateSkinItemViewClosure2x1x2 : (Boolean) -> Unit {
    override fun invoke(p: Boolean) {
        throw NullPointerException()
    }
}
