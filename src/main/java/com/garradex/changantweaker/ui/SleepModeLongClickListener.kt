/*
 * Shows a yes/no confirmation on a long press. Yes goes to the navigation DialogActionListener
 * with id 9; No only closes the dialog.
 */
package com.garradex.changantweaker.ui

import android.app.AlertDialog
import android.view.View
import com.garradex.changantweaker.navigation.DialogActionListener

/**
 * Слушатель для долгого нажатия (long click) на кнопку/элемент Sleep Mode.
 *
 * @param activity [MainActivity].
 */
class SleepModeLongClickListener(
    private val activity: MainActivity
) : View.OnLongClickListener {

    override fun onLongClick(v: View?): Boolean {
        AlertDialog.Builder(activity)
            .setTitle("Sleep Mode")
            .setMessage("Перевести ГУ в спящий режим?")
            .setPositiveButton("Да", DialogActionListener(9))
            .setNegativeButton("Нет", null)
            .show()
        // Returning true consumes the long press, so a regular click does not fire afterwards.
        return true
    }
}
