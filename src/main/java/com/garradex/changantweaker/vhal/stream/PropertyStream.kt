package com.garradex.changantweaker.vhal.stream

import com.garradex.changantweaker.vhal.core.VhalType
import com.garradex.changantweaker.vhal.registry.PropertyRegistry
import com.garradex.changantweaker.vhal.test.TestNativeStream
import com.m.mproc.MProc
import app.filter.PropValue

/**
 * Reactive property stream + change fan-out.
 *
 * Owns the stream lifecycle (profile load, start, backoff/retry), the
 * native-signal sink, the subscription/fan-out registry, and the throttled
 * dispatch.
 *
 * All mutable state is guarded by this instance's own [lock].
 */
class PropertyStream(
    private val gateway:       TestNativeStream,
    internal val registry:      PropertyRegistry,
    // yields (jwt, params) for the active profile, or null if there is none
    private val profileSource: () -> Pair<String, String>?,
) {
    internal val throttle = StreamMode.instance
    // monotonic clock in nanoseconds
    private val now: () -> Long = { System.nanoTime() }
    val lock = Any()

    // number of active subscriptions; guarded by `lock`
    internal var subscriberCount = 0
    // set while the stream is started or being started
    @Volatile internal var pending = false

    // lazy profile loading state
    private var profileLoaded = false
    // set when the native profile load fails; cleared by tick() once the
    // profile source yields a different JWT. While set, tryStart() returns
    // false immediately.
    private var profileFailed = false
    private var nextRetryNanos = 0L
    private var backoffNanos = 0L
    private var profileJwt: String? = null
    private var lastCheckNanos = 0L

    private val pendingValues = HashMap<Pair<String, Int>, Double>()

    // Registered listeners per (name, area), in registration order.
    internal val subscribers = HashMap<Pair<String, Int>, MutableList<ChangeListener>>()

    // Last dispatched value per prop; an unchanged value is skipped for
    // props without a minimum interval.
    internal val lastValues = HashMap<Pair<String, Int>, Double>()

    // last emit's timestamp per prop, skipped if too recent.
    private val lastEmitNanos = HashMap<Pair<String, Int>, Long>()

    init {
        gateway.attachSink(::onNativeSignal)
    }

    /** Stores the latest native value; it is delivered by [dispatchChanges]. */
    internal fun onNativeSignal(name: String, value: Double) {
        synchronized(lock) {
            pendingValues[Pair(name, 0)] = value
        }
    }

    /**
     * Loads the profile if needed and starts the native stream.
     * Returns whether the stream started.
     */
    fun tryStart(): Boolean {
        if (profileFailed) return false
        if (!profileLoaded) {
            val (jwt, paramsB64) = profileSource() ?: run {
                // No profile available: back off and retry later.
                scheduleRetry(tokenBump = true)
                return false
            }
            profileJwt = jwt
            val rc = MProc.nativeLoadProfile(jwt, paramsB64)
            // 0 and 1 both mean the profile was loaded.
            if (rc != 0 && rc != 1) {
                profileFailed = true
                // a zero deadline disables the retry in tick()
                nextRetryNanos = 0L
                return false
            }
            profileLoaded = true
        }
        val started = MProc.startStream()
        if (started) gateway.streaming = true
        if (started) { nextRetryNanos = 0L; backoffNanos = 0L }
        else {
            scheduleRetry(tokenBump = false)
        }
        return started
    }

    fun dispatchChanges() {
        // profile recovery and pending stream retries first.
        tick()

        // The stream is marked as running but is no longer allowed: stop it
        // and tell every listener its value is cleared.
        if (pending && !throttle.isActive) {
            // Copy out the listeners under the lock, then invoke OUTSIDE it.
            val stillSub = synchronized(lock) {
                val snapshot = subscribers.map { it.key to it.value.toList() }
                pending = false
                pendingValues.clear()
                lastValues.clear()
                lastEmitNanos.clear()
                snapshot
            }
            gateway.stop()
            for ((key, ls) in stillSub) {
                for (l in ls) l.onCleared(key.first)
            }
            return
        }
        val events = ArrayList<EmitEvent>()
        synchronized(lock) {
            val now = now()
            for ((k, v) in pendingValues) {
                val minIv = registry.byName(k.first)?.minIntervalMs?.toLong() ?: 0L
                val throttled = if (minIv > 0) {
                    val last = lastEmitNanos[k]
                    last != null && (now - last) < minIv * 1_000_000L
                } else {
                    val lastV = lastValues[k]
                    lastV != null && lastV == v
                }
                val ls = subscribers[k] ?: continue
                if (!throttled) {
                    lastValues[k] = v
                    lastEmitNanos[k] = now
                    events.add(EmitEvent(k.first, k.second, v, ls.toList()))
                }
            }
        }

        for (ev in events) {
            for (l in ev.listeners) l.onValue(ev.name, ev.area, buildValue(ev.name, ev.value))
        }
    }

    /**
     * Runs on every dispatch: re-arms a failed profile load when the profile
     * changes and starts the stream once the retry deadline has passed.
     */
    private fun tick() {
        // Recovery from profileFailed: a new JWT from the profile source is
        // worth re-loading. Checked at most once every 10s.
        if (profileFailed) {
            val now = now()
            if (now - lastCheckNanos >= 10_000_000_000L) {
                lastCheckNanos = now
                val pair = profileSource()
                if (pair != null && pair.first != profileJwt) {
                    profileFailed = false
                    profileLoaded = false
                    backoffNanos = 0L
                    nextRetryNanos = now
                }
            }
        }
        // Retry-on-tick: start the stream once subscribers exist and the
        // retry deadline has elapsed.
        val shouldRetry = synchronized(lock) {
            !pending && nextRetryNanos != 0L && subscribers.isNotEmpty()
                && now() >= nextRetryNanos
        }
        if (shouldRetry && !profileFailed) {
            if (!throttle.isActive) return
            synchronized(lock) { pending = true }
            if (!tryStart()) synchronized(lock) { pending = false }
        }
    }

    /**
     * Set the retry deadline and backoff. With `tokenBump` the delay starts
     * at 5s and doubles up to a 60s cap; otherwise it is 3s the first time
     * and 5s after that. A successful start clears both fields instead.
     */
    private fun scheduleRetry(tokenBump: Boolean) {
        backoffNanos = when {
            tokenBump -> if (backoffNanos == 0L) 5_000_000_000L else minOf(backoffNanos * 2, 60_000_000_000L)
            backoffNanos == 0L -> 3_000_000_000L
            else -> 5_000_000_000L
        }
        nextRetryNanos = now() + backoffNanos
    }

    /** PropValue per [name]: FLOAT-typed props get a float value, all
     * others an int. */
    internal fun buildValue(name: String, value: Double): PropValue =
        if (registry.byName(name)?.type == VhalType.FLOAT) {
            PropValue(status = 0, type = VhalType.FLOAT, floatValue = value.toFloat())
        } else {
            PropValue(status = 0, type = VhalType.INT, intValue = value.toInt())
        }

    fun unsubscribe(name: String, area: Int, l: ChangeListener) {
        val key = name to area
        // The removal and the stop decision happen under `lock`; the stream
        // is stopped and the staged values cleared afterwards.
        val triggerStop = synchronized(lock) {
            val ls = subscribers[key] ?: return
            if (!ls.remove(l)) return        // guard double-unsubscribe
            if (ls.isEmpty()) subscribers.remove(key)
            if (subscriberCount > 0) subscriberCount--
            // last unsubscribe while the stream is running: claim the stop
            // (pending=false); the actual stop()+reset happen after the lock.
            val stream = subscriberCount == 0 && pending
            if (stream) pending = false
            stream
        }
        if (triggerStop) {
            gateway.stop()
            synchronized(lock) {
                pendingValues.clear()
                lastValues.clear()
                lastEmitNanos.clear()
            }
        }
    }
}
