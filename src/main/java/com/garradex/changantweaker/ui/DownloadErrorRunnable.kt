package com.garradex.changantweaker.ui

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

/**
 * Runnable для показа ошибок загрузки.
 *
 * @param activity [MainActivity].
 * @param errorMessage Сообщение об ошибке.
 * @param downloadButton Кнопка скачивания.
 * @param progressBar Прогресс загрузки.
 * @param progressText Текст статуса.
 * @param onDownloaded Коллбек результата загрузки.
 */
class DownloadErrorRunnable(
    private val activity: MainActivity,
    private val errorMessage: String,
    private val downloadButton: Button,
    private val progressBar: ProgressBar,
    private val progressText: TextView,
    private val onDownloaded: (java.io.File?) -> Unit
) : Runnable {
    override fun run() {
        Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show()

        // Разблокируем кнопку скачивания и сбрасываем прогресс.
        downloadButton.isEnabled = true

        progressBar.visibility = View.INVISIBLE

        progressText.visibility = View.INVISIBLE

        progressText.text = ""

        // Возвращаем null, показывая, что загрузка не удалась.
        onDownloaded.invoke(null)
    }
}
