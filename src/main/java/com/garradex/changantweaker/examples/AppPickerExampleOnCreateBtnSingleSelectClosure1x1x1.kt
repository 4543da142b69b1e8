/*
 * Shows a short toast naming the chosen package, so an instance works as any callback that takes
 * one package name.
 */
package com.garradex.changantweaker.examples

import android.content.Context
import android.widget.Toast

class AppPickerExampleOnCreateBtnSingleSelectClosure1x1x1(private val context: Context) : (String) -> Unit {
    override fun invoke(packageName: String) {
        Toast.makeText(
            context,
            "Выбрано приложение: $packageName",
            Toast.LENGTH_SHORT,
        ).show()
    }
}
