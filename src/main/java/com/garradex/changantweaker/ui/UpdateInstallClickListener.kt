package com.garradex.changantweaker.ui

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * The download dialog's download/install button (DownloadDialogRunnable). Before the APK is there it starts the
 * download (StartDownloadAction), first asking for the right to install packages when the app lacks it (the download
 * then waits in MainActivity.pendingInstallAction for the answer, request 104); once the APK is there it hands the
 * file to the package installer.
 */
class UpdateInstallClickListener(
    private val apkFile: Ref.ObjectRef<File?>,
    private val activity: MainActivity,
    private val dialog: AlertDialog,
    private val downloading: Ref.BooleanRef,
    private val button: Button,
    private val progressBar: ProgressBar,
    private val progressText: TextView,
    private val url: String
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val file = apkFile.element
        if (file != null) {
            val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file)
            activity.startActivity(
                Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            dialog.dismiss()
            return
        }
        if (downloading.element) return
        val download = StartDownloadAction(downloading, button, progressBar, progressText, activity, url, apkFile)
        if (activity.packageManager.canRequestPackageInstalls()) {
            download()
        } else {
            activity.pendingInstallAction = download
            activity.startActivityForResult(
                Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${activity.packageName}")),
                activity.REQUEST_INSTALL_PERMISSION
            )
        }
    }
}
