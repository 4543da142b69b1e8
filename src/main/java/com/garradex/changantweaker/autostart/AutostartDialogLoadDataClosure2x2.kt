/*
 * Handles a failed data load as a suspend block that takes a coroutine scope. It calls onComplete
 * first, then shows a long toast with the exception message in the dialog's context.
 */
package com.garradex.changantweaker.autostart

import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

/**
 * Вызывает onComplete и показывает ошибку загрузки.
 */
internal class AutostartDialogLoadDataClosure2x2(
    private val onComplete: () -> Unit,
    private val dialog: AutostartDialog,
    private val e: Exception
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        onComplete.invoke()
        Toast.makeText(
            dialog.context,
            "Ошибка загрузки: ${e.message}",
            Toast.LENGTH_LONG
        ).show()
    }
}
