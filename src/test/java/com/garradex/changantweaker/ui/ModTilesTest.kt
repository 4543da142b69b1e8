package com.garradex.changantweaker.ui

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.garradex.changantweaker.AppLauncher
import com.garradex.changantweaker.MyApp
import com.garradex.changantweaker.R
import com.garradex.changantweaker.stubs.AdbdStandIn
import com.garradex.changantweaker.stubs.ClusterStandIn
import com.garradex.changantweaker.ui.fragments.MainTabFragment
import com.garradex.stubs.CloudServiceStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * J15, J24, J25 and J13: a tile's switch, its zones and the cluster firmware run their mods through the cloud's commands
 * and the head unit's adbd, which the logs button's script log shows; without Wi-Fi ADB the app is limited.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApp::class)
class ModTilesTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var cloud: CloudServiceStandIn

    @Before
    fun start() {
        cloud = AppLauncher.startStandIns()
        app.getSharedPreferences("changan_tweaker_prefs", Context.MODE_PRIVATE).edit().putBoolean("license_accepted", true).commit()
    }

    @After
    fun stop() = cloud.close()

    private fun tile(activity: MainActivity, name: String): View? {
        val found = ArrayList<View>()
        activity.window.decorView.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT)
        return (found.firstOrNull()?.parent as? View)
    }

    private fun connect(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.btnConnect).performClick()
        waitFor { tile(activity, "Отключить звук ремня") != null }
        return activity
    }

    /** Opens the tile's dialog, turns its switch on and applies it; returns the dialog. */
    private fun switchOn(activity: MainActivity, name: String): AlertDialog {
        tile(activity, name)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<Switch>(R.id.dialogSwitch)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        return dialog
    }

    private fun tileState(activity: MainActivity): Switch {
        val tab = activity.supportFragmentManager.fragments.filterIsInstance<MainTabFragment>().first()
        return tab.switchesByKey["main_switch_1"]!!
    }

    @Test
    fun switchingATileOnRunsItsCommandsOverAdbAndSurvivesARestart() {
        AdbdStandIn().use { adbd ->
            val activity = connect()
            switchOn(activity, "Отключить звук ремня")
            val states = app.getSharedPreferences("switch_states", Context.MODE_PRIVATE)
            waitFor { states.contains("main_switch_1") }

            assertTrue(states.getBoolean("main_switch_1", false))
            assertEquals("0", adbd.file("/data/settings/system/ca_seatbelt_chime").readText().trim())
            assertTrue(tileState(activity).isChecked)
            assertEquals(View.GONE, activity.loadingContainer.visibility)

            // On the next start the tile shows the state again, and the mod does not run again.
            adbd.file("/data/settings/system/ca_seatbelt_chime").delete()
            val again = connect()
            waitFor { tileState(again).isChecked }
            Thread.sleep(2000)
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(adbd.file("/data/settings/system/ca_seatbelt_chime").exists())
        }
    }

    @Test
    fun theLogsButtonShowsTheCommandsAModRanAndClosesOnceNoneRuns() {
        AdbdStandIn().use {
            val activity = connect()
            switchOn(activity, "Отключить звук ремня")
            waitFor { app.getSharedPreferences("switch_states", Context.MODE_PRIVATE).contains("main_switch_1") }
            activity.findViewById<View>(R.id.btnLogs).performClick()
            val log = ShadowDialog.getLatestDialog()
            waitFor { log.findViewById<View>(R.id.btn_close).visibility == View.VISIBLE }

            assertTrue(log.findViewById<TextView>(R.id.log_text).text.contains("$ settings put system ca_seatbelt_chime 0"))
            log.onBackPressed()
            assertFalse(log.isShowing)
        }
    }

    private fun devTab(activity: MainActivity) {
        activity.viewPager.currentItem = 1
        waitFor { tile(activity, "Зоны экрана") != null }
    }

    @Test
    fun zonesRunTheirModAndSwitchOffTheZonesTheyConflictWith() {
        AdbdStandIn().use { adbd ->
            val activity = connect()
            devTab(activity)
            switchOn(activity, "Зоны экрана").dismiss()
            waitFor { app.getSharedPreferences("switch_states", Context.MODE_PRIVATE).contains("dev_switch_2") }
            tile(activity, "Зоны экрана")!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            val zone = { name: String -> ArrayList<View>().also { dialog.window!!.decorView.findViewsWithText(it, name, View.FIND_VIEWS_WITH_TEXT) }.first() as Switch }
            val setting = adbd.file("/data/settings/system/ca_grid_zones")

            zone("Справа").performClick()
            waitFor { setting.isFile && setting.readText().trim() == "right" }
            zone("Весь экран").performClick()
            waitFor { setting.readText().trim() == "full" }
            assertFalse(zone("Справа").isChecked)
        }
    }

    @Test
    fun theClusterFirmwareIsFlashedAfterConfirmingAndItsVersionShows() {
        AdbdStandIn().use { adbd ->
            ClusterStandIn(adbd.file("/data/ip_upgrade/version"), "MCU_1").use { cluster ->
                System.setProperty("changantweaker.cluster", cluster.address())
                val activity = connect()
                devTab(activity)
                val title = tile(activity, "Прошивка приборной панели")!!.findViewById<TextView>(R.id.tvTitle)
                waitFor { title.text.contains("Версия: сток") }
                tile(activity, "Прошивка приборной панели")!!.performClick()
                shadowOf(Looper.getMainLooper()).idle()
                (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
                shadowOf(Looper.getMainLooper()).idle()
                (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

                waitFor { title.text.contains("Версия: 2024-03-01") }
            }
        }
    }

    @Test
    fun anAdbFailureRestoresTheSwitch() {
        val adbd = AdbdStandIn()
        val activity = connect()
        adbd.close()
        val dialog = switchOn(activity, "Отключить звук ремня")
        waitFor { dialog.findViewById<View>(R.id.dialogProgress)!!.visibility == View.GONE }

        assertFalse(dialog.findViewById<Switch>(R.id.dialogSwitch)!!.isChecked)
        assertFalse(tileState(activity).isChecked)
        assertFalse(app.getSharedPreferences("switch_states", Context.MODE_PRIVATE).contains("main_switch_1"))
    }

    @Test
    fun withoutWifiAdbTheAdbModsAreLimited() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val warning = ShadowDialog.getLatestDialog() as AlertDialog
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        activity.findViewById<View>(R.id.btnConnect).performClick()
        waitFor { tile(activity, "Отключить звук ремня") != null }

        tile(activity, "Отключить звук ремня")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val found = ArrayList<View>()
        (ShadowDialog.getLatestDialog() as AlertDialog).window!!.decorView.findViewsWithText(found, "включите abd-Wi-FI", View.FIND_VIEWS_WITH_TEXT)
        assertEquals(1, found.size)
    }
}
