/*
 * Builds and shows the update download dialog: it inflates the layout, fills in the version lines
 * and wires up the download and cancel buttons. The two button listeners work together through Ref
 * holders created here, a nullable APK file and a downloading flag. Both listeners keep these
 * holders for as long as the dialog exists, so a change made by one is seen by the other.
 */
package com.garradex.changantweaker.ui

import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.garradex.changantweaker.R
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Запускает диалог загрузки обновления.
 *
 * @param activity [MainActivity], в котором отображается диалог.
 * @param newVersion Строка с версией для отображения в диалоге.
 * @param downloadUrl Ссылка на скачивание APK.
 */
class DownloadDialogRunnable(
    private val activity: MainActivity,
    private val newVersion: String,
    private val downloadUrl: String
): Runnable {
    override fun run() {
        val inflater = activity.layoutInflater
        // Inflated with no parent, so the dialog, not a parent view group, hosts the view.
        val view = inflater.inflate(R.layout.dialog_download, null)
        // The dialog is not cancelable, so back presses and outside taps leave it open; only the
        // button listeners dismiss it.
        val builder = AlertDialog.Builder(activity)
            .setView(view)
            .setCancelable(false)
        val dialog = builder.create()
        val tvCurrentVersion = view.findViewById<TextView>(R.id.tv_current_version)
        val tvNewVersion = view.findViewById<TextView>(R.id.tv_new_version)
        val progressDownload = view.findViewById<ProgressBar>(R.id.progress_download)
        val tvProgressText = view.findViewById<TextView>(R.id.tv_progress_text)
        val btnDownload = view.findViewById<Button>(R.id.btn_download)
        val btnCancel = view.findViewById<Button>(R.id.btn_cancel)
        tvCurrentVersion.text = "Текущая версия: v27.0"
        tvNewVersion.text = "Новая версия: $newVersion"
        // Both holders go to the install listener, and downloadingRef also goes to the cancel
        // listener, so they share one download state.
        val apkFileRef = Ref.ObjectRef<File?>()
        val downloadingRef = Ref.BooleanRef()
        btnDownload.setOnClickListener(
            UpdateInstallClickListener(
                apkFileRef,
                activity,
                dialog,
                downloadingRef,
                btnDownload,
                progressDownload,
                tvProgressText,
                downloadUrl
            )
        )
        btnCancel.setOnClickListener(DownloadCancelClickListener(
            downloadingRef,
            activity,
            dialog
        ))
        dialog.show()
        // Sized after show(), when the window applies its own layout; 600 dp is, e.g., 900 px at
        // density 1.5.
        dialog.window?.setLayout((600 * activity.resources.displayMetrics.density).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
