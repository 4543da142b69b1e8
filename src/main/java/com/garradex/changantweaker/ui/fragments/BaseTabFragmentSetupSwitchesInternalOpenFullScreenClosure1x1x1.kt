/*
 * Shows a pack's preview picture in a full-screen dialog. It first sets a gallery placeholder,
 * then loads cfg.picture from packDir, or shows a broken-image icon if the file is absent. Tapping
 * the image closes the dialog.
 */
package com.garradex.changantweaker.ui.fragments

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.garradex.changantweaker.R
import com.garradex.changantweaker.data.model.SwitchConfig
import java.io.File

/**
 * 🖼️ Отображает превью во весь экран
 */
internal class BaseTabFragmentSetupSwitchesInternalOpenFullScreenClosure1x1x1(
    private val inflater: LayoutInflater,
    private val packDir: File,
    private val cfg: SwitchConfig,
    private val fragment: BaseTabFragment
): () -> Unit {
    override fun invoke() {
        val view = inflater.inflate(R.layout.dialog_fullscreen_image, null)
        val iv = view.findViewById<ImageView>(R.id.fullscreen_image)
        iv.setImageResource(android.R.drawable.ic_menu_gallery)
        
        // Загружаем превью
        val bmpFile = packDir.resolve(cfg.picture!!)
        if (bmpFile.exists()) {
            // Decoding runs on the calling thread, and decodeFile returns null for data it cannot
            // decode, which then replaces the placeholder.
            val bmp = BitmapFactory.decodeFile(bmpFile.absolutePath)
            iv.setImageBitmap(bmp)
        } else {
            iv.setImageResource(android.R.drawable.ic_menu_report_image)
        }

        // Создаём диалог
        val builder = AlertDialog.Builder(fragment.requireContext()).apply { setView(view); setCancelable(true) }
        val dialog = builder.create()
        view.setOnClickListener { dialog.dismiss() }
        dialog.show()
        // The size is applied after show(), once the window exists, so it overrides the dialog's
        // default width and height.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // This clears the decor padding so the image can reach the screen edges.
        dialog.window?.decorView?.setPadding(0,0,0,0)
    }
}
