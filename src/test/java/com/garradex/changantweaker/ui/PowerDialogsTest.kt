package com.garradex.changantweaker.ui

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import beltenor.PowerServiceStandIn
import beltenor.SvrRegistryStandIn
import com.beltenor.serversdk.server.SvrMngProxy
import com.garradex.changantweaker.BuildConfig
import com.garradex.changantweaker.MyApp
import com.garradex.changantweaker.R
import com.garradex.changantweaker.stubs.AdbdStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The main screen's reboot offer and sleep mode reach the head unit's power service. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApp::class)
class PowerDialogsTest {
    private lateinit var registry: SvrRegistryStandIn
    private val power = PowerServiceStandIn()
    private val adbd = AdbdStandIn() // Wi-Fi ADB on: the start shows no limited-mode warning

    @Before
    fun setUp() {
        registry = SvrRegistryStandIn.start()
        SvrMngProxy.getInstance().addServer(PowerServiceStandIn.NAME, power)
        RuntimeEnvironment.getApplication().getSharedPreferences("changan_tweaker_prefs", Context.MODE_PRIVATE)
            .edit().putBoolean("license_accepted", true).commit()
    }

    @After
    fun tearDown() {
        registry.serverDied(PowerServiceStandIn.NAME)
        adbd.close()
    }

    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theRebootOfferRebootsTheHeadUnit() {
        MyApp.needsAdbReboot = true
        Robolectric.buildActivity(MainActivity::class.java).setup()
        confirm()
        assertEquals(listOf("Перезагрузка через SDK"), power.rebootReasons)
    }

    @Test
    fun sleepModeHandsTheAppsWorkToThePowerService() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.btnClearCache).performLongClick()
        confirm()
        assertEquals(1, power.essentialTaskStates[BuildConfig.APPLICATION_ID])
        assertEquals(1, power.workingCompleted[BuildConfig.APPLICATION_ID])
    }
}
