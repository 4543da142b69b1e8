package com.garradex.changantweaker

import android.app.Application
import com.beltenor.serversdk.config.ConfigManager

/** The main app's Application: holds the head unit's car config service proxy and app-wide flags. */
class MyApp : Application() {

    val carConfigManager: ConfigManager by lazy { ConfigManager.getInstance(this) }

    companion object {
        /** While set, MainActivity offers to reboot the head unit (once) when it resumes. */
        @JvmStatic
        var needsAdbReboot = false
    }
}
