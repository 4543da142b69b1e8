/*
 * Applies an outcome to views, with mode deciding what the generic View and Any arguments mean.
 * Mode 0 turns the download dialog into an install button, or back to its idle state, and then
 * passes the file to the callback. Any other mode turns an image slot in a tab fragment into a
 * fixed placeholder icon and clears the shared busy flag.
 */
package com.garradex.changantweaker.ui

import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garradex.changantweaker.ui.fragments.BaseTabFragment
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * При mode 0 обновляет диалог скачивания по результату загрузки,
 * иначе ставит во фрагменте изображение-заглушку.
 *
 * @param target Скачанный файл (mode 0) или [BaseTabFragment].
 * @param button Кнопка скачивания или контейнер изображения.
 * @param progressBar Прогресс загрузки или изображение.
 * @param progressText Текст статуса или скрываемое изображение.
 * @param callback Коллбек загрузки (mode 0) или флаг занятости.
 * @param mode Тип действия.
 */
class DownloadResultRunnable(
    private val target: Any?,
    private val button: View,
    private val progressBar: View,
    private val progressText: View,
    private val callback: Any,
    private val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                val btn = button as Button
                val progress = progressBar as ProgressBar
                val tvProgressText = progressText as TextView
                val onDownloadedCallback = callback as (java.io.File?) -> Unit
                val apkFile = target as File?

                if (apkFile != null) {
                    btn.text = "Установить"
                    btn.isEnabled = true
                    progress.visibility = View.INVISIBLE
                    tvProgressText.text = "Скачивание завершено"
                } else {
                    btn.isEnabled = true
                    progress.visibility = View.INVISIBLE
                    tvProgressText.visibility = View.INVISIBLE
                    tvProgressText.text = ""
                }
                // Called in both branches, with null after a failure.
                onDownloadedCallback.invoke(apkFile)
            }
            else -> {
                val context: Fragment? = target as BaseTabFragment?
                val busy = callback as Ref.BooleanRef

                // target must be a non-null fragment that is attached to a context, otherwise this
                // line throws.
                val res = context!!.requireContext()

                val density = res.getResources().displayMetrics.density

                // A 120 dp square with a 16 dp bottom margin; at density 2.0 that is 240 px and 32
                // px.
                val sizePx = (120 * density).toInt()

                val marginPx = (16 * density).toInt()

                val lp = LinearLayout.LayoutParams(sizePx, sizePx).apply {
                    bottomMargin = marginPx

                    gravity = Gravity.CENTER_HORIZONTAL
                }

                // These params assume the container sits in a LinearLayout, and the params below
                // assume the image sits in a FrameLayout.
                button.setLayoutParams(lp)

                val pLp = FrameLayout.LayoutParams(sizePx, sizePx, Gravity.CENTER)

                val image = progressBar as ImageView

                image.setLayoutParams(pLp)

                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE)

                image.setImageResource(android.R.drawable.ic_menu_report_image)

                val text = progressText as ImageView

                text.setVisibility(View.GONE)

                // The placeholder is made non-clickable, and busy is cleared last so new work
                // starts only after the views are set.
                image.setClickable(false)

                busy.element = false
            }
        }
    }
}
