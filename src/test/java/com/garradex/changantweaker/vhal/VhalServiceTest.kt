package com.garradex.changantweaker.vhal

import android.content.Context
import android.content.Intent
import android.os.Looper
import com.garradex.changantweaker.vhal.service.VhalService
import com.garradex.changantweaker.vhal.stream.StreamMode
import com.garradex.changantweaker.vhal.test.TestControlReceiver
import net.fennora.vhal.IVhalCallback
import net.fennora.vhal.IVhalService
import net.fennora.vhal.VhalValue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class VhalServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val controller = Robolectric.buildService(VhalService::class.java).create()
    private val client = IVhalService.Stub.asInterface(controller.get().onBind(Intent(app, VhalService::class.java)))
    private val changes = CopyOnWriteArrayList<String>()
    private val callback = object : IVhalCallback.Stub() {
        override fun onChange(name: String, areaId: Int, value: VhalValue) {
            changes += "$name@$areaId=" + if (value.type == 1) value.floatValue else value.intValue
        }
        override fun onError(name: String, areaId: Int) {}
    }

    @After fun tearDown() {
        StreamMode.mode = 2
        controller.destroy()
    }

    private fun command(vararg extras: Pair<String, String>) {
        val intent = Intent().setClass(app, TestControlReceiver::class.java)
        for ((k, v) in extras) intent.putExtra(k, v)
        app.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test fun boundClientListsReadsWritesAndGetsChanges() {
        command("cmd" to "mode", "value" to "test")
        command("cmd" to "set", "data" to """{"seat_temp@1": 2, "gear_selection": 8}""")
        assertEquals(1, client.apiVersion())
        val seat = client.listProperties().single { it.name == "seat_temp" }
        assertEquals(listOf(1, 4), seat.areaIds.toList())
        assertEquals(listOf("driver", "passenger"), seat.areaLabels.toList())
        assertEquals(8, client.read("gear_selection", 0).intValue)

        client.subscribe("seat_temp", 1, callback)
        assertEquals(0, client.write("seat_temp", 1, VhalValue(0, 0, 1)))
        assertEquals(listOf("seat_temp@1=1"), changes)
        assertEquals(1, client.read("seat_temp", 1).intValue)
        client.unsubscribe("seat_temp", 1, callback)
        client.write("seat_temp", 1, VhalValue(0, 0, 3))
        assertEquals(1, changes.size)
    }

    @Test fun unknownNamesReadOnlyAndBadValuesGetTheirStatuses() {
        command("cmd" to "mode", "value" to "test")
        command("cmd" to "set", "data" to """{"nope": 1, "ignition_state": 4, "seat_temp@4": 1}""")
        assertEquals(1, client.read("nope", 0).statusCode)
        assertEquals(1, client.write("nope", 0, VhalValue(0, 0, 1)))
        assertEquals(2, client.write("ignition_state", 0, VhalValue(0, 0, 5)))
        assertEquals(3, client.write("seat_temp", 4, VhalValue(0, 0, 7)))
        assertEquals(4, client.read("seat_temp", 1).statusCode) // nothing injected there
        command("cmd" to "mode", "value" to "real")
        // REAL mode: no car service on this machine, the injected values are gone
        assertEquals(4, client.read("seat_temp", 4).statusCode)
    }

    @Test fun streamValuesFlowOnlyOnceTheStreamModeAllowsIt() {
        app.getSharedPreferences("sync_config_prefs", Context.MODE_PRIVATE).edit()
            .putString("codec_profile", "h.p.s").putString("codec_params", "AAEC").commit()
        command("cmd" to "mode", "value" to "test")
        client.subscribe("battery_voltage", 0, callback)
        command("cmd" to "set", "data" to """{"battery_voltage": 12.5}""")
        Thread.sleep(300)
        assertTrue(changes.isEmpty())

        StreamMode.mode = 1 // the gate that nothing in the app opens, opened directly
        client.subscribe("battery_voltage", 0, callback)
        command("cmd" to "set", "data" to """{"battery_voltage": 12.6}""")
        val deadline = System.currentTimeMillis() + 3000
        while (changes.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertEquals(listOf("battery_voltage@0=12.6"), changes)
    }
}
