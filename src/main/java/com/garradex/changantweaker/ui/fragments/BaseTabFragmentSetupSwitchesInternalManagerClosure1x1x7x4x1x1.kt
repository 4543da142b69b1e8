/*
 * Runs the DALROVO_MANAGER mod with no-op callbacks, but only while the fragment is still added.
 * bootId and shutId are passed as parameters, and an empty string replaces either one that is
 * null.
 */
package com.garradex.changantweaker.ui.fragments

import android.content.Context
import com.garradex.changantweaker.clouds.ModExecutor
import kotlinx.coroutines.CoroutineScope

internal class BaseTabFragmentSetupSwitchesInternalManagerClosure1x1x7x4x1x1(
    val context: android.content.Context,
    val fragment: BaseTabFragment,
    val bootId: String?,
    val shutId: String?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (!fragment.isAdded) return
        ModExecutor.executeMod(
            context,
            "DALROVO_MANAGER",
            true,
            {},
            {},
            null,
            mapOf(
                "bootId" to (bootId ?: ""),
                "shutId" to (shutId ?: "")
            )
        )
    }
}
