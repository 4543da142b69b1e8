/*
 * Hides the loading indicator as a no-argument callback; GONE also takes the container out of the
 * layout, unlike INVISIBLE.
 */
package com.garradex.changantweaker.autostart

import android.view.View
import android.widget.FrameLayout

/**
 * Действие для скрытия индикатора загрузки.
 */
internal class AutostartDialogShowClosure8(
    private val progressContainer: FrameLayout
) : () -> Unit {
    override fun invoke() {
        progressContainer.visibility = View.GONE
    }
}
