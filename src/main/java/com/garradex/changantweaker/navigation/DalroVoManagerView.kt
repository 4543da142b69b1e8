package com.garradex.changantweaker.navigation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.garradex.changantweaker.autostart.ActionClickListener
import com.garradex.changantweaker.data.model.AssignmentState
import com.garradex.changantweaker.data.model.DalroVoItem
import com.garradex.changantweaker.data.model.ValidationConfig
import java.io.File

/**
 * The boot-animation manager inside the DALROVO_MANAGER mod dialog: the library's animations (DalroVoLoader reads
 * them and the head unit's assignment on a worker), the selected one's preview frames as a slideshow (PreviewLoader,
 * PreviewSlideshowTicker) and the buttons of DialogClickHandler. [activeBootId]/[activeShutId] are the choice the user
 * makes; [selectedTitle]/[selectedFolder] the boot and shutdown ids as loaded, so the dialog sees a pending change
 * (it is told again after each load).
 * The callbacks: [onPickFile] starts an import, [onAssignmentChanged] tells the dialog of a changed choice,
 * [onToggle] (id, name) renames and [onRename] (id) deletes, as their callers name them.
 */
class DalroVoManagerView(
    val context: Context,
    val config: ValidationConfig,
    val onPickFile: () -> Unit,
    val onAssignmentChanged: () -> Unit,
    val onToggle: (String, String) -> Unit,
    val onRename: (String) -> Unit,
) {
    val dalroVoDir = File(System.getProperty("changantweaker.root", "") + "/sdcard/bootanimation")
    val mainHandler = Handler(Looper.getMainLooper())
    val animHandler = Handler(Looper.getMainLooper())
    val listProgress = ProgressBar(context)
    val detailImage = ImageView(context)

    @Volatile
    var generation = 0
    var previewBitmaps: List<Bitmap> = emptyList()
    var frameIndex = 0
    var frameTicker: PreviewSlideshowTicker? = null
    var selectedItem: DalroVoItem? = null
    var activeBootId: String? = null
    var activeShutId: String? = null
    var selectedTitle: String? = null
    var selectedFolder: String? = null

    private var items: List<DalroVoItem> = emptyList()
    private val listContainer = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val rows = HashMap<String, TextView>()
    private var addButton: Button? = null
    private var bootButton: Button? = null
    private var shutButton: Button? = null
    private var addEnabled = true

    fun createView(): View {
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        root.addView(listProgress)
        root.addView(listContainer)
        detailImage.adjustViewBounds = true
        root.addView(detailImage, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 360))
        val buttons = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        fun button(label: String, type: Int) = Button(context).also {
            it.text = label
            it.setOnClickListener(DialogClickHandler(this, type))
            buttons.addView(it)
        }
        addButton = button("Добавить", 1).also { it.isEnabled = addEnabled }
        button("Требования", 2)
        bootButton = button("Boot", 3)
        shutButton = button("Shut", 4)
        button("Переименовать", 5)
        button("Удалить", 0)
        root.addView(buttons)
        updateToggleLabels()
        reload()
        return root
    }

    fun setAddEnabled(enabled: Boolean) {
        addEnabled = enabled
        addButton?.isEnabled = enabled
    }

    /** Reads the library and the assignment again: the progress shows, then a worker loads and [onItemsLoaded] lists. */
    fun reload() {
        mainHandler.post(DalroVoLoader(this, 0))
        Thread(DalroVoLoader(this, 1), "dalrovo-load").start()
    }

    fun onItemsLoaded(items: List<DalroVoItem>, assignment: AssignmentState?) {
        listProgress.visibility = View.GONE
        this.items = items
        selectedTitle = assignment?.bootId
        selectedFolder = assignment?.shutId
        activeBootId = selectedTitle
        activeShutId = selectedFolder
        listContainer.removeAllViews()
        rows.clear()
        for (item in items) {
            val row = TextView(context)
            row.setPadding(16, 16, 16, 16)
            row.setOnClickListener(ActionClickListener(2, this, item))
            rows[item.meta.id] = row
            listContainer.addView(row)
        }
        val again = items.firstOrNull { it.meta.id == selectedItem?.meta?.id }
        if (again != null) selectItem(again) else {
            selectedItem = null
            clearPreview()
            updateToggleLabels()
        }
        onAssignmentChanged()
    }

    /** Selects [item] and loads its preview frames for a new generation, so frames of an older choice are dropped. */
    fun selectItem(item: DalroVoItem) {
        clearPreview()
        selectedItem = item
        updateToggleLabels()
        Thread(PreviewLoader(item, generation, this, 1000L / item.meta.fps.coerceAtLeast(1)), "dalrovo-preview").start()
    }

    fun clearPreview() {
        generation++
        frameTicker?.let { animHandler.removeCallbacks(it) }
        frameTicker = null
        detailImage.setImageBitmap(null)
        previewBitmaps.forEach { if (!it.isRecycled) it.recycle() }
        previewBitmaps = emptyList()
        frameIndex = 0
    }

    /** Marks the rows and the Boot/Shut buttons with the current choice and the selection. */
    fun updateToggleLabels() {
        for (item in items) {
            val row = rows[item.meta.id] ?: continue
            val marks = listOfNotNull(
                "BOOT".takeIf { item.meta.id == activeBootId },
                "SHUT".takeIf { item.meta.id == activeShutId }
            )
            row.text = if (marks.isEmpty()) item.meta.name else item.meta.name + "  [" + marks.joinToString(", ") + "]"
            row.setBackgroundColor(if (item.meta.id == selectedItem?.meta?.id) Color.DKGRAY else Color.TRANSPARENT)
        }
        val id = selectedItem?.meta?.id
        bootButton?.text = if (id != null && id == activeBootId) "Boot ✓" else "Boot"
        shutButton?.text = if (id != null && id == activeShutId) "Shut ✓" else "Shut"
    }
}
