/*
 * Shows a short toast with only the count of chosen packages, and works as a callback taking a
 * list of names.
 */
package com.garradex.changantweaker.examples

import android.content.Context
import android.widget.Toast

class AppPickerExampleOnCreateMultiSelectButtonClosure1x1x1(private val context: Context) : (List<String>) -> Unit {
    override fun invoke(packageNames: List<String>) {
        Toast.makeText(
            context,
            "Выбрано приложений: ${packageNames.size}",
            Toast.LENGTH_SHORT,
        ).show()
    }
}
