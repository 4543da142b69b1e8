/*
 * Suspend block that requests a skin's preview through SkinMarketManager.loadPreview, handing it a
 * SkinItemViewImageCallback bound to the card's progress bar and image view.
 */
package com.garradex.changantweaker.ui.fragments

import android.widget.ImageView
import android.widget.ProgressBar
import com.garradex.changantweaker.data.model.SkinItem
import com.garradex.changantweaker.skins.SkinMarketManager
import kotlinx.coroutines.CoroutineScope

internal class BaseTabFragmentCreateSkinItemViewV2Closure(
    private val fragment: BaseTabFragment,
    private val skinItem: SkinItem,
    private val progressBar: ProgressBar,
    private val imageView: ImageView
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // requireContext throws IllegalStateException if the fragment is no longer attached when
        // this block runs.
        val context = fragment.requireContext()
        SkinMarketManager.loadPreview(context, skinItem, SkinItemViewImageCallback(progressBar, imageView))
    }
}
