package com.garradex.changantweaker.clouds

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.garradex.changantweaker.adb.AdbTcpV2
import com.garradex.changantweaker.data.model.RemoteCommand
import com.garradex.changantweaker.data.model.Result
import com.garradex.changantweaker.data.network.HttpClient
import com.garradex.changantweaker.navigation.DialogUpdateRunnable
import com.garradex.changantweaker.navigation.ScriptLogDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume

/**
 * Runs a mod: the cloud service turns the mod name, its new state and the extra values into commands
 * (mod2cmd, reply `{"cmdList":[{"name":..,"command":..}]}`), each command runs on the head unit over ADB in turn
 * (stopping at the first that fails), the results go back to the service (modExecutionResult), and
 * `onResult` gets whether all ran. `onProgress` gets (number of the command, count, command) before each one.
 * The callbacks are called from a background thread (but see the form of SkinMarketManager).
 */
object ModExecutor {

    /** The script log that the logs button shows (MainActivity sets it): each command a mod runs and what it printed. */
    var scriptLog: ScriptLogDialog? = null
    private val running = AtomicInteger()

    /** Shows the script log; its close button shows (step 0) once no mod runs. */
    fun showScriptLog() = scriptLog?.run {
        show()
        handler.post(DialogUpdateRunnable(this, 3))
        if (running.get() == 0) handler.post(DialogUpdateRunnable(this, 0))
    }

    /** Form of SwitchModTask: suspends until the mod has run. */
    suspend fun executeMod(
        context: Context,
        switchId: String,
        enable: Boolean,
        onStart: () -> Unit,
        onResult: (Boolean) -> Unit,
        onProgress: ((Int, Int, RemoteCommand) -> Unit)?,
        map: LinkedHashMap<String, Any?>
    ) = withContext(Dispatchers.IO) { runMod(switchId, enable, onStart, onResult, onProgress, map) }

    /** Form of the dialogs and tiles (positional, or named as in SwitchClickListener): returns at once. */
    fun executeMod(
        ctx: Context,
        modName: String,
        skipConditions: Boolean,
        onNoRoot: () -> Unit,
        onStarted: (Boolean) -> Unit,
        onError: ((Int, Int, RemoteCommand) -> Unit)?,
        extra: Map<String, Any?>? = null
    ) {
        CoroutineScope(Dispatchers.IO).launch { runMod(modName, skipConditions, onNoRoot, onStarted, onError, extra) }
    }

    /** Form of SkinMarketManager: no progress; its callback updates the skin cards, so it is called on the main thread. */
    fun executeMod(
        context: Context,
        operation: String,
        needsScript: Boolean,
        onExecute: () -> Unit,
        onSuccess: (Boolean) -> Unit,
        arguments: Map<String, Any?>
    ) = executeMod(context, operation, needsScript, onExecute, { ok: Boolean -> Handler(Looper.getMainLooper()).post { onSuccess(ok) } }, null, arguments)

    private suspend fun runMod(
        modName: String,
        state: Boolean,
        onStart: () -> Unit,
        onResult: (Boolean) -> Unit,
        onProgress: ((Int, Int, RemoteCommand) -> Unit)?,
        extra: Map<String, Any?>?
    ) {
        running.incrementAndGet()
        try {
            onStart()
            val (ok, body) = suspendCancellableCoroutine<Pair<Boolean, String?>> { cont ->
                HttpClient.reportModState(modName, state, { success, text -> cont.resume(success to text) }, extra)
            }
            val cmdList = if (ok) runCatching { JSONObject(body ?: "").optJSONArray("cmdList") }.getOrNull() else null
            if (cmdList == null) {
                onResult(false)
                return
            }
            val commands = (0 until cmdList.length()).map { i ->
                val item = cmdList.getJSONObject(i)
                RemoteCommand(item.optString("name"), item.optString("command"))
            }
            val adb = AdbTcpV2()
            val results = mutableListOf<Result>()
            var success = true
            for ((index, command) in commands.withIndex()) {
                onProgress?.invoke(index + 1, commands.size, command)
                scriptLog?.appendLine("$ " + command.command)
                val reply = adb.shell(command.command, 60_000, HttpClient.activeTag)
                (reply.stdout + reply.stderr).trimEnd().takeIf { it.isNotEmpty() }?.let { scriptLog?.appendLine(it) }
                results.add(Result(command.name, reply.stdout, reply.stderr.ifEmpty { null }, reply.success))
                if (!reply.success) {
                    success = false
                    break
                }
            }
            HttpClient.sendModExecutionResult(modName, state, cmdList, results, success)
            onResult(success)
        } finally {
            if (running.decrementAndGet() == 0) scriptLog?.run { handler.post(DialogUpdateRunnable(this, 0)) }
        }
    }
}
