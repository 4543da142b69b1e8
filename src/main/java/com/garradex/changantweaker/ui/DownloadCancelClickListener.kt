/*
 * Handles the download dialog's cancel button. While a download is running, it asks for
 * confirmation in a second, styled dialog; otherwise it closes the download dialog at once. The
 * shared downloading flag decides which branch runs, so the code that runs the download must keep
 * that flag current.
 */
package com.garradex.changantweaker.ui

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.garradex.changantweaker.R
import com.garradex.changantweaker.navigation.DialogActionListener
import kotlin.jvm.internal.Ref

/**
 * Слушатель для кнопки "Отмена" в диалоге скачивания.
 *
 * @param downloading Флаг текущего статуса скачивания.
 * @param activity [MainActivity].
 * @param dialog Диалог скачивания.
 */
class DownloadCancelClickListener(
    private val downloading: Ref.BooleanRef,
    private val activity: MainActivity,
    private val dialog: AlertDialog
) : View.OnClickListener {
    override fun onClick(v: View) {
        // downloading is a reference shared with the download side and is read at click time, so
        // it reflects the current state.
        if (downloading.element) {
            // On confirm, the navigation DialogActionListener receives id 4 with this action for
            // the download dialog; declining uses id 5 with no action.
            val onConfirmCancel = CancelDownloadAction(dialog)
            AlertDialog.Builder(activity)
                .setTitle("Отменить скачивание?")
                .setMessage("Скачивание еще не завершено. Вы уверены, что хотите отменить?")
                .setPositiveButton("Да, отменить", DialogActionListener(4, onConfirmCancel))
                .setNegativeButton("Продолжить скачивание", DialogActionListener(5))
                .show()
                .apply {
                    // Width is 600 dp in pixels, e.g. 1200 px at density 2.0; height follows the
                    // content.
                    window?.setLayout(
                        (600 * activity.resources.displayMetrics.density).toInt(),
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    findViewById<TextView>(android.R.id.message)?.textSize = 18f
                    // Buttons are styled only after show(), since getButton returns null until the
                    // dialog is shown; the ?. guards skip a missing button.
                    getButton(AlertDialog.BUTTON_POSITIVE)?.apply {
                        setTextColor(activity.getColor(R.color.white))
                        setBackgroundColor(activity.getColor(R.color.red_status))
                    }
                    getButton(AlertDialog.BUTTON_NEGATIVE)?.apply {
                        setTextColor(activity.getColor(R.color.text_secondary))
                        setBackgroundColor(activity.getColor(R.color.button_action))
                    }
                }
        } else {
            dialog.dismiss()
        }
    }
}
