/*
 * Builds a scrollable two-column grid of tappable tiles from a list of switch configs and keeps
 * each tile's status dot in step with on/off states pushed in later. setSwitchConfigs stores the
 * configs. Once onCreateView has made the grid, rebuildSwitches inflates one tile per config,
 * keyed "<fragmentType>_switch_<n>", and fills the key maps that applySwitchStates later uses to
 * turn config ids into switches and dots. A hidden Switch per tile holds the state and is handed
 * to MainActivity for binding. The IP_UPGRADE_FIRMWARE tile also shows the cached firmware
 * version, which is polled while the fragment is resumed.
 */
package com.garradex.changantweaker.ui.fragments

import android.content.Context
import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.garradex.changantweaker.R
import com.garradex.changantweaker.clouds.ModExecutor
import com.garradex.changantweaker.data.model.SkinItem
import com.garradex.changantweaker.data.model.SwitchConfig
import com.garradex.changantweaker.data.model.ValidationConfig
import com.garradex.changantweaker.navigation.DalroVoManagerView
import com.garradex.changantweaker.ui.MainActivity
import com.garradex.changantweaker.utils.DeviceInfoCollector
import com.garradex.changantweaker.utils.Zone
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

/**

 * Базовый фрагмент для вкладок с сеткой переключателей.

 */

abstract class BaseTabFragment : Fragment() {

  var modName: String? = null

  var modVersion: String? = null

  var modPath: String? = null
  var dialog: AlertDialog? = null


  var validationConfig: ValidationConfig? = null
  var navigator: DalroVoManagerView? = null

  var zoneCallback: (() -> Unit)? = null

  val enabled: Boolean = true
  var pendingRefresh = false
  /** Лаунчер результата активности (регистрируется в [onCreate]). */
  lateinit var filePickerLauncher: ActivityResultLauncher<String>

  // --- Switches / status mapping ---

  val switchesByKey = mutableMapOf<String, Switch>()

  /**
   * Holds the status dot of each tile, not the whole tile view. It is not cleared in
   * rebuildSwitches, so entries are overwritten when a key is reused, and applySwitchStates skips
   * keys whose config is gone.
   */
  private val rowViewsByKey = mutableMapOf<String, View>()

  /**
   * Set only in onCreateView. While it is null, rebuildSwitches returns at once, which is why
   * setSwitchConfigs can be called before the view exists.
   */
  private var gridLayout: GridLayout? = null

  /**
   * The last list given to setSwitchConfigs. onViewCreated rebuilds from it when configs arrived
   * before the view did.
   */
  var configs: List<SwitchConfig> = emptyList()

  // mapping: switch key (main_switch_1...) -> config и config.id -> switch key, все в памяти (не на диск)

  private val configsByKey = mutableMapOf<String, SwitchConfig>()

  /**
   * Reverse map used by applySwitchStates. If two configs share an id, the later index wins.
   */
  private val keyByConfigId = mutableMapOf<String, String>()

  /**
   * Title view of the IP_UPGRADE_FIRMWARE tile, if one was built. onResume starts polling only
   * when this is set.
   */
  private var ipStatusTextView: TextView? = null

  /**
   * The config name with no version info, so each refresh rewrites the title from scratch instead
   * of appending to it.
   */
  private var ipStatusBaseText: String? = null

  /**
   * Only one poll runs at a time: startIpPolling returns while this job is active, and onPause
   * cancels and clears it.
   */
  private var pollingJob: Job? = null


  /**
   * Restarts the polling that onPause stopped, but only on a tab that has a firmware tile.
   */
  final override fun onResume() {

    super.onResume()

    if (ipStatusTextView != null) {

      startIpPolling()

    }

  }


  /**
   * Covers configs that were set before the view existed, because setSwitchConfigs skips the
   * rebuild when there is no view.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

    if (configs.isNotEmpty()) {

      rebuildSwitches()

    }

  }


  /**
   * Falls back to the package name itself when the lookup throws, for example for a package that
   * is not installed.
   */
  fun getAppLabel(packageName: String): CharSequence {

    return try {

      val pm = requireContext().packageManager

      val info = pm.getApplicationInfo(packageName, 0)

      pm.getApplicationLabel(info)

    } catch (_: Exception) {

      packageName

    }

  }

  /**
   * Подгрузка картинок из облачного хранилища + кеширование.
   */
  fun loadPictureInto(fileName: String, target: android.widget.ImageView) {
    val base = "https://files.example/pictures/"
    val url = base + fileName
    // The folder is created only when missing. fileName is used unchanged both in the URL and as
    // the cache file name.
    val cacheDir = requireContext().cacheDir.resolve("pictures").apply { if (!exists()) mkdirs() }
    val cacheFile = cacheDir.resolve(fileName)
    cacheFile.absolutePath
    // A cached file that decodes to null is deleted and fetched again, with the gallery
    // placeholder showing meanwhile.
    fun updateTarget(path: String) {
      val bmp = BitmapFactory.decodeFile(path)
      if (bmp != null) {
        target.setImageBitmap(bmp)
      } else {
        cacheFile.delete()
        target.setImageResource(android.R.drawable.ic_menu_gallery)
        Thread(TilePictureRunnable(url, cacheFile, target, 3)).start()
      }
    }

    // Cache hit: the file is decoded on the calling thread, and no network thread is started
    // unless decoding fails.
    if (cacheFile.exists()) {
      updateTarget(cacheFile.absolutePath)
      return
    }
    target.setImageResource(android.R.drawable.ic_menu_gallery)
    Thread(TilePictureRunnable(url, cacheFile, target, 3)).start()
  }


  /**
   * Saves the zone under "<modName>.<zone>", switches off conflicting zones, then runs the mod
   * with every zone's saved state. Example: enabling A, where A lists B and C lists A, stores
   * A=true, B=false, C=false.
   */
  fun refreshZones(

    modName: String,

    zones: List<Zone>,

    zone: String,

    checked: Boolean,

    onApplied: () -> Unit

  ) {

    val context = requireContext()

    context.getSharedPreferences("grid_zones_prefs", Context.MODE_PRIVATE).edit()

      .putBoolean("$modName.$zone", checked).apply()


    // при включении зоны выключаем несовместимые с ней зоны

    if (checked) {

      zones.firstOrNull { it.id == zone }?.let { info ->

        val toDisable = info.conflicts.toMutableSet()

        // Conflicts count in both directions: a zone that lists this zone is switched off too,
        // even if this zone does not list it.
        zones.filter { it.conflicts.contains(zone) }.forEach { toDisable.add(it.id) }

        for (other in toDisable) {

          context.getSharedPreferences("grid_zones_prefs", Context.MODE_PRIVATE).edit()

            .putBoolean("$modName.$other", false).apply()

        }

      }

    }


    // Runs after all preference writes, so the callback sees the cleared conflicts, and before the
    // mod is started.
    onApplied()


    // A zone never saved reads as false, so the JSON has exactly one entry per zone in the list.
    val zonesJson = JSONObject()

    for (info in zones) {

      zonesJson.put(

        info.id,

        context.getSharedPreferences("grid_zones_prefs", Context.MODE_PRIVATE)

          .getBoolean("$modName.${info.id}", false)

      )

    }


    ModExecutor.executeMod(

      context,

      modName,

      true,

      BaseTabFragmentOnZoneToggledClosure(this),

      BaseTabFragmentOnZoneToggledClosure2(this),

      BaseTabFragmentOnZoneToggledClosure3(this),

      mapOf("grid_zones" to zonesJson)

    )

  }


  /**
   * Builds the firmware tile title from the base text plus the cached version. Example: a snapshot
   * of ("STOCK", "") gives the base name, a blank line, then "• Версия: сток (доступно
   * обновление)" with no MCU part.
   */
  fun refreshIpStatus() {

    val tv = ipStatusTextView

    val base = ipStatusBaseText

    // Если коллектор еще не успел собрать данные, просто показываем базовый текст

    val snapshot = DeviceInfoCollector.cachedIpInfo

    snapshot.toString()


    // Returns without change on tabs that have no firmware tile.
    if (tv == null || base == null) return


    if (snapshot == null) {

      tv.text = base

      return

    }


    val (vRaw, mcu) = snapshot

    // Кэш остается сырым, но в UI выводим для IP_UPGRADE_FIRMWARE
    val versionDisplay = when (vRaw) {

      "UNREACHABLE" -> "---"

      "STOCK" -> "сток (доступно обновление)"

      else -> vRaw

    }


    // The MCU part is left out when it is blank or UNREACHABLE.
    val mcuPart = if (mcu.isNotBlank() && mcu != "UNREACHABLE") "  • MCU: $mcu" else ""

    tv.text = "$base\n\n• Версия: $versionDisplay$mcuPart"

  }



  /**
   * Stores the configs even without a view, and rebuilds the grid only when a view exists.
   */
  open fun setSwitchConfigs(switchConfigs: List<SwitchConfig>) {
    switchConfigs.size
    configs = switchConfigs
    if (view == null) return
    rebuildSwitches()
  }



  /** The tab's key: the prefix of its switch keys, and where the cloud's switch states hold its switch configs. */
  val fragmentType: String
    get() = when (this::class.java.simpleName) {
      "MainTabFragment" -> "main"
      "TestTabFragment" -> "test"
      "DevTabFragment" -> "dev"
      else -> "unknown"
    }


  /**
   * Each config becomes tile n, counted from 1 in list order. So the third config on the main tab
   * is main_switch_3, and reordering configs moves state between keys.
   */
  fun rebuildSwitches() {
    configs.size
    val grid = gridLayout ?: return
    grid.removeAllViews()
    configs.size
    configsByKey.clear()

    keyByConfigId.clear()

    val inflater = requireActivity().layoutInflater

    configs.forEachIndexed { index, config ->

      val itemId = index + 1

      // Starts as config.enabled and is forced to false while MainActivity reports an update in
      // progress and the config needs ADB. The same reference is given to the click listener.
      val effectiveEnabled = AtomicReference<Boolean?>(config.enabled)

      ((activity as? MainActivity)?.takeIf { it.updateInProgress && config.need_adb })?.let {
        effectiveEnabled.set(false)
      }

      val switchKey = "${fragmentType}_switch_$itemId"

      configsByKey[switchKey] = config

      keyByConfigId[config.id] = switchKey

      // row

      val rowView = inflater.inflate(R.layout.item_switch_grid, grid, false)

      // grid layout params (2 колонки)

      rowView.layoutParams =

        GridLayout.LayoutParams().apply {

          // Width 0 with column weight 1 splits each row evenly between the two columns.
          width = 0

          height = dpToPx(100)

          columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)

          // Only right-column tiles (odd index) get a left margin, which makes the gap between
          // columns. Every tile gets a bottom margin.
          setMargins(if (index % 2 == 1) dpToPx(8) else 0, 0, 0, dpToPx(12))

        }


      val title = rowView.findViewById<TextView>(R.id.tvTitle)

      val dot = rowView.findViewById<View>(R.id.statusDot)

      rowViewsByKey[switchKey] = dot


      title.text = config.name


      // Особый случай: IP_UPGRADE_FIRMWARE -> статус версии выводится прямо в заголовке

      if (config.id == "IP_UPGRADE_FIRMWARE") {

        // Only this tile's title follows the firmware cache. Polling starts here if the fragment
        // is already resumed, otherwise onResume starts it.
        ipStatusTextView = title

        ipStatusBaseText = config.name

        refreshIpStatus()

        if (isResumed) startIpPolling()

      }


      // 🔵 показываем точку ТОЛЬКО если hide_status_dot == false и есть тип switch

      val shouldShowDot =

        !config.hide_status_dot &&

        config.types?.any { (it as? Map<*, *>)?.get("type") == "switch" } == true

      // The dot shows only when hide_status_dot is false and some entry of config.types is a map
      // whose "type" is "switch". It starts with the unchecked background.
      if (shouldShowDot) {

        dot.visibility = View.VISIBLE

        updateRowBackground(dot, checked = false, enabled = config.enabled)

      } else {

        dot.visibility = View.GONE

      }


      // Tiles stay clickable even for disabled configs. They are only dimmed to half alpha, and
      // the click listener receives effectiveEnabled.
      rowView.isEnabled = true

      rowView.isClickable = true

      rowView.isFocusable = true

      rowView.alpha = if (config.enabled) 1f else 0.5f


      /* -------------------------------------------------

       * DISABLED (серый, клики работают)

       * ------------------------------------------------- */


      val systemSwitch = rowView.findViewById<Switch>(R.id.systemSwitch)

      // The switch inside the layout is hidden for disabled configs and shown for enabled ones.
      if (!config.enabled) {

        systemSwitch?.visibility = View.GONE

      } else {

        systemSwitch?.visibility = View.VISIBLE

      }


      rowView.setOnClickListener(

        SwitchDialogClickListener(inflater, config, this, effectiveEnabled, switchKey, dot)

      )


      // переключатель-хранилище состояния, в разметку не добавляется

      val displaySwitch = Switch(requireContext())

      displaySwitch.text = config.name

      // This switch is never added to a view and only carries the checked state. Its isEnabled
      // follows effectiveEnabled rather than config.enabled.
      displaySwitch.isEnabled = effectiveEnabled.get() == true

      switchesByKey[switchKey] = displaySwitch


      // If the activity is not a MainActivity, the state switch stays unbound.
      grid.addView(rowView)
      (activity as? MainActivity)?.let { mainActivity ->
        mainActivity.bindSettingSwitch(
          displaySwitch,
          config.id,
          switchKey,
          null,
          null,
          null
        )
      }
    }

  }



  /**
   * Runs on the IO dispatcher inside lifecycleScope, so the job also ends when the fragment is
   * destroyed.
   */
  fun startIpPolling() {

    if (pollingJob?.isActive == true) return


    pollingJob =

      lifecycleScope.launch(Dispatchers.IO, block = BaseTabFragmentStartIpPollingClosure(this))

  }


  /**
   * Picks one of three drawables. Disabled takes precedence over checked, so a disabled but
   * checked switch still gets the disabled background.
   */
  fun updateRowBackground(view: View, checked: Boolean, enabled: Boolean) {

    view.background =

      if (!enabled) requireContext().getDrawable(2131165306)

      else if (checked) requireContext().getDrawable(2131165307)

      else requireContext().getDrawable(2131165309)

  }


  /**
   * Works in two passes: first each tile's enabled state and background from its config and
   * current checked value, then the given states by config id, skipping ids with no tile. Example:
   * {"A" to true}, with A at main_switch_2, checks that switch and redraws its dot.
   */
  fun applySwitchStates(states: LinkedHashMap<String, Boolean>) {

    // сначала доступность и фон по конфигам

    for ((switchKey, switch) in switchesByKey) {

      val config = configsByKey[switchKey] ?: continue

      // Sets isEnabled back to config.enabled, without the update-in-progress check that
      // rebuildSwitches applies.
      switch.isEnabled = config.enabled

      val checked = switch.isChecked

      rowViewsByKey[switchKey]?.let { updateRowBackground(it, checked, config.enabled) }

    }


    // затем состояния по config.id

    for ((configId, checked) in states) {

      val switchKey = keyByConfigId[configId] ?: continue

      val switch = switchesByKey[switchKey] ?: continue

      switch.isChecked = checked

      rowViewsByKey[switchKey]?.let { updateRowBackground(it, checked, switch.isEnabled) }

    }


    // Runs last so that every state push also refreshes the firmware title.
    refreshIpStatus()

  }


  /**
   * The launcher is registered here, before the fragment starts, as the Activity Result API
   * requires. Results go to DalroVoImportCallback.
   */
  final override fun onCreate(savedInstanceState: Bundle?) {

    super.onCreate(savedInstanceState)

    filePickerLauncher = registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.GetContent(), DalroVoImportCallback(this))

  }


  /**
   * Builds the view in code as a ScrollView around a two-column GridLayout, which is kept for
   * rebuildSwitches. The grid padding is in raw pixels, unlike the dp-based tile sizes.
   */
  final override fun onCreateView(

    inflater: LayoutInflater,

    container: ViewGroup?,

    savedInstanceState: Bundle?

  ): View {

    val scrollView = ScrollView(requireContext())

    scrollView.layoutParams = ViewGroup.LayoutParams(

      ViewGroup.LayoutParams.MATCH_PARENT,

      ViewGroup.LayoutParams.MATCH_PARENT

    )

    val grid = GridLayout(requireContext())

    grid.columnCount = 2

    grid.layoutParams = ViewGroup.LayoutParams(

      ViewGroup.LayoutParams.MATCH_PARENT,

      ViewGroup.LayoutParams.WRAP_CONTENT

    )

    grid.setPadding(48, 24, 48, 24)

    scrollView.addView(grid)

    gridLayout = grid

    return scrollView

  }


  /**
   * Clearing the field lets the next startIpPolling launch a new job.
   */
  final override fun onPause() {

    super.onPause()

    pollingJob?.cancel()

    pollingJob = null

  }


  /** Whether the fragment is still attached, so that a finished job may touch its views. */
  fun isSetupComplete(): Boolean = isAdded

  /** Whether a result dialog may be shown: the fragment is still attached. */
  fun shouldShowResult(): Boolean = isAdded

  /**
   * Truncates toward zero. At density 2.75, 100 dp gives 275 px and 8 dp gives 22 px.
   */
  fun dpToPx(value: Int): Int =

    (value * resources.displayMetrics.density).toInt()


  companion object {

    // Enables the positive button only when both references hold non-empty strings. Nothing
    // happens if the dialog has no button yet.
    @JvmStatic
    fun updateConfirmButton(

      dialog: AlertDialog,

      first: AtomicReference<String?>,

      second: AtomicReference<String?>

    ) {

      dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled =

        !first.get().isNullOrEmpty() && !second.get().isNullOrEmpty()

    }


    // The action button shows a disabled delete for a name containing "default" (any case) or a
    // downloaded and installed skin. A downloaded skin shows delete, anything else shows download,
    // and both are disabled while busy. Install needs not busy and not installed, and non-default
    // skins must also be downloaded.
    @JvmStatic
    fun bindSkinButtons(

      item: SkinItem,

      actionButton: Button,

      busy: Boolean,

      installButton: Button,

      itemView: View

    ) {

      val isDefault = item.fileName.contains("default", ignoreCase = true)

      when {

        isDefault -> {

          actionButton.text = "Удалить"

          actionButton.isEnabled = false

          actionButton.alpha = 0.5f

        }

        item.isDownloaded && item.isInstalled -> {

          actionButton.text = "Удалить"

          actionButton.isEnabled = false

          actionButton.alpha = 0.5f

        }

        item.isDownloaded -> {

          actionButton.text = "Удалить"

          actionButton.isEnabled = !busy

          actionButton.alpha = if (busy) 0.5f else 1f

        }

        else -> {

          actionButton.text = "Скачать"

          actionButton.isEnabled = !busy

          actionButton.alpha = if (busy) 0.5f else 1f

        }

      }


      if (isDefault) {

        val blocked = busy || item.isInstalled

        installButton.isEnabled = !blocked

        installButton.alpha = if (blocked) 0.5f else 1f

      } else {

        val blocked = busy || !item.isDownloaded || item.isInstalled

        installButton.isEnabled = !blocked

        installButton.alpha = if (blocked) 0.5f else 1f

      }


      val container = itemView.findViewById<LinearLayout>(2131296687)

      if (item.isInstalled) {

        container.setBackgroundColor(Color.parseColor("#4CAF50"))

      } else {

        container.setBackgroundColor(Color.parseColor("#F5F5F5"))

      }

    }


    // Keys are zone ids and values are cast to Switch. Each switch is enabled or disabled, and a
    // checked state that differs from the saved one is reset with its listener detached, so no
    // zone toggle fires. A new ZoneToggleListener is then attached.
    @JvmStatic
    fun syncZoneSwitches(

      switches: LinkedHashMap<*, *>,

      enabled: Boolean,

      fragment: BaseTabFragment,

      modName: String,

      zones: List<*>

    ) {

      for ((zone, switch) in switches) {
        switch as Switch

        switch.isEnabled = enabled

        val saved = fragment.requireContext()

          .getSharedPreferences("grid_zones_prefs", Context.MODE_PRIVATE)

          .getBoolean("$modName.$zone", false)

        if (switch.isChecked != saved) {

          switch.setOnCheckedChangeListener(null)

          switch.isChecked = saved

          switch.setOnCheckedChangeListener(

            ZoneToggleListener(fragment, modName, zones, zone, switches, enabled, 0)

          )

        }

      }

    }

  }

}
