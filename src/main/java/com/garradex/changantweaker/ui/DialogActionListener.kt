/*
 * Handles button clicks for dialogs built with it, choosing the action by the numeric id. Ids 0 to
 * 3 cast host to MainActivity and change its state or close it. Any other id treats host as a
 * no-argument callback.
 */
package com.garradex.changantweaker.ui

import android.content.DialogInterface
import android.content.SharedPreferences

/**
 * Универсальный слушатель для кнопок AlertDialog в классе [MainActivity].
 *
 * @param id Целочисленный идентификатор типа действия диалога.
 * @param host Объект, на котором вызывается логика (обычно [MainActivity]).
 */
class DialogActionListener(
    private val id: Int,
    private val host: Any
) : DialogInterface.OnClickListener {
    override fun onClick(dlg: DialogInterface, which: Int) {
        when (id) {
            0 -> {
                val act = host as MainActivity
                // Acceptance is stored before bindViews runs; apply() writes to disk
                // asynchronously, but the in-memory value can be read at once.
                act.preferencesManager.prefs.edit().putBoolean("license_accepted", true).apply()
                dlg.dismiss()
                act.bindViews()
            }
            1 -> {
                val act = host as MainActivity
                dlg.dismiss()
                act.finish()
            }
            2 -> {
                val act = host as MainActivity
                dlg.dismiss()
                act.finish()
            }
            3 -> {
                val act = host as MainActivity
                dlg.dismiss()
                act.updateInProgress = true
            }
            else -> {
                // Unchecked cast, so host must be a () -> Unit for these ids; the callback runs
                // before the dialog closes.
                val onOk = host as () -> Unit
                onOk.invoke()
                dlg.dismiss()
            }
        }
    }
}
