/*
 * Builds the skin selection grid from the skins list in map. Each entry becomes a SkinItem, and
 * local paths whose file no longer exists are dropped. The list is merged through
 * SkinMarketManager.syncWithLocal, and each merged skin is marked installed by matching its file
 * name against the profile setting. The spinner is then hidden, and either an empty-state message
 * is shown or one card per skin is inflated into a two-column GridLayout, each card starting its
 * own preview load and getting apply and delete click handlers.
 */
package com.garradex.changantweaker.ui.fragments

import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.garradex.changantweaker.R
import com.garradex.changantweaker.data.model.SkinItem
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.launch

internal class SkinGridLoader(
    private val map: Map<String, Any?>,
    private val fragment: BaseTabFragment,
    private val progressBar: ProgressBar,
    private val container: ViewGroup,
    private val card: java.util.concurrent.atomic.AtomicReference<Boolean?>,
) {
    suspend fun load() {
        // A missing or non-list skins value becomes an empty list, which ends in the empty-state
        // message.
        val skinList = map["skins"] as? List<Map<*, *>> ?: emptyList()
        val basicSkins = mutableListOf<SkinItem>()

        for (raw in skinList) {
            val rawName = raw["name"] as? String
            val rawPath = raw["path"] as? String ?: ""

            // Absolute local paths must exist on disk; everything else is treated as a remote skin
            val skin: SkinItem? = if (rawPath.startsWith("/") && !rawPath.startsWith("http", ignoreCase = true)) {
                // For /sdcard/skins/blue.zip the file name is blue.zip, and the preview is the
                // file blue.zip.png in the same directory.
                val fileName = rawPath.substringAfterLast("/")
                val localFile = File(rawPath)
                if (localFile.exists()) {
                    SkinItem(
                        name = if (!rawName.isNullOrEmpty()) rawName else fileName,
                        path = localFile.absolutePath,
                        fileName = fileName,
                        previewUrl = File(localFile.parentFile, "$fileName.png").absolutePath,
                        isInstalled = false,
                        previewRequiresAuth = false,
                        sourcePath = localFile.absolutePath,
                    )
                } else {
                    localFile.absolutePath
                    null
                }
            } else {
                // Remote entries keep rawPath as the URL, and their preview URL is rawPath with
                // .png appended; an empty path gives an empty file name and, when there is no name
                // either, an empty display name.
                val fileName = rawPath.substringAfterLast("/")
                SkinItem(
                    name = if (rawName.isNullOrEmpty()) fileName else rawName,
                    path = rawPath,
                    fileName = fileName,
                    previewUrl = "$rawPath.png",
                    isInstalled = false,
                    previewRequiresAuth = false,
                    sourcePath = null,
                )
            }

            if (skin != null) {
                basicSkins += skin
            }
        }

        val merged = com.garradex.changantweaker.skins.SkinMarketManager.syncWithLocal(basicSkins)
        val ctx = fragment.requireContext()
        // The profile is looked up in System, then Secure, then Global settings, and the first
        // non-null value wins; any exception thrown by the lookup counts as no profile.
        val profile = try {
            Settings.System.getString(ctx.contentResolver, "ca.mtkdata.profile")
                ?: Settings.Secure.getString(ctx.contentResolver, "ca.mtkdata.profile")
                ?: Settings.Global.getString(ctx.contentResolver, "ca.mtkdata.profile")
        } catch (_: Exception) {
            null
        }
        // Null, empty and "default" all become the literal "default". Otherwise a skin is marked
        // installed when the profile text contains its fileName, so a profile containing blue.zip
        // marks the skin named blue.zip as installed.
        val profileStr = if (profile.isNullOrEmpty() || profile == "default") "default" else profile
        for (skin in merged) {
            skin.isInstalled = skin.fileName.isNotEmpty() && profileStr.contains(skin.fileName)
            skin.fileName
        }

        progressBar.visibility = View.GONE

        if (merged.isEmpty()) {
            container.addView(
                TextView(fragment.requireContext()).apply {
                    text = "Нет доступных тем"
                    gravity = Gravity.CENTER
                    setPadding(
                        fragment.dpToPx(16),
                        fragment.dpToPx(16),
                        fragment.dpToPx(16),
                        fragment.dpToPx(16),
                    )
                },
            )
            return
        }

        val grid = android.widget.GridLayout(fragment.requireContext()).apply {
            columnCount = 2
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
        }

        for (skin in merged) {
            // Read from the shared ref once per card and passed to bindSkinButtons and to both
            // click listeners.
            val cardValue = card.get() == true
            val skinCard = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.item_skin, null)
            val imageSkin = skinCard.findViewById<ImageView>(R.id.image_skin)
            val textName = skinCard.findViewById<TextView>(R.id.text_skin_name)
            val textFile = skinCard.findViewById<TextView>(R.id.text_skin_file)
            val applyButton = skinCard.findViewById<Button>(R.id.button_apply_skin)
            val deleteButton = skinCard.findViewById<Button>(R.id.button_delete_skin)

            textName.text = skin.name
            textFile.text = skin.fileName
            BaseTabFragment.bindSkinButtons(skin, applyButton, cardValue, deleteButton, skinCard)

            val progressImage = skinCard.findViewById<ProgressBar>(R.id.progress_skin_image).apply {
                visibility = View.VISIBLE
            }

            // Each preview loads in its own main-dispatcher coroutine, so the grid is added
            // without waiting for images; the card's image spinner was made visible just before
            // this.
            CoroutineScope(currentCoroutineContext() + Dispatchers.Main).launch {
                BaseTabFragmentCreateSkinItemViewV2Closure(fragment, skin, progressImage, imageSkin).invoke(this)
            }

            imageSkin.setOnClickListener(MultiActionClickListener(fragment, skin))

            val progressApply = skinCard.findViewById<ProgressBar>(R.id.progress_apply)
            // Apply and delete use two SkinItemClickListener constructors that differ in argument
            // order; only the delete listener gets the whole merged list.
            applyButton.setOnClickListener(
                SkinItemClickListener(skinCard, applyButton, deleteButton, progressApply, skin, fragment, cardValue)
            )

            deleteButton.setOnClickListener(
                SkinItemClickListener(deleteButton, skinCard, fragment, skin, merged, cardValue, applyButton)
            )

            val gridParams = android.widget.GridLayout.LayoutParams().apply {
                // Width 0 combined with a column weight of 1 makes GridLayout split the row evenly
                // between the two columns.
                width = 0
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                columnSpec = android.widget.GridLayout.spec(android.widget.GridLayout.UNDEFINED, 1f)
                setMargins(fragment.dpToPx(4), fragment.dpToPx(4), fragment.dpToPx(4), fragment.dpToPx(4))
            }
            skinCard.layoutParams = gridParams
            grid.addView(skinCard)
        }

        // The grid is attached only after every card has been added to it.
        container.addView(grid)
    }
}
