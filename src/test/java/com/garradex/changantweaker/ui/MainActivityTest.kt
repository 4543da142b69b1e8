package com.garradex.changantweaker.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.garradex.changantweaker.MyApp
import com.garradex.changantweaker.R
import com.garradex.changantweaker.stubs.AdbdStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The main app's start: the disclaimer, the main screen with its status panel and tabs, About and auto-connect. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApp::class)
class MainActivityTest {

    /** Wi-Fi ADB on: the start shows no limited-mode warning. */
    private val adbd = AdbdStandIn()

    @After
    fun stopAdbd() = adbd.close()

    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun answerDisclaimer(button: Int) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun acceptingTheDisclaimerShowsTheMainScreenAndIsRemembered() {
        val activity = start()
        answerDisclaimer(DialogInterface.BUTTON_POSITIVE)

        assertTrue(activity.getSharedPreferences("changan_tweaker_prefs", Context.MODE_PRIVATE).getBoolean("license_accepted", false))
        assertEquals("Версия: v27.0", activity.findViewById<TextView>(R.id.tvVersion).text.toString())
        assertEquals(12, activity.findViewById<android.widget.LinearLayout>(R.id.storageContainer).childCount)
        assertEquals(listOf("Основные", "Разработка", "Тест"), (0 until activity.tabLayout.tabCount).map { activity.tabLayout.getTabAt(it)!!.text })

        ShadowDialog.reset()
        start()
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    @Test
    fun decliningTheDisclaimerClosesTheApp() {
        val activity = start()
        answerDisclaimer(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aboutOpensAndAutoConnectIsReadBackOnTheNextStart() {
        val activity = start()
        answerDisclaimer(DialogInterface.BUTTON_POSITIVE)

        shadowOf(activity).clickMenuItem(R.id.action_about)
        val about = ShadowDialog.getLatestDialog()
        assertTrue(about.findViewById<TextView>(R.id.tvAboutText).text.contains("27.0"))
        about.dismiss()

        shadowOf(activity).clickMenuItem(R.id.action_auto_connect)
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", Context.MODE_PRIVATE).getBoolean("auto_connect", false))
        val next = start()
        val menu = androidx.appcompat.view.menu.MenuBuilder(next)
        next.onCreateOptionsMenu(menu)
        assertTrue(menu.findItem(R.id.action_auto_connect).isChecked)
    }
}
