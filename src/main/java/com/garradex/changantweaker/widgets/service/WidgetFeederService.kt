/*
 * Runs a foreground service that feeds the app's home-screen widgets: gear, voltage,
 * CPU/RAM/temperature load, seat heat and a raw-value test panel. onCreate subscribes to the
 * broker and starts a worker HandlerThread whose pollTask runs once a second. Each tick reads
 * vehicle values and /proc and sysfs load data into shared fields, then pushes RemoteViews to
 * every placed widget. Broker callbacks and the tick communicate through volatile fields and
 * through the lock-guarded latestValues/valueTimes maps. Per-widget render caches skip an update
 * when neither the content nor the widget size has changed.
 */
package com.garradex.changantweaker.widgets.service

import app.key.AbstractKey
import app.metrics.CpuTimes
import app.metrics.LoadSnapshot
import app.metrics.SampleState
import app.metrics.ThermalZone
import app.sysfs.SystemFiles
import app.canvas.WidgetSize
import app.widget.GaugeStyle
import app.widget.GearDisplay
import app.widget.GearWidgetBuilder
import app.widget.LoadDisplay
import app.widget.LoadWidgetBuilder
import app.widget.ManualGear
import app.widget.PanelField
import app.widget.RowBinder
import app.widget.SeatHeatDisplay
import app.widget.ValueFormat
import app.widget.VoltageWidgetBuilder
import app.view.LoadFormatter
import app.view.WidgetUtils
import com.garradex.changantweaker.MyApp
import com.garradex.changantweaker.sysload.LoadLevel
import com.garradex.changantweaker.widgets.data.BrokerDataSource
import com.garradex.changantweaker.widgets.data.CompositeCancellable
import com.garradex.changantweaker.widgets.data.DataKey
import com.garradex.changantweaker.widgets.data.DataKeySpecs
import com.garradex.changantweaker.widgets.data.DataValue
import com.garradex.changantweaker.widgets.data.DownloadRequest
import com.garradex.changantweaker.widgets.data.Subscription
import com.garradex.changantweaker.widgets.defs.CornerPos
import com.garradex.changantweaker.widgets.defs.CpuWidgetProvider
import com.garradex.changantweaker.widgets.defs.GearWidgetProvider
import com.garradex.changantweaker.widgets.defs.LoadMetric
import com.garradex.changantweaker.widgets.defs.RamWidgetProvider
import com.garradex.changantweaker.widgets.defs.SeatSide
import com.garradex.changantweaker.widgets.defs.TempWidgetProvider
import com.garradex.changantweaker.widgets.defs.TestPanelWidgetProvider
import com.garradex.changantweaker.widgets.defs.VoltageWidgetProvider
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.SystemClock
import android.widget.RemoteViews
import java.io.File
import java.io.FileInputStream
import java.util.HashMap
import java.util.Locale
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlin.math.roundToInt
import com.garradex.changantweaker.ui.MainActivity

/**
 * Kept alive with START_STICKY and a minimum-importance notification; all widget work is posted to
 * handler so renders and samples run one at a time on the worker thread.
 */
class WidgetFeederService : Service() {

    /**
     * Set in onCreate before any subscription or poll, so every later read through it assumes
     * onCreate has finished.
     */
    lateinit var broker: DownloadRequest
    var brokerSubscription: CompositeCancellable? = null

    /**
     * True only while the last ignition read returned 0x04 or 0x05; refreshSeatState writes it
     * each tick.
     */
    @Volatile var ignitionActive = false
    var lastIgnitionState: Int? = null

    /**
     * Per-key subscriptions made in onCreate; onDestroy cancels each and then clears the list.
     */
    val subscriptions = mutableListOf<Subscription>()
    /**
     * Latest sample per raw key and the elapsedRealtime at which it was stored; both maps are only
     * touched while holding lock so readers see matching pairs.
     */
    val latestValues = HashMap<DataKey, DataValue>()
    val valueTimes = HashMap<DataKey, Long>()
    val lock = Any()

    /**
     * handler posts to this thread's looper, so it must be started before handler is built.
     */
    lateinit var workerThread: HandlerThread
    lateinit var handler: Handler

    /**
     * selector, gear, gearTarget and voltage are read once into locals per render, so one widget
     * pass uses a single consistent set even if a callback changes them midway.
     */
    @Volatile var selector: AbstractKey = GaugeStyle.BAR
    @Volatile var gear: Int? = null
    @Volatile var gearTarget: Int? = null
    @Volatile var voltage: Double? = null
    /**
     * Render caches map an app widget id to the last content and size sent; a matching pair means
     * updateAppWidget is skipped.
     */
    val gearRenderCache = HashMap<Int, Pair<GearDisplay, WidgetSize>>()
    val voltageRenderCache = HashMap<Int, Pair<String, WidgetSize>>()

    /**
     * Holds the previous CPU times, the resolved thermal zone and the temperature history between
     * samples; sampleLoadPercent is handed to it as a lambda.
     */
    val loadSampler = SampleState(SystemFiles()) { sampleLoadPercent() }
    /**
     * Last hysteresis level per metric; thresholdLevel reads it to decide which threshold applies
     * next.
     */
    val loadLevels = HashMap<LoadMetric, LoadLevel>()

    val loadRenderCache = HashMap<Int, Pair<LoadDisplay, WidgetSize>>()

    @Volatile var seatLevels: Map<SeatSide, Int> = emptyMap()

    /**
     * Concurrent maps because stepSeatHeat and the poll both reach seat state, although both are
     * posted to the same handler.
     */
    val seatRenderCache = ConcurrentHashMap<Int, Pair<SeatHeatDisplay, WidgetSize>>()
    /**
     * Last (statusCode, intValue) read per side, with -1 standing in for a missing read.
     */
    val seatStates = ConcurrentHashMap<SeatSide, Pair<Int, Int>>()
    var lastSeatUpdate = 0L

    /**
     * Highest seat heat level; refreshSeatState sets it to 2 or 3 once seatInitDone becomes true.
     */
    @Volatile var seatMaxLevel = 3

    var seatInitDone = false

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Calls startForeground first so the service is promoted before the slower broker and thread
     * setup.
     */
    override fun onCreate() {
        super.onCreate()
        startForeground(4201, createNotification())

        val brokerrequest = DownloadRequest(applicationContext)
        broker = brokerrequest
        // GEAR_KEYS get a single deduplicating subscription, while each RAW_KEYS entry gets its
        // own non-distinct one, so repeated equal raw values still reach FeederValueStore.
        brokerSubscription = BrokerDataSource(brokerrequest, distinct = true)
            .subscribe(DataKeySpecs.GEAR_KEYS, FeederValuesCallback(this))

        val source = BrokerDataSource(broker, distinct = false)
        for (key in DataKeySpecs.RAW_KEYS) {
            subscriptions.add(source.subscribe(setOf(key), FeederValueStore(this, key)))
        }

        workerThread = HandlerThread("widget-panel").also { it.start() }
        handler = Handler(workerThread.looper)
        // The first poll runs right away; pollTask re-posts itself afterwards.
        handler.post(pollTask)
    }

    override fun onDestroy() {
        // Removing pollTask before quitSafely keeps a pending tick from re-posting onto a looper
        // that is shutting down; closeVhal comes after every subscription is cancelled.
        handler.removeCallbacks(pollTask)
        workerThread.quitSafely()
        brokerSubscription?.cancel()
        for (s in subscriptions) s.cancel()
        subscriptions.clear()
        broker.closeVhal()
        super.onDestroy()
    }

    /**
     * Repeats startForeground with the same id 4201, which refreshes the existing notification
     * instead of adding a second one.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(4201, createNotification())
        if (intent?.action == "net.fennora.widget.action.SEAT_HEAT_STEP") {
            val side = intent.getStringExtra("seat_side")
                ?.let { id -> SeatSide.entries.firstOrNull { it.name == id } }
            if (side != null) handler.post { stepSeatHeat(side) }
            return START_STICKY
        }
        // Any other start intent forces an immediate redraw of every widget type without waiting
        // for the next tick.
        handler.post {
            updateGearWidgets()
            updateVoltageWidgets()
            updateLoadWidgets()
            updateSeatWidgets()
            updateTestPanel()
        }
        return START_STICKY
    }

    fun createNotification(): Notification {
        val mgr = getSystemService(NotificationManager::class.java)
        // Registering a channel that already exists does not fail, so this can run on each call.
        mgr.createNotificationChannel(
            NotificationChannel(
                "widget_feeder", "Виджеты", NotificationManager.IMPORTANCE_MIN
            )
        )
        return Notification.Builder(this, "widget_feeder")
            .setSmallIcon(android.R.drawable.ic_menu_info_details)
            .setContentTitle("Tweaker: виджеты")
            .setPriority(Notification.PRIORITY_MIN)
            .build()
    }

    fun onBrokerValue(value: Any?) {
    }

    fun onDataChanged(key: DataKey) {
    }

    /**
     * Sampling runs before rendering so each update pass sees this tick's values; the 1000 ms
     * re-post sets the poll period.
     */
    val pollTask: Runnable = object : Runnable {
        override fun run() {
            sampleVhal(this@WidgetFeederService)
            sampleCpuAndTemperature(this@WidgetFeederService)
            refreshSeatState()
            updateGearWidgets()
            updateVoltageWidgets()
            updateLoadWidgets()
            updateSeatWidgets()
            updateTestPanel()
            handler.postDelayed(this, 1000L)
        }
    }

    /** Steps the seat heater one level down, wrapping from off to the highest level. */
    fun stepSeatHeat(side: SeatSide) {
        // With seatMaxLevel 3 the sequence is 3 → 2 → 1 → 0 → 3; a null or out-of-range current
        // level writes nothing.
        val current = seatLevels[side]
        val maxLevel = seatMaxLevel
        val target = if (current != null && current in 0..maxLevel) {
            if (current == 0) maxLevel else current - 1
        } else null
        if (target != null) {
            val spec = DataKeySpecs.specOf(side.dataKey)
            broker.writeInt(spec.brokerName, spec.areaId, target)
            // Reads the value back, then refreshes state and redraws at once rather than waiting
            // up to a second for the next poll.
            val value = broker.read(spec.brokerName, spec.areaId)
            value?.intValue
            value?.statusCode
            side.toString()
            refreshSeatState()
            updateSeatWidgets()
            return
        }
        Objects.toString(side)
    }

    /**
     * Does nothing when no gear widget is placed; otherwise builds one GearDisplay and sends it to
     * every gear widget id.
     */
    fun updateGearWidgets() {
        val mgr = AppWidgetManager.getInstance(this)
        val ids = mgr.getAppWidgetIds(ComponentName(this, GearWidgetProvider::class.java))
        if (ids.isEmpty()) return
        val selected = selector
        val engaged = gear
        val target = gearTarget
        // Only DIAL and ManualGear have a current gear; for DIAL it is the engaged gear, for
        // ManualGear the selector's own number.
        val currentGear = when (selected) { GaugeStyle.DIAL -> engaged else -> (selected as? ManualGear)?.gear }
        val cornerText = if (selected == GaugeStyle.DIAL || selected is ManualGear)
            // The target is shown in the corner only when it differs from the current gear; with
            // current 4 and target 3 the corner shows "3" at BOTTOM, while target 5 would go to
            // TOP.
            target?.takeIf { it != currentGear }?.toString() else null
        val cornerPos = if (currentGear != null && target != null && target < currentGear) CornerPos.BOTTOM else CornerPos.TOP
        val mainText = when (selected) {
            GaugeStyle.TEXT -> "P"
            GaugeStyle.ICON -> "R"
            GaugeStyle.NEUTRAL -> "N"
            GaugeStyle.DIAL -> when {
                // For DIAL, engaged 3 gives "D3", engaged 0 gives "DN", and null or anything
                // outside 0..8 gives plain "D".
                engaged != null && engaged in 1..8 -> "D$engaged"
                engaged == 0 -> "DN"
                else -> "D"
            }
            is ManualGear -> "d${selected.gear}"
            else -> "-"
        }
        val display = GearDisplay(mainText, cornerText, cornerPos)
        for (id in ids) {
            val size = WidgetUtils.getWidgetSize(this, id)
            // A null size always triggers an update but is never cached, so that widget is redrawn
            // on every pass.
            if (size == null || gearRenderCache[id] != display to size) {
                if (size != null) gearRenderCache[id] = display to size
                mgr.updateAppWidget(id, GearWidgetBuilder.buildGearView(this, id, display))
            }
        }
    }

    /**
     * Loops over each load metric that has placed widgets, formats the shared snapshot and
     * computes a color level with hysteresis.
     */
    fun updateLoadWidgets() {
        val mgr = AppWidgetManager.getInstance(this)
        val now = android.os.SystemClock.elapsedRealtime()
        val snapshot = loadSnapshot
        for ((metric, cls) in loadWidgetClasses) {
            val ids = mgr.getAppWidgetIds(ComponentName(this, cls))
            if (ids.isEmpty()) continue
            val display = LoadFormatter.buildLoadDisplay(metric, snapshot, now)
            val prev = loadLevels[metric]
            // A level is computed only from a snapshot 0..10 000 ms old; otherwise the stored
            // level is dropped, so hysteresis starts fresh once samples return.
            val level = if (snapshot != null && (now - snapshot.timestamp) in 0..10_000) {
                when (metric) {
                    LoadMetric.CPU -> thresholdLevel(snapshot.cpuPercent, prev, 77f, 80f, 47f, 50f)
                    LoadMetric.RAM -> thresholdLevel(snapshot.ramPercent, prev, 82f, 85f, 67f, 70f)
                    LoadMetric.TEMPERATURE -> thresholdLevel(snapshot.temperature, prev, 72f, 74f, 63f, 65f)
                }
            } else null
            if (level != null) loadLevels[metric] = level else loadLevels.remove(metric)
            for (id in ids) {
                val size = WidgetUtils.getWidgetSize(this, id)
                if (size == null || loadRenderCache[id] != display to size) {
                    if (size != null) loadRenderCache[id] = display to size
                    mgr.updateAppWidget(id, LoadWidgetBuilder.buildLoadView(this, id, metric, display, level))
                }
            }
        }
    }

    /**
     * Chooses the lower "On" threshold when already at or above that level, so values hovering at
     * a boundary do not flicker. Example with CPU (77/80, 47/50): 78 after HIGH stays HIGH; 78
     * after NORMAL becomes ELEVATED; 48 after ELEVATED stays ELEVATED; 48 after NORMAL becomes
     * NORMAL.
     */
    private fun thresholdLevel(
        v: Number?, prev: LoadLevel?,
        highOn: Float, highOff: Float, elevatedOn: Float, elevatedOff: Float,
    ): LoadLevel? {
        if (v == null) return null
        val x = v.toFloat()
        return when {
            x >= (if (prev == LoadLevel.HIGH) highOn else highOff) -> LoadLevel.HIGH
            x >= (if (prev == LoadLevel.ELEVATED || prev == LoadLevel.HIGH) elevatedOn else elevatedOff) -> LoadLevel.ELEVATED
            else -> LoadLevel.NORMAL
        }
    }

    /**
     * Written by sampleCpuAndTemperature and read by updateLoadWidgets; lastLoadSample limits
     * sampling to once per 1000 ms.
     */
    @Volatile var loadSnapshot: LoadSnapshot? = null
    var lastLoadSample = 0L

    /**
     * Rebuilds the whole panel and sends it to all of its ids in one call each time, without a
     * render cache.
     */
    fun updateTestPanel() {
        val mgr = AppWidgetManager.getInstance(this)
        val ids = mgr.getAppWidgetIds(ComponentName(this, TestPanelWidgetProvider::class.java))
        if (ids.isEmpty()) return
        // Copies both maps under lock, the same lock sampleVhal takes when writing, so rendering
        // works on a matching snapshot without holding the lock.
        val (values, times) = synchronized(lock) {
            HashMap(latestValues) to HashMap(valueTimes)
        }
        val now = SystemClock.elapsedRealtime()
        val tirePosAge = times[DataKey.RAW_TIRE_POS]?.let { now - it }
        // The tire position is used for the label only if it was stored within the last 10
        // seconds; otherwise the label shows "?".
        val tirePos = if (tirePosAge != null && tirePosAge <= 10_000L) values[DataKey.RAW_TIRE_POS]?.intValue else null
        val fields = DataKeySpecs.RAW_KEYS.associateWith { key ->
            val value = values[key]
            val age = times[key]?.let { now - it }
            val fresh = age != null && age <= 10_000L
            // A value for which DataKeySpecs.matches returns true shows "—" in the value column
            // but is still printed in the raw column while fresh.
            val invalid = value != null && DataKeySpecs.matches(key, value)
            val text = if (value != null && fresh && !invalid) panelText(key, value, tirePos) else "—"
            val rawText = if (value != null && fresh) {
                if (value.isFloat) ValueFormat.format(value.asDouble()) else value.intValue.toString()
            } else "—"
            PanelField(text, rawText, ValueFormat.highlightedKeys.contains(key))
        }
        val views = RemoteViews(packageName, 2131492998)
        // Keys missing from fields are skipped, so rows are bound only for keys in RAW_KEYS.
        for ((key, valueId, rawId) in RowBinder.gearRows) {
            val field = fields[key] ?: continue
            RowBinder.bindRow(views, field, valueId, rawId)
        }
        for ((key, valueId, rawId) in RowBinder.speedRows) {
            val field = fields[key] ?: continue
            RowBinder.bindRow(views, field, valueId, rawId)
        }
        val intent = Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // FLAG_IMMUTABLE with request code 1 reuses one PendingIntent that opens MainActivity when
        // the panel is tapped.
        val pending = PendingIntent.getActivity(
            this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        views.setOnClickPendingIntent(2131296826, pending)
        mgr.updateAppWidget(ids, views)
    }

    // Branches follow the declaration order of DataKey.
    private fun panelText(key: DataKey, value: DataValue, tirePos: Int?): String {
        val raw = value.intValue
        return when (key.ordinal) {
            0 -> when (raw) {
                1 -> "N"
                2 -> "R"
                4 -> "P"
                8 -> "D"
                else -> "—"
            }
            // Example: raw 3 gives "3", raw 9 gives "R", raw 12 gives "12?".
            1, 4, 5 -> when {
                raw in 1..7 -> raw.toString()
                raw == 9 -> "R"
                raw == 10 -> "P"
                raw == 0 -> "—"
                else -> "$raw?"
            }
            2 -> raw.toString()
            3 -> ValueFormat.format(value.asDouble())
            6 -> ValueFormat.format(raw * 0.05625)
            7 -> raw.toString()
            8 -> ValueFormat.format(raw * 0.1)
            // Example: raw 100 gives 100·0.75 − 48 = 27.
            9, 18 -> (raw * 0.75 - 48).toInt().toString()
            10 -> (raw * 0.25).toInt().toString()
            11 -> (raw - 40).toString()
            // Example: raw 65 with tirePos 2 gives "25 (№2)".
            12 -> "${raw - 40} (№${tirePos ?: "?"})"
            13 -> raw.toString()
            14 -> ValueFormat.format(value.asDouble())
            15 -> value.asDouble().roundToInt().toString()
            16, 17 -> ValueFormat.format(raw * 0.5 - 40)
            19, 20 -> raw.toString()
            21 -> raw.toString()
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * A level outside 0..seatMaxLevel, or a missing one such as when ignition is off, shows icon 0
     * with the second flag set.
     */
    fun updateSeatWidgets() {
        val mgr = AppWidgetManager.getInstance(this)
        val levels = seatLevels
        for (side in SeatSide.entries) {
            val ids = mgr.getAppWidgetIds(ComponentName(this, AbstractKey.providerClass(side)))
            if (ids.isEmpty()) continue
            val level = levels[side]
            val inRange = level != null && level in 0..seatMaxLevel
            val display = SeatHeatDisplay(
                side.levelIcons[if (inRange) level!! else 0],
                !inRange,
            )
            for (id in ids) {
                val size = WidgetUtils.getWidgetSize(this, id)
                if (size == null || seatRenderCache[id] != display to size) {
                    if (size != null) seatRenderCache[id] = display to size
                    mgr.updateAppWidget(
                        id, WidgetUtils.buildSeatHeatRemoteViews(this, id, side, display, level)
                    )
                }
            }
        }
    }

    /**
     * Formats with Locale.US so the decimal separator is always a dot, e.g. 12.46 becomes "12.5
     * V"; a null voltage shows "-".
     */
    fun updateVoltageWidgets() {
        val mgr = AppWidgetManager.getInstance(this)
        val ids = mgr.getAppWidgetIds(ComponentName(this, VoltageWidgetProvider::class.java))
        if (ids.isEmpty()) return
        val v = voltage
        val text = if (v != null) String.format(Locale.US, "%.1f V", v) else "-"
        for (id in ids) {
            val size = WidgetUtils.getWidgetSize(this, id)
            if (size == null || voltageRenderCache[id] != text to size) {
                if (size != null) voltageRenderCache[id] = text to size
                mgr.updateAppWidget(id, VoltageWidgetBuilder.buildVoltageView(this, id, text))
            }
        }
    }

    /**
     * Used RAM as a whole percent, e.g. total 4000 MB with 1000 MB available gives 75; any failure
     * or zero total gives null.
     */
    private fun sampleLoadPercent(): Int? = try {
        val am = getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager
        val info = android.app.ActivityManager.MemoryInfo()
        am.getMemoryInfo(info)
        if (info.totalMem > 0) ((info.totalMem - info.availMem) * 100 / info.totalMem).toInt() else null
    } catch (_: Throwable) { null }

    /** CPU busy percentage between two /proc/stat samples taken 1..5000 ms apart. */
    fun sampleCpuLoad(now: Long): Int? {
        val sampler = loadSampler
        if (sampler.lastCpu != null && (now - sampler.lastCpuTime) !in 1..5000) {
            sampler.tempHistory.samples.clear()
        }
        // Reads at most 512 bytes, enough to reach the aggregate "cpu " line, which comes first in
        // /proc/stat.
        val statText = try {
            FileInputStream(sampler.source.statFile).use { stream ->
                val buffer = ByteArray(512)
                val read = stream.read(buffer)
                if (read <= 0) null else String(buffer, 0, read, Charsets.UTF_8)
            }
        } catch (_: Exception) { null }
        val cpuLine = statText?.lineSequence()?.firstOrNull { it.startsWith("cpu ") }
        val times = cpuLine?.let { parseCpuTimes(it) }
        // Failing to parse clears lastCpu, so the next good read only sets a baseline and returns
        // null.
        if (times == null) {
            sampler.lastCpu = null
            return null
        }
        val previous = sampler.lastCpu
        val elapsed = now - sampler.lastCpuTime
        sampler.lastCpu = times
        sampler.lastCpuTime = now
        // The first sample, or a gap outside 1..5000 ms, only stores the baseline.
        if (previous == null || elapsed !in 1..5000) return null
        val busyDelta = times.busy - previous.busy
        // Example: busy grows by 30 and idle plus iowait by 70, giving a total of 100 and 30%.
        val totalDelta = times.idleAll - previous.idleAll + busyDelta
        return if (totalDelta <= 0L) null else (busyDelta * 100.0 / totalDelta).toInt().coerceIn(0, 100)
    }

    /** Median of the last nine plausible readings of the "mtktscpu" thermal zone, in °C. */
    fun sampleCpuTemperature(): Float? {
        val sampler = loadSampler
        // Thermal zones are scanned once; if none has type "mtktscpu", thermalZonePath stays null
        // and every later call returns null without rescanning.
        if (!sampler.zoneResolved) {
            val files = sampler.source.thermalDir.listFiles()
            val zones = if (files == null) emptyList() else files
                .filter { it.name.startsWith("thermal_zone") }
                .mapNotNull { dir -> readTrimmed(File(dir, "type"))?.let { ThermalZone(dir.absolutePath, it) } }
                .sortedBy { it.path }
            sampler.thermalZonePath = zones.firstOrNull { it.type == "mtktscpu" }?.path
            sampler.zoneResolved = true
        }
        val path = sampler.thermalZonePath ?: return null
        val milli = readTrimmed(File(path, "temp"))?.toIntOrNull() ?: return null
        // Readings are in millidegrees; -127000, values outside -40000..150000, and non-zero
        // values under 1000 in magnitude are rejected. Example: 45500 gives 45.5 °C, 500 is
        // rejected, and 0 gives 0.0.
        val celsius = if (milli == -127000 || milli !in -40000..150000 || milli != 0 && abs(milli) < 1000) {
            null
        } else {
            milli / 1000f
        }
        if (celsius == null) return null
        val history = sampler.tempHistory.samples
        history.addLast(celsius)
        // Keeps at most nine readings; index (size − 1) / 2 is the middle for odd sizes and the
        // lower middle for even ones, e.g. index 1 of four.
        while (history.size > 9) history.removeFirst()
        val sorted = history.sorted()
        return sorted[(sorted.size - 1) / 2]
    }

    companion object {

        /** Whether any of the feeder's widgets is placed on the home screen. */
        @JvmStatic
        fun hasActiveWidgets(context: Context): Boolean {
            val mgr = AppWidgetManager.getInstance(context)
            // Covers the poll, load and seat providers together.
            val providers = pollWidgetClasses + loadWidgetClasses.map { it.second } +
                SeatSide.entries.map { AbstractKey.providerClass(it) }
            return providers.any { mgr.getAppWidgetIds(ComponentName(context, it)).isNotEmpty() }
        }

        @JvmField
        val pollWidgetClasses = listOf(
            GearWidgetProvider::class.java,
            VoltageWidgetProvider::class.java,
            TestPanelWidgetProvider::class.java,
        )

        @JvmField
        val loadWidgetClasses = listOf(
            LoadMetric.CPU to CpuWidgetProvider::class.java,
            LoadMetric.RAM to RamWidgetProvider::class.java,
            LoadMetric.TEMPERATURE to TempWidgetProvider::class.java,
        )

        /**
         * Expects "cpu" plus at least eight counters: user, nice, system, idle, iowait, irq,
         * softirq, steal. Busy is every counter except idle and iowait, which form idleAll; any
         * non-numeric field returns null.
         */
        private fun parseCpuTimes(raw: String): CpuTimes? {
            val parts = raw.trim().split(Regex("\\s+"))
            if (parts.size < 9 || parts[0] != "cpu") return null
            val vals = LongArray(8) { parts[it + 1].toLongOrNull() ?: return null }
            val busy = vals[0] + vals[1] + vals[2] + vals[5] + vals[6] + vals[7]
            val idleAll = vals[3] + vals[4]
            return CpuTimes(busy, idleAll)
        }

        /**
         * A missing or unreadable file gives null; otherwise the text is returned trimmed.
         */
        private fun readTrimmed(file: File): String? = (try {
            if (file.exists()) file.readText() else null
        } catch (_: Exception) { null })?.trim()

        @JvmStatic
        fun sampleCpuAndTemperature(service: WidgetFeederService) {
            val mgr = AppWidgetManager.getInstance(service)
            val hasWidgets = loadWidgetClasses.any { (_, cls) ->
                mgr.getAppWidgetIds(ComponentName(service, cls)).isNotEmpty()
            }
            // Skips all sampling when no load widget is placed, which also leaves lastCpu and the
            // temperature history untouched.
            if (!hasWidgets) return
            val now = android.os.SystemClock.elapsedRealtime()
            // At most one sample per 1000 ms once a snapshot exists.
            if (service.loadSnapshot != null && now - service.lastLoadSample < 1000L) return
            service.lastLoadSample = now
            val cpu = service.sampleCpuLoad(now)
            val mem = service.loadSampler.ramSampler()
            val temp = service.sampleCpuTemperature()
            service.loadSnapshot = LoadSnapshot(cpu, mem, temp, now)
        }

        @JvmStatic
        fun sampleVhal(service: WidgetFeederService) {
            val now = android.os.SystemClock.elapsedRealtime()
            for (key in DataKeySpecs.POLLED_KEYS) {
                val spec = DataKeySpecs.specOf(key)
                // Null reads and non-zero status codes are skipped, so an older value is kept with
                // its old time and the panel marks it stale after 10 s.
                val value = service.broker.read(spec.brokerName, spec.areaId) ?: continue
                if (value.statusCode != 0) continue
                // Type 1 values are stored as floats; every other type is stored as an int.
                val sample = if (value.type == 1) DataValue(0, value.floatValue, true) else DataValue(value.intValue)
                synchronized(service.lock) { service.latestValues[key] = sample; service.valueTimes[key] = now }
            }
        }
    }

    /**
     * Runs only for the first side that has a placed widget and then returns, but reads ignition
     * and both seat sides for everyone.
     */
    fun refreshSeatState() {
        val mgr = AppWidgetManager.getInstance(this)
        for (side in SeatSide.entries) {
            val ids = mgr.getAppWidgetIds(ComponentName(this, AbstractKey.providerClass(side)))
            if (ids.isEmpty()) continue
            val now = android.os.SystemClock.elapsedRealtime()
            // hasChanged becomes true at most once every 10 000 ms.
            val hasChanged = (now - lastSeatUpdate) >= 10_000L
            if (hasChanged) lastSeatUpdate = now
            if (!seatInitDone) {
                // Takes the second dot-separated part of Build.DISPLAY; a null model or one with
                // no second part selects preset 1.
                val model = android.os.Build.DISPLAY?.split(".")?.getOrNull(1)
                val preset = when {
                    model == null || model.contains("569") -> 1
                    model.contains("202") -> 2
                    model.contains("281") -> 3
                    model.contains("203") -> 4
                    model.contains("401") -> 5
                    else -> 1
                }
                // Preset 2 needs at least six bytes of airConfig; if carConfigManager or the data
                // is missing, seatInitDone stays false and the next tick retries.
                if (preset == 2) {
                    val carService = (application as? MyApp)?.carConfigManager
                    if (carService != null) {
                        val raw = runCatching { carService.airConfig }
                            .getOrNull()
                            ?.takeIf { it.size >= 6 }
                        if (raw != null) {
                            val ladja_conf = raw.getOrNull(5)
                            val feature_level = ladja_conf != null && ladja_conf != 0.toByte() &&
                                (ladja_conf.toInt() and 0x40) != 0
                            seatMaxLevel = if (preset != 2 || feature_level) 3 else 2
                            seatInitDone = true
                            Build.DISPLAY
                        }
                    }
                } else {
                    seatMaxLevel = if (preset == 2) 2 else 3
                    seatInitDone = true
                }
            }
            val spec = DataKeySpecs.specOf(DataKey.IGNITION_STATE)
            val value = broker.read(spec.brokerName, spec.areaId)
            val state = value?.takeIf { it.statusCode == 0 }?.intValue
            ignitionActive = state == 0x04 || state == 0x05
            if (hasChanged || state != lastIgnitionState) {
                lastIgnitionState = state
            }
            // Without active ignition, seat levels are cleared so the widgets show the
            // out-of-range icon.
            if (!ignitionActive) {
                seatLevels = emptyMap()
                return
            }
            val newLevels = HashMap<SeatSide, Int>(2)
            for (side in SeatSide.entries) {
                val spec = DataKeySpecs.specOf(side.dataKey)
                val side_value = broker.read(spec.brokerName, spec.areaId)
                // A missing read is stored as (-1, -1); only a status 0 read becomes a level in
                // newLevels.
                val oldValue = Pair(side_value?.statusCode ?: -1, side_value?.intValue ?: -1)
                val oldState = seatStates.put(side, oldValue)
                if (!hasChanged) {
                    if (oldState != oldValue) {
                        side.toString()
                    }
                } else {
                    side.toString()
                }
                if (side_value != null && side_value.statusCode == 0) newLevels[side] = side_value.intValue
            }
            seatLevels = newLevels
            return
        }
    }
}
