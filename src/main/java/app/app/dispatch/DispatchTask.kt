/*
 * Runs one of several jobs chosen by the integer kind, casting target to the type that job needs;
 * a target of the wrong type makes the cast throw ClassCastException. The media-position,
 * storage-info and widget-feeder branches post this same instance again through the target's
 * handler, and the scroll branch re-posts it for the next animation frame, so one instance keeps
 * repeating until its own stop condition is met. The other branches run once per post. The last
 * branch drains a shared queue of log entries.
 */
package app.dispatch

import android.content.ContentResolver
import android.content.ContentValues
import android.media.session.PlaybackState
import android.net.Uri
import android.os.DeadObjectException
import android.os.SystemClock
import android.view.MotionEvent
import android.view.animation.AnimationUtils
import androidx.core.widget.e_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.sidesheet.h_2
import com.google.android.material.textfield.TextInputLayout
import com.garradex.changantweaker.services.MediaSessionService
import com.garradex.changantweaker.ui.MainActivity
import com.garradex.changantweaker.ui.PagerAdapter
import com.garradex.changantweaker.widgets.service.WidgetFeederService
import java.util.logging.Level
import kotlin.v_2
import v1.LogEntry
import v1.LoggerHolder
import app.view.CoroutineHelper
import app.view.WidgetUtils

/** Оборота поверх `Runnable`, которая передает вызов в реальный обработчик/тип; поле `kind`
 *  описывает способ диспатча. */
class DispatchTask(
    val kind: Int,
    val target: Any,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as Callback0).onEvent(0)

            // Loops every 500 ms while the service has any controllers, and writes the playback
            // position at most once per second.
            1 -> {
                val svc = target as MediaSessionService
                // When the controller map is empty, the else branch removes pending posts of this
                // runnable, which ends the loop.
                if (svc.controllers.isNotEmpty()) {
                    // Пишем position только активного трека и не чаще раза в секунду.
                    val activeMc =
                        svc.controllers.values.firstOrNull { ctrl ->
                            ctrl.playbackState?.state == PlaybackState.STATE_PLAYING
                        } ?: svc.activeController?.takeIf { it in svc.controllers.values }
                            ?: svc.controllers.values.firstOrNull()
                    // The controller is picked in this order: the first one that is playing, then
                    // activeController if it is still in the map, then any controller. Nothing is
                    // written unless the picked one is actually playing.
                    val pb = activeMc?.playbackState
                    if (pb != null && pb.state == PlaybackState.STATE_PLAYING) {
                        val now = System.currentTimeMillis()
                        // For example, with lastWriteTime 10000 and now 10999, this tick is
                        // skipped, and the tick after it will write.
                        if (now - svc.lastWriteTime >= 1000) { // не чаще 1/с
                            // Integer division truncates, so 1999 ms becomes 1 s.
                            val positionSec = MediaSessionService.positionMillis(pb) / 1000
                            val client = svc.mediaBridgeClient
                            val values = ContentValues()
                            values.put("position_sec", positionSec)
                            val resolver = client.header as ContentResolver
                            val uri = client.slots as Uri
                            // An unstable client is acquired fresh on each write and always closed
                            // in finally. If no provider is available, nothing is written.
                            val provider = resolver.acquireUnstableContentProviderClient(uri)
                            if (provider != null) {
                                try {
                                    // Only the row with _id 1 is updated, and its position_sec
                                    // column is the only value set.
                                    provider.update(uri, values, "_id = ?", arrayOf("1"))
                                } catch (e: DeadObjectException) {
                                } catch (e: Exception) {
                                    e.message
                                } finally {
                                    provider.close()
                                }
                            }
                            // The timestamp advances even when no provider was found, so the next
                            // attempt still waits a full second.
                            svc.lastWriteTime = now
                        }
                    }
                    svc.handler.postDelayed(this, 500)
                } else {
                    svc.handler.removeCallbacks(this)
                }
            }

            2 -> {
                val pa = target as PagerAdapter
                // The flag is cleared before refresh() is called.
                pa.refreshPending = false
                pa.refresh()
            }

            3 -> {
                val hssc = target as e_2
                if (hssc.o) {
                    // Шаг автопрокрутки списка; повторяется на следующем кадре анимации.
                    val ss = hssc.a
                    if (hssc.m) {
                        hssc.m = false
                        val time = AnimationUtils.currentAnimationTimeMillis()
                        ss.e = time
                        ss.g = -1L
                        ss.f = time
                        ss.h = 0.5f
                    }
                    // Stops when a positive end time ss.g plus ss.i has passed, or when hssc.e()
                    // returns false. Otherwise it scrolls once and schedules the next frame.
                    val finished = ss.g > 0 && AnimationUtils.currentAnimationTimeMillis() > ss.g + ss.i
                    if (finished || !hssc.e()) {
                        hssc.o = false
                    } else {
                        val n = hssc.n
                        val c = hssc.c
                        // Sends one MotionEvent with action 3 (ACTION_CANCEL) to c, and clears n
                        // first so this happens only on the first frame that scrolls.
                        if (n) {
                            hssc.n = false
                            val e = SystemClock.uptimeMillis()
                            val obtain = MotionEvent.obtain(e, e, 3, 0.0f, 0.0f, 0)
                            c.onTouchEvent(obtain)
                            obtain.recycle()
                        }
                        if (ss.f == 0L) throw RuntimeException("Cannot compute scroll delta before calling start()")
                        val fi = AnimationUtils.currentAnimationTimeMillis()
                        val interp = ss.a(fi)
                        // The delta is the time elapsed since the previous frame, times 4x−4x² of
                        // the interpolated value x, times ss.d. ss.f then moves to the current
                        // time. For example, x = 0.5 gives a factor of 1, so 16 ms gives 16·ss.d,
                        // while x = 0 or x = 1 gives no movement.
                        val i = (fi - ss.f).let { ss.f = fi; it } * (interp * 4.0f + -4.0f * interp * interp) * ss.d
                        hssc.q.scrollListBy(i.toInt())
                        c.postOnAnimation(this)
                    }
                }
            }

            4 -> {
                val tml = target as TextInputLayout
                val chip = tml.c.g
                // jumpDrawablesToCurrentState skips any drawable state transition the click
                // started, so the new state shows at once.
                chip.performClick()
                chip.jumpDrawablesToCurrentState()
            }

            5 -> {
                // Сведения о хранилище обновляются раз в 5 с.
                val a = target as MainActivity
                // Reschedules every 5 s with no stop condition here, so it repeats until the
                // handler's callbacks are removed elsewhere.
                a.populateStorageInfo()
                a.mainHandler.postDelayed(this, 5000)
            }

            6 -> {
                // Тик фидера раз в 500 мс; сбой одного шага не останавливает остальные.
                val feeder = target as WidgetFeederService
                try {
                    // The steps run in this fixed order each tick. Each sample call runs before
                    // the widget updates that follow it, and each failure is swallowed
                    // individually.
                    WidgetFeederService.sampleVhal(feeder)
                } catch (e: Throwable) {
                }
                try {
                    feeder.updateGearWidgets()
                } catch (e: Throwable) {
                }
                try {
                    feeder.updateVoltageWidgets()
                } catch (e: Throwable) {
                }
                try {
                    WidgetFeederService.sampleCpuAndTemperature(feeder)
                } catch (e: Throwable) {
                }
                try {
                    feeder.updateLoadWidgets()
                } catch (e: Throwable) {
                }
                try {
                    feeder.refreshSeatState()
                } catch (e: Throwable) {
                }
                try {
                    feeder.updateSeatWidgets()
                } catch (e: Throwable) {
                }
                try {
                    feeder.pollCarSettings()
                } catch (e: Throwable) {
                }
                // Posted again even if every step failed.
                feeder.handler.postDelayed(this, 500)
            }

            7 -> {
                val tracker = target as h_2
                tracker.c = false
                val behavior = tracker.e as BottomSheetBehavior<*>
                val dragHelper = behavior.M
                // While the drag helper is still settling, tracker.b is passed again to tracker.a.
                // Otherwise, only when behavior.L is 2, it goes to behavior.C instead.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    tracker.a(tracker.b)
                } else if (behavior.L == 2) {
                    behavior.C(tracker.b)
                }
            }

            8 -> {
                CoroutineHelper.runSuspended(target as kotlin.coroutines.c_2<*>)
                v_2.a(null)
                throw NullPointerException()
            }

            else -> {
                val executor = target as LoggerHolder
                // Entries are polled under the executor's lock but run outside it. The method
                // returns as soon as poll yields null, so the queue is drained completely.
                while (true) {
                    val task: LogEntry
                    synchronized(executor) {
                        task = executor.poll() ?: return
                    }
                    // A null tag throws here, before the entry runs.
                    val tag = task.tag!!
                    val verbose = LoggerHolder.logger.isLoggable(Level.FINE)
                    // Timing and the start, finish and failure records happen only when FINE
                    // logging is enabled. Otherwise start stays −1 and is never read.
                    val start = if (verbose) System.nanoTime() else -1L
                    if (verbose) WidgetUtils.logRecord(task, tag, "starting")
                    try {
                        LoggerHolder.execute(executor, task)
                    } catch (e: Throwable) {
                        // При сбое задачи этот runnable снова отдаётся в queue, исключение пробрасывается.
                        try {
                            // On failure this runnable is removed from executor.queue, and the
                            // original exception is rethrown after the failure time is logged.
                            executor.queue.remove(this)
                            throw e
                        } finally {
                            if (verbose) {
                                WidgetUtils.logRecord(
                                    task,
                                    tag,
                                    "failed a run in " + WidgetUtils.formatDuration(System.nanoTime() - start),
                                )
                            }
                        }
                    }
                    if (verbose) {
                        WidgetUtils.logRecord(
                            task,
                            tag,
                            "finished run in " + WidgetUtils.formatDuration(System.nanoTime() - start),
                        )
                    }
                }
            }
        }
    }
}
