/*
 * Shows a script-output dialog that the user cannot dismiss at first. append and appendLine only
 * post LogUpdateRunnable work to a main-thread handler, and that work updates log, logView and
 * scrollView. Messages posted before show still go into log and appear with the next update once
 * logView exists. A step-0 DialogUpdateRunnable later makes the dialog cancellable.
 */
package com.garradex.changantweaker.navigation

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.garradex.changantweaker.R

class ScriptLogDialog(val context: Context) {
    var dialog: AlertDialog? = null
    var logView: TextView? = null
    var closeButton: Button? = null
    var scrollView: ScrollView? = null
    val title = "Выполнение скрипта"
    /**
     * Bound to the main looper, so every posted update touches views on the UI thread.
     */
    val handler = Handler(Looper.getMainLooper())
    val log = StringBuilder()

    fun appendLine(message: String){
        handler.post(LogUpdateRunnable(this, message, 0))
    }

    fun append(message: String){
        handler.post(LogUpdateRunnable(this, message, 1))
    }

    fun show() {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_script_log, null)
        val titleView: TextView = dialogView.findViewById(R.id.title)
        scrollView = dialogView.findViewById(R.id.sv)

        logView = dialogView.findViewById(R.id.log_text)
        closeButton = dialogView.findViewById(R.id.btn_close)

        titleView.text = title
        // The listener reads dialog only when the button is clicked, and show has assigned it by
        // then.
        closeButton?.setOnClickListener { dialog!!.dismiss() }

        // setCancelable(false) blocks back-press and outside-touch dismissal until step 0 of
        // DialogUpdateRunnable turns it back on.
        dialog = AlertDialog.Builder(context)
            .setView(
                dialogView
            ).setCancelable(false)
            .create()

        dialog!!.show()
    }
}
