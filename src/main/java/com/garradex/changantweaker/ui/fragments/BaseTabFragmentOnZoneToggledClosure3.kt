/*
 * Drops the command and posts ProgressTextTask with the percentage argument before the title
 * argument and 1 last, where BaseTabFragmentOnCreateClosure1x1 passes 0.
 */
package com.garradex.changantweaker.ui.fragments

import com.garradex.changantweaker.data.model.RemoteCommand

// Forwards zone install progress to the UI thread.
internal class BaseTabFragmentOnZoneToggledClosure3(private val fragment: BaseTabFragment) : (Int, Int, RemoteCommand) -> Unit {
    override fun invoke(title: Int, percentage: Int, command: RemoteCommand) {
        fragment.requireActivity().runOnUiThread(ProgressTextTask(fragment, percentage, title, 1))
    }
}
