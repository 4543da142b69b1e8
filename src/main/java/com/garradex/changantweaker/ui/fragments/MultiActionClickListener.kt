/*
 * Handles three unrelated click actions chosen by mode, and casts payload and owner to the types
 * that mode expects. Mode 0 opens AutostartDialog from a config map, mode 1 shows a skin preview
 * full screen, and any other mode dismisses an AlertDialog once. A payload or owner of the wrong
 * type for the mode fails with a ClassCastException when the view is clicked.
 */
package com.garradex.changantweaker.ui.fragments

import android.app.Dialog
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.garradex.changantweaker.R
import com.garradex.changantweaker.autostart.AutostartDialog
import com.garradex.changantweaker.data.model.SkinItem
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MultiActionClickListener : View.OnClickListener {

    private val mode: Int
    private val payload: Any?
    private val owner: Any?

    constructor(mode: Int, payload: Any?, owner: Any?) {
        this.mode = mode
        this.payload = payload
        this.owner = owner
    }

    /**
     * Shorter form for the skin preview that fixes mode to 1.
     */
    constructor(owner: BaseTabFragment, payload: SkinItem) : this(1, payload, owner)

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                val typeObj = payload as Map<String, Any?>
                val fragment = owner as BaseTabFragment
                // max_items may be any Number, so 3.0 becomes 3; a missing or non-numeric value
                // gives 1.
                val maxCount = (typeObj["max_items"] as? Number)?.toInt()
                    ?: 1
                val dialog = AutostartDialog(fragment.requireContext(), maxCount, AutostartDismissCallback(fragment))
                dialog.show()
            }
            1 -> {
                val fragment = owner as BaseTabFragment
                val skin = payload as SkinItem
                val previewUrl = skin.previewUrl
                val dialogFull = Dialog(fragment.requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen)
                dialogFull.setContentView(R.layout.dialog_fullscreen_preview)
                val fullImageView = dialogFull.findViewById<ImageView>(R.id.full_screen_image)
                val closeButton = dialogFull.findViewById<ImageButton>(R.id.close_button)

                try {
                    // The image loads on an IO coroutine; the catch covers only exceptions thrown
                    // while launching, not those thrown inside the block.
                    CoroutineScope(Dispatchers.IO).launch(block = BaseTabFragmentShowFullscreenImageClosure(previewUrl, fullImageView))
                } catch (e: Exception) {
                    fullImageView.setImageResource(R.drawable.ic_more)
                }

                // Both the close button and a tap on the image dismiss the dialog.
                closeButton.setOnClickListener(DialogDismissClickListener(dialogFull, 0))
                fullImageView.setOnClickListener(DialogDismissClickListener(dialogFull, 1))

                dialogFull.show()
            }
            else -> {
                val confirmedClicked = payload as AtomicReference<Boolean?>
                val confirmDialog = owner as AlertDialog
                // The flag makes repeated clicks dismiss the dialog only once, and it stays true
                // afterwards.
                if (confirmedClicked.get() != true) {
                    confirmedClicked.set(true)
                    confirmDialog.dismiss()
                }
            }
        }
    }
}
