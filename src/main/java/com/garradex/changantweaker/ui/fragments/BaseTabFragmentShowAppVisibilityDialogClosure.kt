/*
 * Turns the packages chosen to hide into a hide list and a show list, then runs the jsonName mod
 * through ModExecutor with both lists joined by commas. Its callbacks post dialog visibility and
 * progress updates to the UI thread.
 */
package com.garradex.changantweaker.ui.fragments

import android.widget.Toast
import com.garradex.changantweaker.clouds.ModExecutor

/**
 * 🎯 Callback для применения изменений видимости приложений
 */
internal class BaseTabFragmentShowAppVisibilityDialogClosure(
    private val visibleInACache: Set<String>,
    private val allApps: Set<String>,
    private val fragment: BaseTabFragment,
    private val jsonName: String
) : (List<String>) -> Unit {
    override fun invoke(selectedToHide: List<String>) {
        val toHide = selectedToHide.toSet()
        val hideList = toHide.toList()
        // The show list holds every app not chosen to hide, minus those already in
        // visibleInACache. For example, allApps {a,b,c}, hide [b] and cache {a} give hide "b" and
        // show "c".
        val showList = (if (toHide.isEmpty()) allApps.toSet() else {
            val show = mutableSetOf<String>()
            for (pkg in allApps) if (pkg !in toHide) show.add(pkg)
            show
        }).filter { it !in visibleInACache }
        
        // When both lists are empty, nothing is sent to ModExecutor and only a "no changes" toast
        // appears.
        if (hideList.isEmpty() && showList.isEmpty()) {
            Toast.makeText(fragment.requireContext(), "Нет изменений", Toast.LENGTH_SHORT).show()
            return
        }
        
        val params = mapOf(
            "hide_packages" to hideList.joinToString(","),
            "show_packages" to showList.joinToString(",")
        )
        // The first callback posts DialogVisibilityTask with false and the second with true. The
        // progress callback passes total before curr to ProgressTextTask.
        ModExecutor.executeMod(
            fragment.requireContext(), jsonName, true,
            { fragment.requireActivity().runOnUiThread(DialogVisibilityTask(fragment, false)) },
            { _ -> fragment.requireActivity().runOnUiThread(DialogVisibilityTask(fragment, true)) },
            { curr, total, _ -> fragment.requireActivity().runOnUiThread(ProgressTextTask(fragment, total, curr)) },
            params
        )
    }
}
