/*
 * Suspend block that starts a skin download through SkinMarketManager.downloadSkin and passes it
 * two callbacks built from the captured views. SkinItemViewProgressUpdater writes each Int it
 * receives into the progress bar. SkinItemViewInstallResult hides that bar, resets the action
 * button and rebinds the card's buttons once it is told whether the download succeeded.
 */
package com.garradex.changantweaker.ui.fragments

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import com.garradex.changantweaker.data.model.SkinItem
import com.garradex.changantweaker.skins.SkinMarketManager
import kotlinx.coroutines.CoroutineScope

internal class BaseTabFragmentCreateSkinItemViewV2Closure3x1(
    private val fragment: BaseTabFragment,
    private val skinItem: SkinItem,
    private val progressBar: ProgressBar,
    private val actionButton: Button,
    private val isDownloaded: Boolean,
    private val deleteButton: Button,
    private val card: View
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        SkinMarketManager.downloadSkin(
            fragment.requireContext(),
            skinItem,
            SkinItemViewProgressUpdater(progressBar),
            SkinItemViewInstallResult(
                progressBar,
                actionButton,
                fragment,
                skinItem,
                isDownloaded,
                deleteButton,
                card
            )
        )
    }
}
