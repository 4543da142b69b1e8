/*
 * Collects device helpers that mostly reach hidden Android platform APIs through reflection or
 * shell commands. They read system properties such as the ADB TCP port, silence logging from
 * Android, log4j, java.util.logging and OkHttp, put the unit into IPO shutdown, and query a
 * version over TCP. Many of them catch exceptions and return a fallback such as false, an empty
 * string or a placeholder pair instead of throwing. fetchVersionInfo shares a cached pair with
 * DeviceInfoCollector, and enterIpoShutdown calls enableIpo before it falls back to setting system
 * properties.
 */
package com.garradex.changantweaker.utils

import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageInfo
import android.os.IBinder
import android.util.Log
import com.beltenor.serversdk.power.PowerProxy
import com.garradex.changantweaker.BuildConfig
import com.garradex.changantweaker.MyApp
import com.garradex.changantweaker.data.network.HttpClient
import com.garradex.changantweaker.navigation.DialogActionListener
import com.garradex.changantweaker.network.NcmTcpClient
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.util.logging.Level
import java.util.logging.LogManager
import java.util.logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

object DeviceUtils {

fun byteToString(data: ByteArray) {
    if (data.isEmpty()) return
    data.joinToString("") { "%02x".format(it) }
}

/**
 * Looks up the "power" binder through the hidden ServiceManager, turns it into an IPowerManager
 * proxy through its Stub, then calls LowPowerStartIPO on that proxy by name. It returns true only
 * if each reflective step succeeds. It returns false when the binder or proxy is null or when any
 * step throws, for example on a platform that lacks that method.
 */
fun enableIpo(): Boolean {
    return try {
        val serviceManagerClass = Class.forName("android.os.ServiceManager")
        val getService = serviceManagerClass.getMethod("getService", String::class.java)
        val binder = getService.invoke(null, "power")
            ?: return false

        val stubClass = Class.forName("android.os.IPowerManager\$Stub")
        val asInterface = stubClass.getMethod("asInterface", IBinder::class.java)
        val powerManager = asInterface.invoke(null, binder)?: return false

        val lowPowerStartIPO = powerManager.javaClass.getMethod("LowPowerStartIPO")
        lowPowerStartIPO.invoke(powerManager)
        true
    } catch (e: Exception) {
        e.message
        false
    }
}

/**
 * Sets the log4j root logger to Level.OFF entirely through reflection. When log4j is not on the
 * classpath, Class.forName throws and the method silently does nothing.
 */
fun disableLog4jLogging() {
    try {
        val logManagerClass = Class.forName("org.apache.log4j.LogManager")
        val getRootLoggerMethod = logManagerClass.getDeclaredMethod("getRootLogger")
        val rootLogger = getRootLoggerMethod.invoke(null)
        val levelClass = Class.forName("org.apache.log4j.Level")
        val levelOffField = levelClass.getDeclaredField("OFF")
        val levelOff = levelOffField.get(null)
        val setLevelMethod = rootLogger.javaClass.getDeclaredMethod("setLevel", levelClass)
        setLevelMethod.invoke(rootLogger, levelOff)
    }catch (ignore : Exception){}
}

/**
 * Uses service.adb.tcp.port and falls back to persist.adb.tcp.port only when the first one is
 * empty. A value that is not an integer, or is zero or negative, yields an empty string: "5555"
 * gives "5555", while "-1" or "" gives "".
 */
fun getAdbTcpPort(): String {
    val servicePort = getSystemProperty("service.adb.tcp.port")
    val finalPort = servicePort.ifEmpty {
        getSystemProperty("persist.adb.tcp.port")
    }
    val portInt = finalPort.toIntOrNull() ?: return ""
    return if (portInt > 0) portInt.toString() else ""
}

/**
 * Runs the getprop shell command and returns its first output line trimmed. It returns an empty
 * string when there is no output or the process cannot start. The finally block destroys the
 * process even when reading fails.
 */
fun getSystemProperty(propertyName: String): String {
    return try {
        val process = Runtime.getRuntime().exec("getprop $propertyName")
        try {
            BufferedReader(InputStreamReader(process.inputStream)).use {
                it.readLine()?.trim().orEmpty()
            }
        } finally {
            process.destroy()
        }
    } catch (ignore : Exception) {
        ""
    }
}

/**
 * True only when getAdbTcpPort found a positive integer port in either property.
 */
fun isAdbTcpEnabled(): Boolean {
    return getAdbTcpPort().isNotEmpty()
}

/**
 * Builds the set of installed package names synchronously on the caller's thread. It then passes
 * that set, the active tag and onResult to AppVisibilityHelperReadVisiblePackagesClosure, which
 * runs on the IO dispatcher in a fresh scope that nothing here cancels. The tag is null when it is
 * missing, empty or equal to "without_password".
 */
fun readVisiblePackages(context: Context, onResult: (Set<String>?) -> Unit) {
    val activeTagValue = HttpClient.activeTag
        ?.takeIf { it.isNotEmpty() && it != "without_password" }

    val packageManager = context.packageManager
    val visiblePackages: Set<String>

    val apps: List<PackageInfo> = packageManager.getInstalledPackages(0)
    visiblePackages = apps.map { it.packageName }.toSet()
    CoroutineScope(Dispatchers.IO).launch(
        block = AppVisibilityHelperReadVisiblePackagesClosure(activeTagValue, visiblePackages, onResult)
    )
}

/**
 * Returns DeviceInfoCollector.cachedIpInfo when the collector is initialized and the cache is set.
 * Otherwise it asks NcmTcpClient for the version with a 1000 ms timeout and caches the pair
 * (marker, mcuSw), reporting a blank marker or "1970-01-01" as "STOCK". Any failure, including a
 * port that is not a number, caches ("UNREACHABLE", "UNREACHABLE") instead.
 */
fun fetchVersionInfo(): Pair<String, String> {
    val cached = DeviceInfoCollector.cachedIpInfo
    return if (DeviceInfoCollector.initialized && cached != null) {
        cached
    } else {
        val namePair = try {
            // The setting changantweaker.cluster ("host:port") points the call at another address.
            val (host, port) = (System.getProperty("changantweaker.cluster") ?: "192.168.2.100:10003").split(":")
            val client = NcmTcpClient(host, port.toInt(), timeoutMs = 1000)
            val response = client.getVersion()
            val marker = if (response.marker.isBlank() || response.marker == "1970-01-01") {
                "STOCK"
            } else response.marker
            marker to response.mcuSw
        } catch (e: Exception) {
            e.message
            "UNREACHABLE" to "UNREACHABLE"
        }
        DeviceInfoCollector.cachedIpInfo = namePair
        namePair
    }
}

/**
 * First writes the tag with level 0 into Log's private sTags map. It takes this path only if that
 * field exists and holds a mutable map. If the field lookup or access throws, it instead sets the
 * system property log.tag.<tag> to SILENT. The outer catch swallows failures of that fallback.
 */
fun disableLogTag(tag: String) {
    try {
        val logClass = Class.forName("android.util.Log")
        try {
            val sTagsField = logClass.getDeclaredField("sTags")
            sTagsField.isAccessible = true
            val tags = sTagsField.get(null)
            if (tags is MutableMap<*, *>) {
                @Suppress("UNCHECKED_CAST") val mutableTags = tags as MutableMap<String, Int>
                mutableTags[tag] = 0
            }
        } catch (e: Exception) {
            val sysProp = Class.forName("android.os.SystemProperties")
            val set = sysProp.getMethod("set", String::class.java, String::class.java)
            set.invoke(null, "log.tag.$tag", "SILENT")
        }
    } catch (e: Exception) {
        e.message
    }
}

// Sets the log level to ASSERT, so only assert-level messages pass.
fun enableVerboseLogging() {
    try {
        val logClass = Class.forName("android.util.Log")
        try {
            val sLogLevelField = logClass.getDeclaredField("sLogLevel")
            sLogLevelField.isAccessible = true
            sLogLevelField.setInt(null, Log.ASSERT)
        } catch (e: Exception) {
            val sysProp = Class.forName("android.os.SystemProperties")
            val set = sysProp.getMethod("set", String::class.java, String::class.java)
            set.invoke(null, "log.tag", "ASSERT")
            val tags = arrayOf(
                "ActivityManager",
                "System",
                "DEBUG",
                "dalvikvm",
                "art",
                "libc",
                "Zygote",
                "AndroidRuntime"
            )
            for (tag in tags) {
                set.invoke(null, "log.tag.$tag", "ASSERT")
            }
        }
    } catch (e: Exception) {
    }
}

/**
 * Shows a yes/no confirmation. A non-blank message is appended after a blank line. Only the
 * positive button carries an action, a DialogActionListener built with 10, while the negative
 * button just dismisses the dialog.
 */
fun showRebootDialog(context: Context, message: String) {

    val text = if (!message.isBlank()) {
        "Перезагрузить ГУ?\n\n$message"
    } else {
        "Перезагрузить ГУ?"
    }
    AlertDialog.Builder(context)
        .setTitle("Подтверждение")
        .setMessage(text)
        .setPositiveButton("Да", DialogActionListener(10))
        .setNegativeButton("Нет", null)
        .show()
}

/**
 * Silences OkHttp logging in three independent steps, each in its own try so that one failure does
 * not skip the others. It sets java.util.logging loggers to OFF, disables Android log tags through
 * disableLogTag, and writes a logging.properties file into the app cache directory for LogManager
 * to load.
 */
fun configureOkHttpLogging(app: MyApp) {
    try {
        val okHttpLogger = Logger.getLogger(OkHttpClient::class.java.getName())
        okHttpLogger.level = Level.OFF
        Logger.getLogger("okhttp3.Http2").level = Level.OFF
        Logger.getLogger("okhttp3.TaskRunner").level = Level.OFF
        Logger.getLogger("okhttp3").level = Level.OFF
    } catch (e: Exception) {
        e.message
    }

    try {
        disableLogTag("okhttp")
        disableLogTag("okhttp.OkHttpClient")
        disableLogTag("okhttp.Http2")
        disableLogTag("okhttp.TaskRunner")
    } catch (e: Exception) {
        e.message
    }

    try {
        val loggingPropsFile = File(app.cacheDir, "logging.properties")
        val loggingProperties =
                """
            handlers=java.util.logging.FileHandler
            java.util.logging.FileHandler.level=OFF
            java.util.logging.FileHandler.formatter=java.util.logging.SimpleFormatter
            java.util.logging.FileHandler.encoding=UTF-8
            java.util.logging.FileHandler.limit=50000
            java.util.logging.FileHandler.count=1
            java.util.logging.FileHandler.pattern=%t/okhttp%u.log
            .level=OFF
            okhttp3.level=OFF
            okhttp.OkHttpClient.level=OFF
            okhttp.Http2.level=OFF
            okhttp.TaskRunner.level=OFF
        """.trimIndent() + "\n"
        loggingPropsFile.writeText(loggingProperties)
        // The no-argument readConfiguration reads the file named by this property, so the property
        // has to be set before that call.
        System.setProperty("java.util.logging.config.file", loggingPropsFile.absolutePath)
        LogManager.getLogManager().readConfiguration()
    } catch (e: Exception) {
        e.message
    }
}

/**
 * Marks this package's essential task through PowerProxy and then tries enableIpo. If enableIpo
 * fails, it sets sys.test.ipo and sys.hu.status through SystemProperties instead. On either path
 * it then reports setWorkingCompleted.
 */
@JvmStatic
fun enterIpoShutdown() {
    try {
        PowerProxy.getInstance().setEssentialTaskState(BuildConfig.APPLICATION_ID, 1)
        val enabled = enableIpo()
        if (enabled) {
            PowerProxy.getInstance().setWorkingCompleted(BuildConfig.APPLICATION_ID, 1)
            return
        }
        val sysProp = Class.forName("android.os.SystemProperties")
        val set = sysProp.getMethod("set", String::class.java, String::class.java)
        set.invoke(null, "sys.test.ipo", "enter")
        set.invoke(null, "sys.hu.status", "shutdown")
        PowerProxy.getInstance().setWorkingCompleted(BuildConfig.APPLICATION_ID, 1)
    } catch (e: Exception) {
        e.message
    }
}
}
