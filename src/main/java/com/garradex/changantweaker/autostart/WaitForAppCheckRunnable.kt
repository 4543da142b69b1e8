/*
 * Polls usage stats for the launched package and sends the back key. The key goes 200 ms after the
 * package is seen in front, or at once when the checks run out.
 */
package com.garradex.changantweaker.autostart

import android.app.usage.UsageStatsManager

/**
 * Runnable для проверки запуска приложения и минимизации.
 */
class WaitForAppCheckRunnable(
    private val usageStatsManager: UsageStatsManager,
    private val packageName: String,
    private val appName: String,
    private val checkCount: IntArray,
    private val maxChecks: Int
) : Runnable {
    override fun run() {
        val foregroundApp = AutostartLauncher.getForegroundApp(usageStatsManager)

        if (foregroundApp == packageName) {
            AutostartLauncher.handler.postDelayed(
                { AutostartLauncher.sendBackKey(appName) },
                200
            )
        } else if (checkCount[0]++ < maxChecks) {
            AutostartLauncher.handler.postDelayed(this, 100)
        } else {
            AutostartLauncher.sendBackKey(appName)
        }
    }
}
