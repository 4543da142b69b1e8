package com.garradex.changantweaker.ui.fragments

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.widget.Button
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.garradex.changantweaker.MyApp
import com.garradex.changantweaker.R
import com.garradex.changantweaker.adb.AdbTcp
import com.garradex.changantweaker.navigation.AppInfo
import com.garradex.changantweaker.stubs.AdbdStandIn
import com.garradex.changantweaker.ui.MainActivity
import java.net.InetAddress
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J21's first half: the "hide apps" button reads over ADB which apps the head unit's launcher shows and lists them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApp::class)
class AppVisibilityTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun install(pkg: String) {
        val ai = ApplicationInfo().apply { packageName = pkg; name = pkg; nonLocalizedLabel = pkg.substringAfterLast('.') }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = ai })
    }

    /** The button of the tile `app_visibility_list` on the main tab of a started MainActivity. */
    private fun tileButton(): Pair<MainTabFragment, Button> {
        app.getSharedPreferences("changan_tweaker_prefs", Context.MODE_PRIVATE).edit().putBoolean("license_accepted", true).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val tab = activity.supportFragmentManager.fragments.filterIsInstance<MainTabFragment>().first()
        val button = Button(activity)
        button.setOnClickListener(VisibilityClickListener(tab, "HIDE_APPS", setOf(app.packageName), button))
        return tab to button
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun buttonListsTheAppsWithTheHiddenOnesTickedAsTheLauncherCacheTells() {
        listOf("com.example.navi", "com.example.music", "com.example.radio").forEach(::install)
        AdbdStandIn().use { adbd ->
            AdbTcp.setAdbPort(adbd.port.toString())
            adbd.file("/data/data/com.iflytek.autofly.launcher/cache/ACache/1633004762").apply {
                parentFile!!.mkdirs()
                writeText("""[{"pkg":"com.example.navi","cls":"com.example.navi.Main"},{"pkg":"com.example.radio"}]""")
            }
            val (_, button) = tileButton()
            button.performClick()
            assertFalse(button.isEnabled)

            var list: ListView? = null
            waitFor {
                list = (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById(R.id.list)
                (list?.adapter?.count ?: 0) == 3
            }
            val ticked = (0 until list!!.adapter.count).map { list!!.adapter.getItem(it) as AppInfo }
                .associate { it.packageName to it.selected }
            assertEquals(mapOf("com.example.music" to true, "com.example.navi" to false, "com.example.radio" to false), ticked)
        }
    }

    @Test
    fun unreachableAdbdGivesTheButtonBackWithAMessage() {
        AdbTcp.setAdbPort(ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }.toString())
        val (tab, button) = tileButton()
        button.performClick()
        waitFor { button.isEnabled }

        assertTrue(button.isEnabled)
        assertFalse(tab.pendingRefresh)
        assertEquals("Не удалось прочитать состояние приложений. Повторите попытку.", ShadowToast.getTextOfLatestToast())
    }
}
