/*
 * Download completion callback. It hides the progress bar, labels the action button "delete" and
 * enables it, shows a success or failure toast, and finally passes the card's views to
 * BaseTabFragment.bindSkinButtons.
 */
package com.garradex.changantweaker.ui.fragments

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import com.garradex.changantweaker.data.model.SkinItem

internal class SkinItemViewInstallResult(
    private val progressBar: ProgressBar,
    private val actionButton: Button,
    private val fragment: BaseTabFragment,
    private val skinItem: SkinItem,
    private val isDownloaded: Boolean,
    private val deleteButton: Button,
    private val card: View
) : (Boolean) -> Unit {
    override fun invoke(p: Boolean) {
        progressBar.visibility = View.GONE
        // The label and enabled state are set before p is checked, so a failed download also
        // leaves the button enabled.
        actionButton.text = "Удалить"
        actionButton.isEnabled = true
        if (p) {
            Toast.makeText(fragment.requireContext(), "Тема загружена", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(fragment.requireContext(), "Ошибка загрузки", Toast.LENGTH_SHORT).show()
        }
        BaseTabFragment.bindSkinButtons(skinItem, actionButton, isDownloaded, deleteButton, card)
    }
}
