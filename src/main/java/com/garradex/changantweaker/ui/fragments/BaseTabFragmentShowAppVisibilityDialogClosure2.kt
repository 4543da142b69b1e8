/*
 * Runs the jsonFileName mod through ModExecutor with the flag false and no parameters, using the
 * same UI-thread dialog and progress callbacks as the hide/show closure.
 */
package com.garradex.changantweaker.ui.fragments

import com.garradex.changantweaker.clouds.ModExecutor

/**
 * 🚀 Выполнение мода
 */
internal class BaseTabFragmentShowAppVisibilityDialogClosure2(
    private val fragment: BaseTabFragment,
    private val jsonFileName: String
): () -> Unit {
    override fun invoke() {
        // Each callback calls requireActivity when it fires, which throws if the fragment has
        // detached by then.
        ModExecutor.executeMod(
            fragment.requireContext(), jsonFileName, false,
            { fragment.requireActivity().runOnUiThread(DialogVisibilityTask(fragment, false)) },
            { _ -> fragment.requireActivity().runOnUiThread(DialogVisibilityTask(fragment, true)) },
            { curr, total, _ -> fragment.requireActivity().runOnUiThread(ProgressTextTask(fragment, total, curr)) }
        )
    }
}
