package com.garradex.changantweaker.autostart

import android.bluetooth.BluetoothDevice
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import app.car.VolumeController
import com.garradex.changantweaker.data.model.AutostartAppItem
import com.garradex.changantweaker.data.model.AutostartEvent
import com.garradex.changantweaker.data.model.MediaControlItem
import com.garradex.changantweaker.data.model.MediaOperation
import com.garradex.changantweaker.data.model.VolumeControlItem
import com.garradex.changantweaker.data.model.VolumeOperation
import com.garradex.changantweaker.stubs.CarServiceStandIn
import com.garradex.changantweaker.stubs.MediaAppStandIn
import com.garradex.changantweaker.widgets.service.WidgetAutostartReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Items saved by the autostart store run at boot, and on their event once the boot has started the autostart service. */
@RunWith(RobolectricTestRunner::class)
class AutostartForegroundServiceTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun installLauncherApp(pkg: String) {
        val main = ComponentName(pkg, "$pkg.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(main)
        shadowOf(app.packageManager).addIntentFilterForActivity(main,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    @Test
    fun bootAndBluetoothConnectLaunchTheItemsSetForThem() {
        installLauncherApp("com.example.nav")
        installLauncherApp("com.example.music")
        AutostartManager(app).addItem(AutostartAppItem(packageName = "com.example.nav", appName = "Nav",
            events = mutableSetOf(AutostartEvent.BLUETOOTH_CONNECTED)))
        AutostartManager(app).addItem(AutostartAppItem(packageName = "com.example.music", appName = "Music",
            events = mutableSetOf(AutostartEvent.BOOT_COMPLETED)))

        WidgetAutostartReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("com.example.music", shadowOf(app).nextStartedActivity?.component?.packageName)

        val service = shadowOf(app).nextStartedService
        Robolectric.buildService(AutostartForegroundService::class.java, service).create()
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_ACL_CONNECTED))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("com.example.nav", shadowOf(app).nextStartedActivity?.component?.packageName)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun bootSetsTheCarVolumeAndPlaysTheActiveSession() {
        VolumeController.instance = null // the app's one controller, from a boot without the car service
        val car = CarServiceStandIn.install(app)
        val player = MediaAppStandIn.install(app, "com.example.music")
        val boot = mutableSetOf(AutostartEvent.BOOT_COMPLETED)
        AutostartManager(app).addItem(VolumeControlItem("v", VolumeOperation.SET_ABSOLUTE, 12, boot, delaySeconds = 2))
        AutostartManager(app).addItem(MediaControlItem("m", MediaOperation.PLAY, boot))

        WidgetAutostartReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        assertEquals(12, car.volumes["0/1"])
        assertEquals(listOf("play"), player.commands)
    }
}
