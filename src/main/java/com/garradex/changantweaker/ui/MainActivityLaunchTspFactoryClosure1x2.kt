/*
 * Refreshes the connect button and always shows the TSP Factory launch-error toast, unlike the
 * variant that first checks an ADB result's success flag.
 */
package com.garradex.changantweaker.ui

import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

class MainActivityLaunchTspFactoryClosure1x2(
    private val activity: com.garradex.changantweaker.ui.MainActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        MainActivity.updateConnectButton(activity)
        Toast.makeText(activity, "Ошибка запуска TSP Factory", Toast.LENGTH_LONG).show()
    }
}
