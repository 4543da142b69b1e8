/*
 * Runs after a TSP Factory launch attempt: it refreshes the connect button and shows a long error
 * toast only when the ADB result reports failure.
 */
package com.garradex.changantweaker.ui

import android.widget.Toast
import com.garradex.changantweaker.adb.AdbTcpV2
import kotlinx.coroutines.CoroutineScope

class MainActivityLaunchTspFactoryClosure1x1(
    private val activity: com.garradex.changantweaker.ui.MainActivity,
    private val result: AdbTcpV2.AdbResult
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        MainActivity.updateConnectButton(activity)
        if (!result.success) {
            Toast.makeText(activity, "Ошибка запуска TSP Factory", Toast.LENGTH_LONG).show()
        }
    }
}
