package com.garradex.changantweaker.ui.fragments

import android.app.Dialog
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.accessibility.PrefsHolder
import com.garradex.changantweaker.AppLauncher
import com.garradex.changantweaker.MyApp
import com.garradex.changantweaker.R
import com.garradex.changantweaker.autostart.AutostartManager
import com.garradex.changantweaker.data.model.AutostartAppItem
import com.garradex.changantweaker.navigation.AppInfo
import com.garradex.changantweaker.stubs.AdbdStandIn
import com.garradex.changantweaker.ui.MainActivity
import com.garradex.changantweaker.ui.waitFor
import com.garradex.stubs.CloudServiceStandIn
import net.fennora.MirrorLauncher.topDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J18-J22: the tiles' app pickers, hidden apps, split-screen pair and autostart, from the tile on the main tab. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApp::class)
class PickerTilesTest {

    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("changan_tweaker_prefs", Context.MODE_PRIVATE)
    private lateinit var cloud: CloudServiceStandIn
    private lateinit var adbd: AdbdStandIn

    @Before
    fun start() {
        cloud = AppLauncher.startStandIns()
        adbd = AdbdStandIn()
        AppLauncher.installApps(adbd)
        prefs.edit().putBoolean("license_accepted", true).commit()
    }

    @After
    fun stop() {
        adbd.close()
        cloud.close()
    }

    private fun top(): View = topDialog()!!.window!!.decorView

    /** Taps the view showing text once the dialog on top shows it and has settled (its list loaded and filtered). */
    private fun tap(text: String) {
        waitFor { shows(top(), text) }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(AppLauncher.tapText(top(), text))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Connects with the tile's mod switched on (as the cloud keeps it) and opens the tile's dialog. */
    private fun openTile(modId: String, name: String): MainActivity {
        cloud.clients.computeIfAbsent("127.0.0.1") { CloudServiceStandIn.Client() }.states[modId] = true
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.btnConnect).performClick()
        waitFor { AppLauncher.tapText(activity.window.decorView, name) && topDialog() != null }
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun shows(root: View, text: String) = ArrayList<View>().also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()

    private fun setting(name: String) = adbd.file("/data/settings/global/$name")

    @Test
    fun singlePickerKeepsTheChoiceAndShowsItCancelKeepsIt() {
        openTile("NAVI_APP", "Кнопка навигации")
        tap("Приложение навигации")
        tap("Navigator")
        assertEquals("com.example.navigator", prefs.getString("app_picker_navi", null))
        assertTrue(shows(top(), "Navigator"))

        tap("Приложение навигации")
        (topDialog() as AlertDialog).getButton(Dialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("com.example.navigator", prefs.getString("app_picker_navi", null))
    }

    @Test
    fun multiPickerRunsTheModWithTheTickedApps() {
        openTile("BG_AUDIO_APPS", "Звук в фоне")
        tap("Приложения")
        tap("Music")
        tap("Radio")
        (topDialog() as AlertDialog).getButton(Dialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        waitFor { setting("ca_bg_audio_apps").length() > 0 }

        assertEquals("com.example.music,com.example.radio", setting("ca_bg_audio_apps").readText().trim())
        assertEquals(listOf("com.example.music", "com.example.radio"), PrefsHolder(app).getSelectedPackages("bg_audio"))
    }

    @Test
    fun aHiddenAppShowsHiddenWhenReopenedAndCanBeShownAgain() {
        openTile("HIDE_APPS", "Скрытие приложений")
        tap("Управление приложениями")
        tap("Radio")
        (topDialog() as AlertDialog).getButton(Dialog.BUTTON_POSITIVE).performClick()
        waitFor { adbd.file("/data/system/hidden.list").length() > 0 }
        assertEquals("com.example.radio", adbd.file("/data/system/hidden.list").readText().trim())

        tap("Управление приложениями")
        tap("Radio") // shown hidden, so this shows it again
        val list = top().findViewById<ListView>(R.id.list)
        assertEquals(listOf(false, false, false), (0 until list.adapter.count).map { (list.adapter.getItem(it) as AppInfo).selected })
        (topDialog() as AlertDialog).getButton(Dialog.BUTTON_POSITIVE).performClick()
        waitFor { adbd.file("/data/system/hidden.list").length() == 0L }
    }

    @Test
    fun duoPairIsSavedForItsReaderAndRunsTheMod() {
        openTile("DUO_SCREEN", "Разделение экрана")
        val tileDialog = topDialog()!!
        tap("Duo 1")
        tap("Выбрать левое")
        tap("Navigator")
        tap("Выбрать правое")
        tap("Music")
        (topDialog() as AlertDialog).getButton(Dialog.BUTTON_POSITIVE).performClick()
        waitFor { setting("ca_duo1").length() > 0 }

        assertEquals("com.example.navigator:com.example.music:50", setting("ca_duo1").readText().trim())
        assertEquals("com.example.navigator", prefs.getString("app_picker_duo1_left", null))
        assertEquals("com.example.music", prefs.getString("app_picker_duo1_right", null))
        waitFor { shows(tileDialog.window!!.decorView, "Duo 1\nNavigator | Music (50/50)") }
    }

    @Test
    fun autostartItemAddedIsSavedSurvivesARestartAndCanBeRemoved() {
        openTile("AUTOSTART", "Автозапуск")
        tap("Настройка автозапуска")
        top().findViewById<Button>(R.id.btnAddItem).performClick()
        tap("Music")
        top().findViewById<CheckBox>(R.id.checkbox_boot_completed).performClick()
        top().findViewById<Button>(R.id.btnApply).performClick()
        assertEquals("com.example.music", (AutostartManager(app).getConfig().items.values.single() as AutostartAppItem).packageName)

        openTile("AUTOSTART", "Автозапуск")
        tap("Настройка автозапуска")
        val list = top().findViewById<ListView>(R.id.lvSelectedItems)
        waitFor { list.childCount == 1 }
        assertEquals("Music", list.getChildAt(0).findViewById<TextView>(R.id.name).text)
        assertTrue(list.getChildAt(0).findViewById<CheckBox>(R.id.checkbox_boot_completed).isChecked)
        list.getChildAt(0).findViewById<View>(R.id.btn_remove).performClick()
        top().findViewById<Button>(R.id.btnApply).performClick()
        assertTrue(AutostartManager(app).getConfig().items.isEmpty())
    }
}
