/*
 * Clears the fragment's pendingRefresh flag and re-enables the button; with a null button, only
 * the flag is reset.
 */
package com.garradex.changantweaker.ui.fragments

import android.widget.Button

/**
 * 🔄 Сбрасывает флаг и снова включает кнопку
 */
internal class BaseTabFragmentShowAppVisibilityDialogClosure3x1(
    private val fragment: BaseTabFragment,
    private val btn: Button?
): () -> Unit {
    override fun invoke() {
        fragment.pendingRefresh = false
        btn?.isEnabled = true
    }
}
