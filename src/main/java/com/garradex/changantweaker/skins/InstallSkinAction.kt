/*
 * Wraps a SkinItem as a no-argument function.
 */
package com.garradex.changantweaker.skins

import com.garradex.changantweaker.data.model.SkinItem

class InstallSkinAction(private val item: SkinItem) : () -> Unit {

    override fun invoke() {
        item.fileName
    }
}
