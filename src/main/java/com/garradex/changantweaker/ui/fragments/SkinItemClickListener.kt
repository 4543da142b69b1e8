/*
 * Handles a skin card's action button in one of two modes fixed at construction. Mode 0 deletes a
 * downloaded skin file or starts its download, and mode 1 installs the skin. itemsOrProgress holds
 * the ProgressBar in mode 0 and the skin list in mode 1, and each public constructor pairs a kind
 * with the matching payload. Work that finishes later is handed to closures that receive the
 * card's buttons, root view and fragment so they can update the card.
 */
package com.garradex.changantweaker.ui.fragments

import android.view.View
import android.widget.Button
import android.widget.GridLayout
import android.widget.ProgressBar
import android.widget.Toast
import com.garradex.changantweaker.R
import com.garradex.changantweaker.data.model.SkinItem
import com.garradex.changantweaker.skins.SkinMarketManager
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The constructor is private, so kind can only be set by the two constructors below, each together
 * with a payload of the matching type.
 */
class SkinItemClickListener private constructor(
    private val kind: Int = 0,
    private val actionButton: Button,
    private val rootView: View,
    private val fragment: BaseTabFragment,
    private val skinItem: SkinItem,
    private val reloadFlag: Boolean,
    private val secondaryButton: Button,
    private val itemsOrProgress: Any
) : View.OnClickListener {
    /**
     * Download/delete mode: kind 0, with the progress bar as payload and btnDelete2 as
     * secondaryButton.
     */
    constructor(rootView2: View,
    actionButton2: Button,
    btnDelete2: Button,
    progress2: ProgressBar,
    skinItem2: SkinItem,
    fragment2: BaseTabFragment,
    reloadFlag2: Boolean) : this(0, actionButton2, rootView2, fragment2, skinItem2, reloadFlag2, btnDelete2, progress2)
    /**
     * Install mode: kind 1, with the skin list as payload; the argument order differs from the
     * other constructor.
     */
    constructor(actionButton2: Button,
    rootView2: View,
    fragment2: BaseTabFragment,
    skinItem2: SkinItem,
    apps: List<Any?>,
    reloadFlag2: Boolean,
    secondaryButton2: Button) : this(1, actionButton2, rootView2, fragment2, skinItem2, reloadFlag2, secondaryButton2, apps)
    override fun onClick(v: View?) {
        when (kind) {
                0 -> {
                        if (skinItem.isDownloaded) {
                            // Удаляем
                            var deleted = false
                            try {
                                // A skin with a sourcePath is looked up in the local subfolder,
                                // any other skin in the dialogs folder itself. The root is read
                                // from the changantweaker.root system property on every click.
                                val file = if (skinItem.sourcePath != null) {
                                    File(System.getProperty("changantweaker.root", "") + "/resources/mtkdata/dialogs/local", skinItem.fileName)
                                } else {
                                    File(System.getProperty("changantweaker.root", "") + "/resources/mtkdata/dialogs", skinItem.fileName)
                                }
                                // delete() returns false when the file is missing or cannot be
                                // removed. isDownloaded is cleared only on true, so a failed
                                // delete leaves the card marked as downloaded.
                                deleted = file.delete()
                                if (deleted) {
                                    skinItem.isDownloaded = false
                                }
                            } catch (e: Exception) {
                                // Exceptions such as SecurityException are reported the same way
                                // as a false result.
                                deleted = false
                            }
                            if (deleted) {
                                Toast.makeText(fragment.requireContext(), "Тема удалена", Toast.LENGTH_SHORT).show()
                                // Rebinding redraws the card's buttons from the now-cleared
                                // isDownloaded flag.
                                BaseTabFragment.bindSkinButtons(skinItem, actionButton, reloadFlag, secondaryButton, rootView)
                            } else {
                                Toast.makeText(fragment.requireContext(), "Ошибка удаления", Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            // Скачиваем
                            actionButton.text = "Загружается..."
                            // The button is disabled before the coroutine starts, so a second tap
                            // cannot launch another download of the same skin.
                            actionButton.isEnabled = false
                            val progress_bar = itemsOrProgress as ProgressBar
                            progress_bar.visibility = View.VISIBLE
                            // The bar is reset to 0 so no earlier value shows when the download
                            // begins.
                            progress_bar.progress = 0
                            // The scope is created fresh rather than taken from the fragment, so
                            // leaving the fragment does not cancel it. Because it runs on Main,
                            // the closure itself must move blocking work off that thread.
                            CoroutineScope(Dispatchers.Main).launch(
                                block = BaseTabFragmentCreateSkinItemViewV2Closure3x1(fragment,
                                    skinItem,
                                    progress_bar,
                                    actionButton,
                                    reloadFlag,
                                    secondaryButton,
                                    rootView)
                            )
                        }
                    }
                else -> {
                        // The cast is unchecked: the list arrives as List<Any?>, so a non-SkinItem
                        // element fails only when it is used, not here.
                        val apps = itemsOrProgress as List<SkinItem>
                        // The original label is kept so the completion closure can put it back.
                        val prevText = actionButton.text
                        actionButton.text = "Устанавливается..."
                        actionButton.isEnabled = false
                        // Sibling cards are blocked only when the card's direct parent is a
                        // GridLayout; otherwise grid is null and only this button is disabled.
                        val grid = (rootView.parent as? GridLayout)
                        // Block the action buttons of all cards while installing
                        grid?.let {
                            val count = it.childCount
                            // Every card in the grid, this one included, loses its btn_action, and
                            // cards without that id are skipped by the safe call.
                            for (i in 0 until count) { 
                                val card = it.getChildAt(i)
                                card.findViewById<Button>(R.id.btn_action)?.isEnabled = false
                            }
                        }
                        // The completion closure receives grid and prevText along with the card
                        // views, so it holds every view changed above.
                        SkinMarketManager.installSkin(fragment.requireContext(),
                            skinItem,
                            apps,
                            BaseTabFragmentCreateSkinItemViewV2Closure4x2(actionButton,
                                prevText,
                                fragment,
                                grid,
                                apps,
                                reloadFlag,
                                skinItem,
                                secondaryButton,
                                rootView))
                    }
            }
    }
}
