/*
 * Polls once a second while the scope is active. On each tick where DeviceInfoCollector is not yet
 * initialized, it fetches version info and then refreshes the fragment's IP status on the main
 * thread.
 */
package com.garradex.changantweaker.ui.fragments

import com.garradex.changantweaker.utils.DeviceInfoCollector
import com.garradex.changantweaker.utils.DeviceUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal class BaseTabFragmentStartIpPollingClosure(
    private val fragment: BaseTabFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            if (!DeviceInfoCollector.initialized) {
                DeviceUtils.fetchVersionInfo()
                withContext(Dispatchers.Main) {
                    fragment.refreshIpStatus()
                }
            }
            // delay is cancellable, so cancelling the scope ends the loop here.
            kotlinx.coroutines.delay(1000)
        }
    }
}
