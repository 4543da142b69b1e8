package com.garradex.changantweaker.examples

import android.widget.Toast

class AppPickerExampleOnCreateBtnSingleSelectClosure1x1x1 : (String) -> Unit {
    override fun invoke(packageName: String) {
        Toast.makeText(
            null,
            "Выбрано приложение: $packageName",
            Toast.LENGTH_SHORT,
        ).show()
    }
}
