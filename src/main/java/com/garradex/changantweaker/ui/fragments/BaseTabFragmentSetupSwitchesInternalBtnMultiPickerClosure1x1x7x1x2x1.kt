/*
 * Saves a multi-app picker result and runs the mod modName with it. The chosen package names are
 * stored as one comma-joined preference keyed by bootId. The button label is updated with a count.
 * ModExecutor then gets the same joined list under the key bootId, and its completion and progress
 * callbacks are posted to the UI thread.
 */
package com.garradex.changantweaker.ui.fragments

import android.content.SharedPreferences
import android.widget.Button
import app.accessibility.PrefsHolder
import com.garradex.changantweaker.clouds.ModExecutor
import com.garradex.changantweaker.data.model.RemoteCommand

internal class BaseTabFragmentSetupSwitchesInternalBtnMultiPickerClosure1x1x7x1x2x1(
    val prefs: PrefsHolder,
    val bootId: String,
    val button: android.widget.Button,
    val title: String,
    val fragment: BaseTabFragment,
    val modName: String
) : (List<String>) -> Unit {

    override fun invoke(selectedPackages: List<String>) {
        val prefs = prefs.prefs.edit()
        // Package names are joined with commas, so a.b and c.d are stored as a.b,c.d; the same
        // joined string is sent to the mod below.
        prefs.putString("app_picker_multi_${bootId}", selectedPackages.joinToString(","))
        prefs.apply()

        // The title stays on the first line and the count goes on the second, so three packages
        // give Выбрано: 3.
        val text = if (selectedPackages.isEmpty()) "Не выбрано" else "Выбрано: ${selectedPackages.size}"
        button.text = "$title\n$text"

        ModExecutor.executeMod(
            fragment.requireContext(),
            modName,
            true,
            MultiPickerRefreshAction(fragment),
            { _: Boolean -> fragment.requireActivity().runOnUiThread(DialogVisibilityTask(fragment, 5)) },
            { progress: Int, total: Int, _: RemoteCommand ->
                fragment.requireActivity().runOnUiThread(ProgressTextTask(fragment, total, progress, 2))
            },
            mapOf(
                bootId to selectedPackages.joinToString(",")
            )
        )
    }
}
