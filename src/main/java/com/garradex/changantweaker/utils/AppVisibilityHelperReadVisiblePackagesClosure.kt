package com.garradex.changantweaker.utils

import com.garradex.changantweaker.adb.AdbTcpV2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads which of [targetPackages] are listed in com.iflytek.autofly.launcher's
 * ACache file and reports them to [callback] on the main thread (null on failure).
 */
class AppVisibilityHelperReadVisiblePackagesClosure(
    private val deviceId: String?,
    private val targetPackages: Set<String>,
    private val callback: (Set<String>?) -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Ensure adbd is running as root
            val rootResult = AdbTcpV2().root()
            // adbd sometimes restarts to gain root, wait a bit
            if (rootResult.success && rootResult.stdout.contains("restarting")) {
                kotlinx.coroutines.delay(1500)
            } else {
                kotlinx.coroutines.delay(500)
            }

            // Extract package-like tokens from the launcher's ACache file
            val cmd = """
                ACACHE=/data/data/com.iflytek.autofly.launcher/cache/ACache/1633004762
                if [ -f "${'$'}ACACHE" ]; then
                  cat "${'$'}ACACHE" | tr -cs 'a-zA-Z0-9._' '\n' \
                    | grep -E '^[a-zA-Z][a-zA-Z0-9]*(\.[a-zA-Z][a-zA-Z0-9_]*){1,}${'$'}' \
                    | sort -u
                else
                  echo "ACACHE_NOT_FOUND"
                fi
            """.trimIndent()
            var result = AdbTcpV2().shell(cmd, timeoutMs = 10_000, deviceId = deviceId)
            if (!result.success) {
                // Retry the shell once after a short pause
                kotlinx.coroutines.delay(1000)
                result = AdbTcpV2().shell(cmd, timeoutMs = 10_000, deviceId = deviceId)
            }
            if (!result.success) {
                withContext(Dispatchers.Main) { callback(null) }
                return
            }
            val raw = result.stdout
            if (raw.contains("ACACHE_NOT_FOUND")) {
                withContext(Dispatchers.Main) { callback(null) }
                return
            }
            val candidates = raw.lines().map { it.trim() }.filter { it.isNotBlank() }
            val visible = targetPackages.filter { target ->
                candidates.any { line -> line.startsWith(target) }
            }.toSet()

            withContext(Dispatchers.Main) { callback(visible) }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) { callback(null) }
        }
    }
}
