/*
 * Builds a map of device facts for a caller-supplied list of parameter names, handling each name
 * on its own so that a failing probe mostly just drops or defaults its own entry. Each recognized
 * name adds at most one entry under that same name, and unrecognized names are ignored. Several
 * probes leave their key out when they get nothing. Slow probes run on worker threads with bounded
 * joins, and their results are copied out under the shared container's lock. The two IP parameters
 * share one worker result through the companion cache, which each call clears first.
 */
package com.garradex.changantweaker.utils

import android.provider.Settings
import androidx.activity.n_2
import com.garradex.changantweaker.MyApp
import com.garradex.changantweaker.clouds.ShellRunnable
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Holds the app so the probes can reach its car managers, package manager, content resolver and
 * preferences.
 */
class DeviceInfoCollector(val app: MyApp) {
    fun collectRequiredInfo(requiredParams: List<String>): Map<String, Any> {
        val info = mutableMapOf<String, Any>()
        // Cleared so IP details are fetched fresh once per call; within the call, a second IP
        // parameter reuses the pair the first one stored.
        cachedIpInfo = null

        requiredParams.forEach { param ->
            when (param) {
                "car_config" -> {
                    val carConfig = try {
                        // Each element is reduced to its low 8 bits, so -1 becomes 255; a null
                        // config or any exception leaves the key out.
                        app.carConfigManager.carConfig?.map { it.toInt() and 0xFF }
                    } catch (e: Exception) {
                        null
                    }
                    if (carConfig != null) {
                        info[param] = carConfig
                    }
                }
                "mcu_version" -> {
                    val avc = app.carAvcManager.vendorExtensionManager
                    val mcuVersion = try {
                        // The numeric arguments are passed through unchanged; a missing vendor
                        // manager, a null result or an exception leaves the key out.
                        avc?.getProperty(String::class.java, 554702319, 16777216)
                    } catch (e: Exception) {
                        e.message
                        null
                    }
                    if (mcuVersion != null) {
                        info[param] = mcuVersion
                    }
                }
                "os_version" -> {
                    try {
                        val systemPropertiesClass = Class.forName("android.os.SystemProperties")
                        // SystemProperties is reached by reflection; get(key, default) returns the
                        // default when the property is unset, and an empty result leaves the key
                        // out.
                        val getMethod = systemPropertiesClass.getMethod("get", String::class.java, String::class.java)
                        val osVersion = getMethod.invoke(null, "ro.build.display.id", "") as String
                        if (osVersion.isNotEmpty()) {
                            info[param] = osVersion
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                }
                "media_in_resources" -> {
                    val mediaInResources = try {
                        // Always present: true only when that init file exists, false if it is
                        // missing or the check throws.
                        java.io.File("/system/etc/init/media_to_resources.rc").exists()
                    } catch (e: Exception) {
                        e.message
                        false
                    }
                    info[param] = mediaInResources
                }
                "system_apps_info" -> {
                    val systemAppsInfo = mutableListOf<Map<String, String>>()
                    try {
                        val pm = app.packageManager
                        val packages = pm.getInstalledPackages(android.content.pm.PackageManager.GET_META_DATA)
                        for (pkg in packages) {
                            try {
                                val appInfo = pkg.applicationInfo ?: continue
                                // A package is listed when it carries FLAG_SYSTEM or its name
                                // starts with the prefix below; a null versionName is reported as
                                // Unknown.
                                val isSystem = appInfo.flags and android.content.pm.ApplicationInfo.FLAG_SYSTEM != 0
                                val targetPackage = "net.fennora"
                                if (isSystem || pkg.packageName.startsWith(targetPackage)) {
                                    val appName = appInfo.loadLabel(pm).toString()
                                    val packageName = pkg.packageName
                                    val version = pkg.versionName ?: "Unknown"
                                    systemAppsInfo.add(mapOf("app_name" to appName, "package_name" to packageName, "version" to version))
                                }
                            } catch (e: Exception) {
                                // Skip a package whose details can't be read
                            }
                        }
                    } catch (e: Exception) {
                        // Keep whatever was collected before the failure
                    }
                    if (systemAppsInfo.isNotEmpty()) {
                        info[param] = systemAppsInfo
                    }
                }
                "framework_md5" -> {
                    val md5Result = LinkedHashMap<String, Any>()
                    // The worker fills md5Result; wait at most 10 seconds for it
                    val thread = Thread(n_2(9, this, md5Result))
                    thread.start()
                    // join returns after 10 seconds even if the worker is still running, so the
                    // result may be partial; the key is always set, possibly to an empty map.
                    thread.join(10000L)

                    // Copying under the map's own lock hands back a separate snapshot, so anything
                    // the worker adds later does not change the returned map.
                    info[param] = synchronized(md5Result) { LinkedHashMap<String, Any>(md5Result) }
                }

                "system_info" -> {
                    val wifiMac = try {
                        val process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address")
                        try {
                            // Only the first line is read and trimmed; a blank line or the fixed
                            // value 02:00:00:00:00:00 counts as no address.
                            process.inputStream.bufferedReader().use { it.readLine() }?.trim()
                                ?.takeIf { it.isNotEmpty() && it != "02:00:00:00:00:00" }
                        } finally {
                            // The child process is ended whether or not the read succeeds.
                            process.destroy()
                        }
                    } catch (e: Exception) {
                        null
                    }
                    val androidId = Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID)

                    // 检查 Android ID 设置
                    val deviceAndroidId = try {
                        val androidIdRef = Ref.ObjectRef<String?>()
                        val thread = Thread(ShellRunnable(1, androidIdRef))
                        thread.start()
                        // Waits at most 6 seconds; if the worker has not set the reference by
                        // then, element is still null and the fallback string is used.
                        thread.join(6000L)
                        androidIdRef.element
                    } catch (e: Exception) {
                        e.message
                        null
                    }

                    // All three keys are always present; each missing value is replaced by a
                    // marker string naming it.
                    val systemInfoMap = mapOf(
                        "wifi_mac" to (wifiMac ?: "wifi_mac_is_null"),
                        "android_id" to (androidId ?: "android_id_is_null"),
                        "device_android_id" to (deviceAndroidId ?: "device_android_id_is_null")
                    )
                    info[param] = systemInfoMap
                }
                "card_widgets_state" -> {
                    val cardWidgetsState = mutableMapOf<String, Any>()
                    try {
                        val sharedPreferences = app.getSharedPreferences("card_widgets_preferences", android.content.Context.MODE_PRIVATE)
                        val allEntries = sharedPreferences.all
                        for ((key, value) in allEntries) {
                            if (value is String) {
                                try {
                                    // Finds the first "cardWidgetEnabled":true or false in the
                                    // stored string, e.g. {"cardWidgetEnabled":true} gives true;
                                    // no match, or a space after the colon, gives false.
                                    // Non-string entries are skipped.
                                    val cardWidgetEnabledRegex = Regex("\"cardWidgetEnabled\":(true|false)")
                                    val match = cardWidgetEnabledRegex.find(value)
                                    val cardWidgetEnabled = match?.groupValues?.get(1)?.toBoolean() ?: false
                                    cardWidgetsState[key] = mapOf("cardWidgetEnabled" to cardWidgetEnabled)
                                } catch (e: Exception) {
                                    e.message
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                    if (cardWidgetsState.isNotEmpty()) {
                        info[param] = cardWidgetsState
                    }
                }
                "ip_marker", "ip_mcu_sw" -> {
                    var ipInfo = cachedIpInfo
                    if (ipInfo == null) {
                        // Starts as UNREACHABLE for both parts, so a worker that fails or times
                        // out yields UNREACHABLE for ip_marker and ip_mcu_sw alike.
                        val ipInfoArray = arrayOf(Pair("UNREACHABLE", "UNREACHABLE"))
                        try {
                            // The worker may replace ipInfoArray[0]; wait at most 10 seconds for it
                            val thread = Thread(IpModuleInfoRunnable(10, ipInfoArray))
                            thread.start()
                            thread.join(10000)
                        } catch (e: Exception) {
                            e.message
                        }
                        ipInfo = synchronized(ipInfoArray) { ipInfoArray[0] }
                        // Cached so that a later IP parameter in the same call, e.g. ip_mcu_sw
                        // after ip_marker, skips the worker and its 10-second wait.
                        cachedIpInfo = ipInfo
                    }

                    // ip_marker takes the first part of the pair, ip_mcu_sw the second.
                    if (param == "ip_marker") {
                        info[param] = ipInfo.first
                    } else {
                        info[param] = ipInfo.second
                    }
                }
            }
        }
        return info
    }
    
    companion object {
        @Volatile
        var initialized = false
        /**
         * Shared by all instances because it lives in the companion; collectRequiredInfo resets it
         * on entry.
         */
        var cachedIpInfo: Pair<String, String>? = null
    }
    
    val jarPaths = listOf("/system/framework/wifi-service.jar", "/system/framework/services.jar")
}
