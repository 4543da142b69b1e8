/*
 * Suspend block that reports the outcome of an ImportResult on the UI. When shouldShowResult
 * allows it, a Success shows a toast and asks the fragment's navigator, if present, to reload. A
 * Failed opens a dialog whose message is the failure's reason.
 */
package com.garradex.changantweaker.ui.fragments

import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import dalrovo.Failed
import dalrovo.ImportResult
import dalrovo.Success
import com.garradex.changantweaker.navigation.DialogActionListener
import kotlinx.coroutines.CoroutineScope

internal class BaseTabFragmentHandleDalroVoImportClosure1x1(
    private val fragment: BaseTabFragment,
    private val result: ImportResult,
    private val context: Context
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Returns before touching the UI when the fragment reports that the result should not be
        // shown.
        if (!fragment.shouldShowResult()) {
            return
        }
        // An ImportResult that is neither Success nor Failed is ignored.
        if (result is Success) {
            Toast.makeText(context, "Анимация добавлена", Toast.LENGTH_SHORT).show()
            fragment.navigator?.reload()
        } else if (result is Failed) {
            val builder = AlertDialog.Builder(context)
            builder.setTitle("Не удалось добавить файл")
            builder.setMessage(result.reason)
            builder.setPositiveButton("ОК", DialogActionListener(8))
            builder.show()
        }
    }
}
