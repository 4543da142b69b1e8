package com.garradex.changantweaker.examples

import android.widget.Toast

class AppPickerExampleOnCreateMultiSelectButtonClosure1x1x1 : (List<String>) -> Unit {
    override fun invoke(packageNames: List<String>) {
        Toast.makeText(
            null,
            "Выбрано приложений: ${packageNames.size}",
            Toast.LENGTH_SHORT,
        ).show()
    }
}
