/*
 * Tears down the fragment's preview state when a dialog is dismissed.
 */
package com.garradex.changantweaker.ui.fragments

import android.content.DialogInterface

class DialogDismissListener(

    private val fragment: BaseTabFragment
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        // Clears the preview first, because once navigator is nulled the preview can no longer be
        // reached.
        fragment.navigator?.clearPreview()
        fragment.navigator = null
        fragment.zoneCallback = null
    }
}
