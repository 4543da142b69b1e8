/*
 * Wraps an install result callback and updates installed flags before forwarding the result.
 */
package com.garradex.changantweaker.skins

import com.garradex.changantweaker.data.model.SkinItem

class InstallSkinCallback(
    private val list: List<SkinItem>,
    private val item: SkinItem,
    private val callback: (Boolean) -> Unit
) : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        if (success) {
            // First clearing every flag in list leaves item as the only installed one.
            list.forEach { it.isInstalled = false }
            item.isInstalled = true
            item.fileName
        } else {
            item.fileName
        }
        // Forwards the result whether it succeeded or failed.
        callback(success)
    }
}
