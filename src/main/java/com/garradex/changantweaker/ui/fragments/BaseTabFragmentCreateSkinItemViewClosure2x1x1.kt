package com.garradex.changantweaker.ui.fragments

internal class BaseTabFragmentCreateSkinItemViewClosure2x1x1 : (Int) -> Unit {
    override fun invoke(p: Int) {
        // Progress updates are ignored
    }
}
