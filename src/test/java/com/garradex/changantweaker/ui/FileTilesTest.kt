package com.garradex.changantweaker.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.garradex.changantweaker.AppLauncher
import com.garradex.changantweaker.MyApp
import com.garradex.changantweaker.R
import com.garradex.changantweaker.stubs.AdbdStandIn
import com.garradex.changantweaker.ui.fragments.MainTabFragment
import com.garradex.stubs.CloudServiceStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** J16, J23, J17: the tiles that manage files on the head unit, each walked from its tile after connect. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApp::class)
class FileTilesTest {

    @get:Rule val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var cloud: CloudServiceStandIn
    private lateinit var adbd: AdbdStandIn

    @Before
    fun start() {
        cloud = AppLauncher.startStandIns()
        adbd = AdbdStandIn()
        app.getSharedPreferences("changan_tweaker_prefs", Context.MODE_PRIVATE).edit().putBoolean("license_accepted", true).commit()
    }

    @After
    fun stop() {
        cloud.close()
        adbd.close()
    }

    private fun find(root: View, text: String): View? {
        val found = ArrayList<View>()
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found.firstOrNull { (it as TextView).text.toString() == text }
    }

    private fun latest() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun tap(dialog: AlertDialog, text: String) {
        find(dialog.window!!.decorView, text)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Connects with the tile's mod on (or off) and opens the tile's dialog. */
    private fun openTile(mod: String, name: String, on: Boolean = true): Pair<MainActivity, AlertDialog> {
        cloud.clients.computeIfAbsent("127.0.0.1") { CloudServiceStandIn.Client() }.states[mod] = on
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.btnConnect).performClick()
        waitFor { find(activity.window.decorView, name) != null }
        (find(activity.window.decorView, name)!!.parent as View).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return activity to latest()
    }

    /** Taps [button] of [dialog] and picks [file] in the file picker it opens. */
    private fun pick(activity: MainActivity, dialog: AlertDialog, button: String, file: File) {
        tap(dialog, button)
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    private fun animation(vararg entries: String): File {
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(192, 72, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val f = tmp.newFile()
        ZipOutputStream(f.outputStream()).use { out ->
            for (name in entries) {
                val data = if (name.endsWith(".png")) png else "1920 720 30\np 0 0 part0\n".toByteArray()
                out.putNextEntry(ZipEntry(name).apply { method = ZipEntry.STORED; size = data.size.toLong(); crc = CRC32().apply { update(data) }.value })
                out.write(data)
                out.closeEntry()
            }
        }
        return f
    }

    @Test
    fun bootAnimationsAreImportedRenamedAssignedOverAdbAndDeleted() {
        val (activity, dialog) = openTile("DALROVO_MANAGER", "Загрузочная анимация")
        val manager = activity.supportFragmentManager.fragments.filterIsInstance<MainTabFragment>().first().navigator!!
        val root = dialog.window!!.decorView

        pick(activity, dialog, "Добавить", animation("part0/000.png"))
        waitFor { latest() !== dialog }
        assertTrue(find(latest().window!!.decorView, "Нет desc.txt") != null)
        latest().dismiss()

        pick(activity, dialog, "Добавить", animation("desc.txt", "part0/000.png", "part0/001.png"))
        waitFor { find(root, "Анимация 1") != null }
        tap(dialog, "Анимация 1")
        waitFor { manager.detailImage.drawable != null }

        tap(dialog, "Переименовать")
        (find(latest().window!!.decorView, "Анимация 1") as EditText).setText("Закат")
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { find(root, "Закат") != null }
        val id = manager.selectedItem!!.meta.id
        assertTrue(File(manager.dalroVoDir, "library.json").readText().contains("Закат"))

        tap(dialog, "Boot")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { adbd.file("/system/etc/dalrovo.json").let { it.isFile && it.readText().contains("/sdcard/bootanimation/$id.zip") } }
        waitFor { find(root, "Закат  [BOOT]") != null && !dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled }

        tap(dialog, "Удалить")
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { find(root, "Закат") == null && !adbd.file("/system/etc/dalrovo.json").readText().contains(id) }
        assertFalse(File(manager.dalroVoDir, "$id.zip").exists())
        assertEquals("[]", File(manager.dalroVoDir, "library.json").readText())
    }

    @Test
    fun aBootAnimationPickedAfterSwitchingTheManagerOnIsApplied() {
        val (activity, dialog) = openTile("DALROVO_MANAGER", "Загрузочная анимация", on = false)
        dialog.findViewById<View>(R.id.dialogSwitch)!!.performClick()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { latest() !== dialog }
        latest().dismiss()

        pick(activity, dialog, "Добавить", animation("desc.txt", "part0/000.png"))
        waitFor { find(dialog.window!!.decorView, "Анимация 1") != null }
        tap(dialog, "Анимация 1")
        tap(dialog, "Boot")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val id = activity.supportFragmentManager.fragments.filterIsInstance<MainTabFragment>().first().navigator!!.selectedItem!!.meta.id
        waitFor { adbd.file("/system/etc/dalrovo.json").readText().contains("/sdcard/bootanimation/$id.zip") }
    }

    @Test
    fun skinsAreListedDownloadedDeletedAndInstalledFromTheSkinServer() {
        val (_, dialog) = openTile("SKIN_MARKET", "Темы оформления")
        waitFor { find(dialog.window!!.decorView, "night") != null }
        val card = find(dialog.window!!.decorView, "night")!!.parent as View
        val download = card.findViewById<Button>(R.id.button_apply_skin)
        val skin = adbd.file("/resources/mtkdata/dialogs/night.mtk")
        waitFor { File(app.cacheDir, "skin_previews/night.mtk.png").exists() }

        download.performClick()
        waitFor { download.text == "Удалить" }
        assertEquals(100, card.findViewById<ProgressBar>(R.id.progress_apply).progress)
        assertEquals(File(CloudServiceStandIn.SKINS, "night.mtk").readText(), skin.readText())
        download.performClick()
        assertFalse(skin.exists())
        assertEquals("Скачать", download.text)

        download.performClick()
        waitFor { skin.exists() && card.findViewById<Button>(R.id.button_delete_skin).isEnabled }
        card.findViewById<Button>(R.id.button_delete_skin).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Тема установлена" }
        assertEquals(skin.path, adbd.file("/data/settings/system/ca.mtkdata.profile").readText().trim())
    }

    @Test
    fun aPickedFileIsKeptInTheAppsFilesAndApplied() {
        val (activity, dialog) = openTile("CUSTOM_LOGO", "Свой логотип")
        val logo = tmp.newFile().apply { writeText("logo") }

        pick(activity, dialog, "Выбрать логотип", logo)
        waitFor { !dialog.isShowing }
        assertEquals("logo", File(app.filesDir, "logo.png").readText())
        assertEquals("1", adbd.file("/data/property/persist.ca.logo.apply").readText().trim())
    }
}
