/*
 * Runs ModExecutor.executeMod for modId with true and a parameter map holding only key set to "1".
 * The two parameterless callbacks post DialogVisibilityTask with 0 and with 1 to the UI thread.
 * The progress callback posts ProgressTextTask with status, percentage and 0, dropping its third
 * argument.
 */
package com.garradex.changantweaker.ui.fragments

import android.content.Context
import com.garradex.changantweaker.clouds.ModExecutor
import kotlinx.coroutines.CoroutineScope

internal class BaseTabFragmentOnCreateClosure1x1(
    private val context: Context,
    private val fragment: BaseTabFragment,
    private val key: String,
    private val modId: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val enableParams = mapOf(key to "1")
        ModExecutor.executeMod(
            context, modId, true,
            { fragment.requireActivity().runOnUiThread(DialogVisibilityTask(fragment, 0)) },
            { fragment.requireActivity().runOnUiThread(DialogVisibilityTask(fragment, 1)) },
            { percentage, status, _ -> fragment.requireActivity().runOnUiThread(ProgressTextTask(fragment, status, percentage, 0)) },
            enableParams
        )
    }
}
