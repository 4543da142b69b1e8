/*
 * Asks the fragment's navigator to reload and skips the call when no navigator is set.
 */
package com.garradex.changantweaker.ui.fragments

import kotlinx.coroutines.CoroutineScope

internal class BaseTabFragmentSetupSwitchesInternalManagerClosure1x1x7x4x1x2(
    val fragment: BaseTabFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        fragment.navigator?.reload()
    }
}
