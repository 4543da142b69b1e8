/*
 * Runs autostart items when an event fires. Each item that accepts the event either runs at once
 * or is posted on a main-thread handler after its delay. Waiting items are kept in pendingLaunches
 * under their item id and event name, so repeats and cancellations can find them. Execution
 * dispatches by item type: it launches an app, applies a volume operation, or sends a media
 * command through the first active media session, with a shell key event as fallback. Apps marked
 * minimized are watched through usage stats and then sent a back key. Each execution path catches
 * its own exceptions, so a failing item does nothing.
 */
package com.garradex.changantweaker.autostart

import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import app.car.VolumeController
import com.garradex.changantweaker.data.model.AutostartApp
import com.garradex.changantweaker.data.model.AutostartAppItem
import com.garradex.changantweaker.data.model.AutostartEvent
import com.garradex.changantweaker.data.model.AutostartItem
import com.garradex.changantweaker.data.model.MediaControlItem
import com.garradex.changantweaker.data.model.MediaOperation
import com.garradex.changantweaker.data.model.VolumeControlItem

/**
 * Лаунчер автозапуска: запускает приложения и управляет медиа/громкостью.
 */
object AutostartLauncher {

    private const val TAG = "AutostartLauncher"
    /**
     * Main-looper handler shared with WaitForAppCheckRunnable, so every delayed launch, foreground
     * check and delayed back key runs on the main thread.
     */
    internal val handler = Handler(Looper.getMainLooper())

    /**
     * Maps "itemId_eventName" to the runnable still waiting to run; an entry goes away when its
     * runnable finishes or is cancelled.
     */
    private val pendingLaunches = mutableMapOf<String, Runnable>()

    /**
     * Converts each app to an app item and reuses the generic path, so apps get the same delay and
     * cancellation handling.
     */
    fun launchAppsForEvent(
        context: Context,
        event: AutostartEvent,
        apps: List<AutostartApp>
    ) = launchItemsForEvent(context, event, apps.map { it.toAutostartAppItem() })

    fun launchItemsForEvent(
        context: Context,
        event: AutostartEvent,
        items: List<AutostartItem>
    ) {
        if (items.isEmpty()) {
            return
        }

        // Each item is checked separately; an item whose shouldLaunchOn is false for this event is
        // skipped, and its pending entries are left alone.
        items.forEach { item ->
            if (item.shouldLaunchOn(event)) {
                launchItemWithDelay(context, item, event)
            }
        }
    }

    private fun launchItemWithDelay(
        context: Context,
        item: AutostartItem,
        event: AutostartEvent
    ) {
        // Long multiplication: a delay of 5 seconds gives 5000 ms, and large second counts cannot
        // overflow Int.
        val delayMs = item.delaySeconds * 1000L
        // One key per item and event: item "a1" fired by an event named E gets "a1_E", so the same
        // item can wait on two different events at once.
        val launchKey = "${item.id}_${event.name}"

        // Отменяем предыдущий запуск с тем же ключом если есть
        cancelPendingLaunch(launchKey)

        // The finally clears the entry even when executeItem throws, so finished launches do not
        // stay in the map.
        val runnable = Runnable {
            try {
                executeItem(context, item, event)
            } finally {
                pendingLaunches.remove(launchKey)
            }
        }
        // Registered before it runs: with zero delay the entry exists only while the item runs
        // synchronously, because the finally removes it right after.
        pendingLaunches[launchKey] = runnable

        // A delay of 0 or less runs the item immediately on the calling thread instead of through
        // the handler.
        if (delayMs > 0) {
            handler.postDelayed(runnable, delayMs)
        } else {
            runnable.run()
        }
    }

    /**
     * Removes both the queued callback and the map entry; an unknown key does nothing.
     */
    private fun cancelPendingLaunch(launchKey: String) {
        pendingLaunches[launchKey]?.let {
            handler.removeCallbacks(it)
            pendingLaunches.remove(launchKey)
        }
    }

    /**
     * Отменяет все ожидающие запуски
     */
    fun cancelAllPendingLaunches() {
        // Callbacks are removed before the map is cleared, so no cancelled runnable can fire
        // later.
        pendingLaunches.values.forEach {
            handler.removeCallbacks(it)
        }
        pendingLaunches.clear()
    }

    /**
     * Отменяет отложенные запуски для конкретного приложения
     */
    fun cancelPendingLaunchesForApp(packageName: String) {
        // Substring match on the whole key: it cancels every entry whose item id or event name
        // contains packageName. The keys are copied into a list first, so the map is not modified
        // while its key set is being iterated.
        val launchesToCancel = pendingLaunches.keys.filter { it.contains(packageName) }
        launchesToCancel.forEach { key ->
            pendingLaunches[key]?.let { handler.removeCallbacks(it) }
            pendingLaunches.remove(key)
        }
    }

    /**
     * Отменяет отложенные запуски для конкретного элемента (по ID)
     */
    fun cancelPendingLaunchesForItem(itemId: String) {
        // The trailing underscore keeps ids apart: itemId "4" matches "4_E" but not "42_E".
        val launchesToCancel = pendingLaunches.keys.filter { it.startsWith("${itemId}_") }
        launchesToCancel.forEach { key ->
            pendingLaunches[key]?.let { handler.removeCallbacks(it) }
            pendingLaunches.remove(key)
        }
    }

    /**
     * Получает информацию о текущих отложенных запусках
     */
    fun getPendingLaunches(): List<String> {
        // Returns a copy of the keys, so later changes to the map do not change the returned list.
        return pendingLaunches.keys.toList()
    }

    /**
     * Возвращает количество отложенных запусков
     */
    fun getPendingLaunchesCount(): Int {
        return pendingLaunches.size
    }

    private fun executeItem(context: Context, item: AutostartItem, event: AutostartEvent) {
        when (item) {
            is AutostartAppItem -> executeApp(context, item, event)
            is VolumeControlItem -> executeVolumeControl(context, item, event)
            is MediaControlItem -> executeMediaControl(context, item, event)
        }
    }

    private fun executeApp(context: Context, item: AutostartAppItem, event: AutostartEvent) {
        try {
            // Null when the package has no launchable activity or is not installed; in that case
            // nothing is started and no minimizing is tried.
            val intent = context.packageManager
                .getLaunchIntentForPackage(item.packageName)

            if (intent != null) {
                // NEW_TASK is needed because the context may not be an activity; CLEAR_TOP reuses
                // an existing instance of the target activity instead of stacking another one.
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
                context.startActivity(intent)

                if (item.isMinimized) {
                    waitForAppLaunchAndMinimize(
                        context,
                        item.packageName,
                        item.appName
                    )
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun executeVolumeControl(
        context: Context,
        item: VolumeControlItem,
        event: AutostartEvent
    ) {
        try {
            val volumeController = VolumeController.getInstance(context)
            // Skips the item without error when the controller is not connected or has no audio
            // manager.
            if (!volumeController.connected || volumeController.audioManager == null) {
                return
            }

            volumeController.applyOperation(item.operation, item.value)
        } catch (e: Exception) {
        }
    }

    private fun executeMediaControl(
        context: Context,
        item: MediaControlItem,
        event: AutostartEvent
    ) {
        try {
            // A successful media-session dispatch ends here; otherwise the key-event fallback
            // runs.
            val dispatched = dispatchViaMediaSession(context, item)
            if (dispatched) {
                return
            }
            // Fallback на KEYCODE_MEDIA_*
            val keyCode = mediaOperationToKeyCode(item.operation)
            // Runs the shell command "input keyevent N", and waitFor blocks this thread until that
            // process exits.
            val process = Runtime.getRuntime().exec(
                "input keyevent $keyCode"
            )
            process.waitFor()
        } catch (e: Exception) {
        }
    }

    private fun dispatchViaMediaSession(context: Context, item: MediaControlItem): Boolean {
        return try {
            // Without the session service the method returns false, which sends the caller to the
            // key-event fallback.
            val mediaSessionManager = context.getSystemService(
                Context.MEDIA_SESSION_SERVICE
            ) as? MediaSessionManager ?: return false

            // Active sessions are queried on behalf of this component. If access is refused,
            // getActiveSessions throws SecurityException and the method returns false.
            val componentName = ComponentName(
                context,
                "com.garradex.changantweaker.services.MediaSessionService"
            )

            val controllers = mediaSessionManager.getActiveSessions(componentName)
            if (controllers.isEmpty()) {
                return false
            }

            // Only the first active controller receives the command; any other sessions are
            // ignored.
            val controller = controllers.first()
            val transport = controller.transportControls
            val mediaPackage = controller.packageName

            when (item.operation) {
                MediaOperation.PLAY -> transport.play()
                MediaOperation.PAUSE -> transport.pause()
                MediaOperation.PLAY_PAUSE -> {
                    // A null playback state counts as not playing, so PLAY_PAUSE then sends play.
                    val state = controller.playbackState
                    if (state?.state == PlaybackState.STATE_PLAYING) {
                        transport.pause()
                    } else {
                        transport.play()
                    }
                }
                MediaOperation.NEXT -> transport.skipToNext()
                MediaOperation.PREVIOUS -> transport.skipToPrevious()
                MediaOperation.STOP -> transport.stop()
            }

            // True means a transport command was issued, not that the player acted on it.
            true
        } catch (e: SecurityException) {
            false
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Maps each operation one-to-one to its KEYCODE_MEDIA_* value for the shell fallback.
     */
    private fun mediaOperationToKeyCode(operation: MediaOperation): Int {
        return when (operation) {
            MediaOperation.PLAY -> KeyEvent.KEYCODE_MEDIA_PLAY
            MediaOperation.PAUSE -> KeyEvent.KEYCODE_MEDIA_PAUSE
            MediaOperation.PLAY_PAUSE -> KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
            MediaOperation.NEXT -> KeyEvent.KEYCODE_MEDIA_NEXT
            MediaOperation.PREVIOUS -> KeyEvent.KEYCODE_MEDIA_PREVIOUS
            MediaOperation.STOP -> KeyEvent.KEYCODE_MEDIA_STOP
        }
    }

    private fun waitForAppLaunchAndMinimize(
        context: Context,
        packageName: String,
        appName: String
    ) {
        val usageStatsManager = context.getSystemService(
            Context.USAGE_STATS_SERVICE
        ) as? UsageStatsManager

        // Without usage stats the app cannot be confirmed in front, so a back key is sent after
        // 800 ms without checking.
        if (usageStatsManager == null) {
            // Fallback: если UsageStatsManager недоступен, минимизируем с задержкой
            handler.postDelayed({ sendBackKey(appName) }, 800)
            return
        }

        // One-element array, so the reposted runnable increments the same counter on every run.
        val checkCount = intArrayOf(0)
        val maxChecks = 15 // 15 * 100ms = 1.5 сек

        val checkRunnable = WaitForAppCheckRunnable(
            usageStatsManager,
            packageName,
            appName,
            checkCount,
            maxChecks
        )
        // First check after 300 ms. With 100 ms retries and maxChecks 15, the last check comes at
        // about 300 + 15 × 100 = 1800 ms.
        handler.postDelayed(checkRunnable, 300)
    }

    /**
     * Возвращает пакет приложения, использованного последним (на переднем плане).
     */
    internal fun getForegroundApp(usageStatsManager: UsageStatsManager): String? {
        return try {
            val currentTime = System.currentTimeMillis()
            // Queries daily buckets over the last second and picks the package with the latest
            // lastTimeUsed. An empty or null result gives null, and so does any exception.
            val usageStats = usageStatsManager.queryUsageStats(
                UsageStatsManager.INTERVAL_DAILY,
                currentTime - 1000,
                currentTime
            )
            usageStats?.maxByOrNull { it.lastTimeUsed }?.packageName
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Отправляет KEYCODE_BACK через input keyevent.
     */
    fun sendBackKey(appName: String) {
        try {
            // Sends the back key through the shell and blocks until the command exits; errors are
            // ignored.
            Runtime.getRuntime().exec("input keyevent ${KeyEvent.KEYCODE_BACK}").waitFor()
        } catch (e: Exception) {
        }
    }

    /**
     * Проверяет установлено ли приложение.
     */
    fun isAppInstalled(context: Context, packageName: String): Boolean {
        return try {
            // Only NameNotFoundException becomes false; any other exception reaches the caller.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
