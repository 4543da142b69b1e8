package com.garradex.changantweaker.widgets

import android.app.ActivityManager
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import com.garradex.changantweaker.R
import com.garradex.changantweaker.vhal.service.VhalService
import com.garradex.changantweaker.vhal.stream.StreamMode
import com.garradex.changantweaker.vhal.test.TestControlReceiver
import com.garradex.changantweaker.widgets.data.DataKey
import com.garradex.changantweaker.widgets.defs.*
import com.garradex.changantweaker.widgets.service.WidgetAutostartReceiver
import com.garradex.changantweaker.widgets.service.WidgetFeederService
import net.fennora.vhal.IVhalService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLegacyCanvas
import java.io.File
import java.time.Duration
import com.garradex.changantweaker.autostart.AutostartForegroundService

/** The home-screen widgets as the launcher places them, fed through the VHAL service's TEST mode. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = [HomeScreenWidgetsTest.TextCanvas::class])
class HomeScreenWidgetsTest {
    /** Writes the text drawn on a bitmap into the bitmap's description, so a test can read a widget's picture. */
    @Implements(Canvas::class)
    class TextCanvas : ShadowLegacyCanvas() {
        @Implementation
        override fun drawText(text: String, x: Float, y: Float, paint: Paint) = appendDescription("[$text]")
    }

    private val app = RuntimeEnvironment.getApplication()
    private val widgets = AppWidgetManager.getInstance(app)
    private val vhal = Robolectric.buildService(VhalService::class.java).create()
    private val car = IVhalService.Stub.asInterface(vhal.get().binder)
    private lateinit var feeder: ServiceController<WidgetFeederService>
    private var nextId = 1

    init {
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, VhalService::class.java), vhal.get().binder)
        app.getSharedPreferences("sync_config_prefs", 0).edit()
            .putString("codec_profile", "h.p.s").putString("codec_params", "AAEC").commit()
        StreamMode.mode = 1 // the stream gate that nothing in the app opens, opened directly
        command("cmd" to "mode", "value" to "test")
    }

    @After fun tearDown() {
        if (::feeder.isInitialized) {
            shadowOf(feeder.get().workerThread.looper).unPause()
            feeder.destroy()
        }
        vhal.destroy()
        StreamMode.mode = 2
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun command(vararg extras: Pair<String, String>) {
        val intent = Intent().setClass(app, TestControlReceiver::class.java)
        for ((k, v) in extras) intent.putExtra(k, v)
        app.sendBroadcast(intent)
        idle()
    }

    /** Binds a widget of [provider] at 100×100 dp and sends it the update broadcast, as the launcher does. */
    private fun place(provider: Class<*>): Int {
        val id = nextId++
        val size = Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 100); putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 100)
        }
        widgets.bindAppWidgetIdIfAllowed(id, ComponentName(app, provider), size)
        // Handed to the provider as Android does: Robolectric would also hand an explicit broadcast to every
        // receiver whose filter has its action, and all providers have this one.
        (provider.getDeclaredConstructor().newInstance() as BroadcastReceiver).onReceive(app,
            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        idle()
        return id
    }

    /** Runs the service intent the app last asked Android to start: the feeder, created on first use. */
    private fun deliverStartedService() {
        val intent = generateSequence { shadowOf(app).nextStartedService } // also lists bindService calls
            .last { it.component?.className == WidgetFeederService::class.java.name }
        if (!::feeder.isInitialized) {
            feeder = Robolectric.buildService(WidgetFeederService::class.java, intent).create()
            shadowOf(feeder.get().workerThread.looper).pause() // its 1 s ticks run only in tick()
        }
        feeder.withIntent(intent).startCommand(0, 1)
        shadowOf(feeder.get().workerThread.looper).idle()
        idle()
    }

    /** One second passes: the feeder's tick runs. */
    private fun tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        shadowOf(feeder.get().workerThread.looper).idle()
        idle()
    }

    private fun until(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 3000
        while (!check() && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    private fun view(id: Int) = shadowOf(widgets).getViewFor(id)
    private fun picture(id: Int, image: Int) =
        shadowOf((view(id).findViewById<ImageView>(image).drawable as BitmapDrawable).bitmap).description.substringAfter(')').trim()
    private fun text(id: Int, textView: Int) = view(id).findViewById<TextView>(textView).text.toString()

    @Test fun gearAndVoltageWidgetsShowTheFedValues() {
        val gear = place(GearWidgetProvider::class.java)
        val voltage = place(VoltageWidgetProvider::class.java)
        assertEquals("[-]", picture(gear, R.id.widget_image))
        deliverStartedService()
        assertTrue(app.getSystemService(NotificationManager::class.java).getNotificationChannel("widget_feeder") != null)
        assertEquals(4201, shadowOf(feeder.get()).lastForegroundNotificationId)

        command("cmd" to "set", "data" to """{"gear_selection": 8, "real_gear": 3, "target_gear": 4, "battery_voltage": 12.6}""")
        until { feeder.get().voltage != null && feeder.get().gearTarget != null }
        tick()
        assertEquals("[D3][4]", picture(gear, R.id.widget_image))
        assertEquals("[12.6 V]", picture(voltage, R.id.voltage_image))

        command("cmd" to "set", "data" to """{"gear_selection": 2}""")
        tick()
        assertEquals("[R]", picture(gear, R.id.widget_image))
    }

    @Test fun loadWidgetsShowThisMachinesCpuRamAndTemperature() {
        // Android's ActivityManager reads /proc/meminfo; Robolectric's knows no memory, so it is given this machine's.
        val meminfo = File("/proc/meminfo").readLines().associate { l -> l.substringBefore(':') to l.substringAfter(':').trim().substringBefore(' ').toLong() * 1024 }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setMemoryInfo(ActivityManager.MemoryInfo().apply {
            totalMem = meminfo.getValue("MemTotal"); availMem = meminfo.getValue("MemAvailable")
        })
        val cpu = place(CpuWidgetProvider::class.java)
        val ram = place(RamWidgetProvider::class.java)
        val temp = place(TempWidgetProvider::class.java)
        assertEquals("CPU —", view(cpu).findViewById<android.view.View>(R.id.widget_container).contentDescription)
        deliverStartedService() // first /proc/stat sample
        Thread.sleep(50) // this machine's CPU time counters move on
        tick()

        fun shown(id: Int) = view(id).findViewById<android.view.View>(R.id.widget_container).contentDescription.toString()
        val percent = Regex("CPU (\\d+)%").matchEntire(shown(cpu))!!.groupValues[1].toInt()
        assertTrue(percent in 0..100)
        val ramPercent = (meminfo.getValue("MemTotal") - meminfo.getValue("MemAvailable")) * 100 / meminfo.getValue("MemTotal")
        assertEquals("RAM $ramPercent%", shown(ram))
        val zone = File("/sys/class/thermal").listFiles().orEmpty().sortedBy { it.path }
            .firstOrNull { it.name.startsWith("thermal_zone") && File(it, "type").run { exists() && readText().trim() == "mtktscpu" } }
        val celsius = zone?.let { File(it, "temp").readText().trim().toInt() / 1000 }
        assertEquals("CPU °C " + (celsius?.let { "$it°" } ?: "—"), shown(temp))
    }

    @Test fun seatHeatTapWritesTheNextLevelThroughVhalAndTheWidgetShowsIt() {
        command("cmd" to "set", "data" to """{"ignition_state": 4, "seat_temp@1": 2, "seat_temp@4": 0}""")
        val driver = place(DriverSeatHeatWidgetProvider::class.java)
        val passenger = place(PassengerSeatHeatWidgetProvider::class.java)
        deliverStartedService()
        fun seat(side: Int, level: String) = app.getString(R.string.seatheat_content_description, app.getString(side), level)
        val root = { id: Int -> view(id).findViewById<android.view.View>(R.id.seatheat_root) }
        assertEquals(seat(R.string.seatheat_side_driver, app.getString(R.string.seatheat_level_format, 2)), root(driver).contentDescription)

        root(driver).performClick() // the tap broadcast to the provider, which asks for the feeder
        idle()
        deliverStartedService()
        assertEquals(1, car.read("seat_temp", 1).intValue)
        assertEquals(seat(R.string.seatheat_side_driver, app.getString(R.string.seatheat_level_format, 1)), root(driver).contentDescription)

        assertEquals(seat(R.string.seatheat_side_passenger, app.getString(R.string.seatheat_level_off)), root(passenger).contentDescription)
        root(passenger).performClick() // off wraps to the highest level
        idle()
        deliverStartedService()
        assertEquals(3, car.read("seat_temp", 4).intValue)
        assertEquals(seat(R.string.seatheat_side_passenger, app.getString(R.string.seatheat_level_format, 3)), root(passenger).contentDescription)
    }

    @Test fun panelListsTheFedValuesAndItsTapOpensTheApp() {
        val panel = place(TestPanelWidgetProvider::class.java)
        deliverStartedService()
        command("cmd" to "set", "data" to """{"vehicle_speed": 42.5, "coolant_temp": 180, "raw_actual_gear": 3}""")
        until { synchronized(feeder.get().lock) { DataKey.RAW_ACTUAL_GEAR in feeder.get().latestValues } }
        tick()
        assertEquals(listOf("42.5", "42.5", "87", "180", "3", "3", "—", "—"), listOf(
            R.id.val_speed_vhal, R.id.raw_speed_vhal, R.id.val_coolant_vhal, R.id.raw_coolant_vhal,
            R.id.val_actual_gear, R.id.raw_actual_gear, R.id.val_rpm_vhal, R.id.raw_rpm_vhal,
        ).map { text(panel, it) })

        view(panel).findViewById<android.view.View>(R.id.widget_root).performClick()
        assertEquals("com.garradex.changantweaker.ui.MainActivity", shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test fun bootStartsTheFeederOnlyWhenWidgetsExist() {
        val boot = Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, WidgetAutostartReceiver::class.java)
        app.sendBroadcast(boot)
        idle()
        // Without widgets only the autostart service starts
        assertEquals(listOf(AutostartForegroundService::class.java.name),
            generateSequence { shadowOf(app).nextStartedService }.map { it.component!!.className }.toList())

        place(RamWidgetProvider::class.java)
        shadowOf(app).clearStartedServices()
        app.sendBroadcast(boot)
        idle()
        deliverStartedService()
        assertTrue(feeder.get().broker.read("ignition_state", 0) != null) // the feeder runs, bound to VHAL
    }
}
