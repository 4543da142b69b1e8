/*
 * Builds and shows the settings dialog for one tweak when its row is clicked. It inflates a base
 * layout, then inserts into its container an optional firmware spinner, an image pager, warning
 * lines and one control for each recognised entry of the config's types list, and finally creates
 * and shows an AlertDialog. State is shared through mutable holders rather than return values.
 * lastButton carries the host switch state read from fragment.switchesByKey under generatedKey,
 * uninstallButton carries the file-selector button, updatedPrefix collects chosen values such as
 * ip_target_version, and masterState gates several controls and is written by the grid-zone
 * branch. All of these go to DialogShowListener at creation time, so every control must be built
 * before create() is called. Views are placed by child index relative to the title and
 * description, so the order of inserts decides the final layout.
 */
package com.garradex.changantweaker.ui.fragments

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.garradex.changantweaker.R
import com.garradex.changantweaker.data.model.SwitchConfig
import com.garradex.changantweaker.data.model.toValidationConfig
import com.garradex.changantweaker.navigation.AppPickerBuilder
import com.garradex.changantweaker.navigation.AppPickerClickListener
import com.garradex.changantweaker.navigation.DalroVoManagerView
import com.garradex.changantweaker.navigation.DialogActionListener
import com.garradex.changantweaker.navigation.PickerState
import com.garradex.changantweaker.ui.MainActivity
import com.garradex.changantweaker.utils.DeviceInfoCollector
import com.garradex.changantweaker.utils.Zone
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.accessibility.PrefsHolder

/**
 * Click handler for one tweak row; each click builds a fresh dialog from config. generatedKey is
 * the lookup key into fragment.switchesByKey for the row's main switch, masterState is a holder
 * shared with the caller that is read here and may be overwritten by the grid_zones branch, and
 * parentView is only forwarded to DialogShowListener.
 */
class SwitchDialogClickListener(
    val inflater: LayoutInflater,
    val config: SwitchConfig,
    val fragment: BaseTabFragment,
    val masterState: AtomicReference<Boolean?>,
    val generatedKey: String,
    val parentView: View
) : View.OnClickListener {
    /**
     * Rebuilds every view on each call, so nothing from a previous dialog is reused. Steps run in
     * a fixed order: firmware spinner, pictures, warnings, title and description, typed controls,
     * then dialog creation. Each later step looks up positions that depend on the views the
     * earlier steps inserted.
     */
    override fun onClick(view: View) {
        val dialogView: View = inflater.inflate(R.layout.dialog_full_config, null)
        val dialogTitle: TextView = dialogView.findViewById(R.id.dialogTitle)
        val dialogDescription: TextView = dialogView.findViewById(R.id.dialogDescription)
        val dialogSwitch: Switch = dialogView.findViewById(R.id.dialogSwitch)
        val dialogProgress: ProgressBar = dialogView.findViewById(R.id.dialogProgress)
        val dialogStatus: TextView = dialogView.findViewById(R.id.dialogStatus)
        // Holds the disable-text warning once it is created, so the adb warning can be placed
        // directly below it.
        var tvText: TextView? = null
        // This visibility is provisional; it is overwritten further down, where the switch is
        // hidden by default and shown only by the "switch" type entry or the branch for a config
        // with no types list.
        if (!config.enabled) {
            dialogSwitch.visibility = View.GONE
        } else {
            dialogSwitch.visibility = View.VISIBLE
        }

        // Values chosen inside the dialog, keyed by name; insertion-ordered and handed to both
        // VersionSelectionListener and DialogShowListener, so a later spinner selection is visible
        // when the dialog is applied.
        val updatedPrefix = LinkedHashMap<String, Any?>()

        // The firmware spinner is built only for this config id and only when it has a non-empty
        // ip_firmwares list; otherwise updatedPrefix stays empty.
        if (config.id == "IP_UPGRADE_FIRMWARE") {
            val firmwares = config.ip_firmwares
            if (firmwares != null && firmwares.isNotEmpty()) {
                val dialogContainer: LinearLayout? = dialogView.findViewById(R.id.dialogContainer)
                var tvDescription: TextView? = null
                if (dialogContainer != null) {
                    tvDescription = dialogContainer.findViewById(R.id.dialogDescription)
                }
                // Version reported by the device, taken from the first element of the cached IP
                // info pair; falls back to "STOCK" when there is no cache or that element is not a
                // String.
                var currentVersion: String = "STOCK"
                val version = DeviceInfoCollector.cachedIpInfo
                if (version != null) {
                    currentVersion = version.first as? String ?: "STOCK"
                }
                // Скрываем переключатель для IP_UPGRADE_FIRMWARE
                dialogSwitch.visibility = View.GONE
                // The navigation container is hidden for the firmware dialog so the spinner is the
                // only way to choose.
                val dialogLayout: LinearLayout? = dialogView.findViewById(R.id.dialogNavContainer)
                if (dialogLayout != null) {
                    dialogLayout.visibility = View.GONE
                }
                val spinnerContext = this.fragment.requireContext()
                val spinnerLabel = TextView(spinnerContext)
                spinnerLabel.text = "Выберите версию для установки:"
                spinnerLabel.textSize = 18F
                spinnerLabel.setTypeface(spinnerLabel.typeface, Typeface.BOLD)
                spinnerLabel.setPadding(0, this.fragment.dpToPx(16), 0, this.fragment.dpToPx(8))
                // Item builder passed to VersionListAdapter together with the raw firmware maps
                // and the display strings below.
                val itemBuilder = BaseTabFragmentSetupSwitchesInternalItemBuilderClosure1x1x1(fragment)
                // One label per firmware entry, in list order. Example with currentVersion "2.1"
                // and entries {version "2.0"} and {version "2.1", notes "fixes"}: labels "2.0" and
                // "2.1  ✓ установлена" followed by a newline and "fixes". A missing version shows
                // as "?" and blank notes add no second line.
                val displayVersions = firmwares.mapIndexed { _, fw ->
                    val version = fw["version"] as? String ?: "?"
                    val notes = fw["notes"] as? String ?: ""
                    val installedTag = if (version == currentVersion) "  ✓ установлена" else ""
                    if (notes.isBlank()) "$version$installedTag" else "$version$installedTag\n$notes"
                }
                val adapter = VersionListAdapter(firmwares, itemBuilder, displayVersions, currentVersion)
                val spinnerContext2 = this.fragment.requireContext()
                val spinner = Spinner(spinnerContext2)
                spinner.setBackgroundResource(android.R.drawable.btn_dropdown)
                spinner.minimumHeight = this.fragment.dpToPx(56)
                // Full-width spinner with a 16dp bottom gap so the content below does not touch
                // it.
                val spinnerParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                spinnerParams.setMargins(0, 0, 0, this.fragment.dpToPx(16))
                spinner.layoutParams = spinnerParams
                spinner.adapter = adapter
                // Preselects the installed version. In the example above the match is at index 1;
                // when no entry matches, including the "STOCK" fallback with no such version,
                // index 0 is used.
                val currentIndex =
                    firmwares.indexOfFirst { it["version"] == currentVersion }.takeIf { it >= 0 }
                        ?: 0
                spinner.setSelection(currentIndex)

                // Seeds the target version with the preselected entry, so applying without
                // touching the spinner still has a value; a non-String version is stored as an
                // empty string.
                updatedPrefix.put(
                    "ip_target_version",
                    firmwares[currentIndex]["version"] as? String ?: ""
                )
                // The listener receives the same updatedPrefix map and the firmware list, so the
                // chosen entry's data reaches DialogShowListener through that map.
                spinner.onItemSelectedListener = VersionSelectionListener(updatedPrefix, firmwares)

                // Label and spinner are inserted directly after the description, label first. They
                // are added only when both the container and the description view are found.
                if (dialogContainer != null && tvDescription != null) {
                    val descIndex = dialogContainer.indexOfChild(tvDescription)
                    dialogContainer.addView(spinnerLabel, descIndex + 1)
                    dialogContainer.addView(spinner, descIndex + 2)
                }
            }
        }

        // Image pager with two image views, indexed 0 and 1 by the full-screen listeners below.
        val imgView1: View = inflater.inflate(R.layout.dialog_images_pager, null)
        val imgView1a: ImageView = imgView1.findViewById(R.id.zoomableImageView1)
        val imgView2: ImageView = imgView1.findViewById(R.id.zoomableImageView2)
        // The height and margin are written in dp and converted with the screen density. With
        // density 2.0 the pager is 540px tall and has a 48px bottom margin; width -1 is
        // MATCH_PARENT.
        val imgScale: Float = this.fragment.requireContext().resources.displayMetrics.density
        val imgParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            -1,
            (270 * imgScale).toInt()
        )
        imgParams.bottomMargin = (24 * imgScale).toInt()
        imgView1.setLayoutParams(imgParams)
        imgView1a.setScaleType(ImageView.ScaleType.CENTER_CROP)
        val imagePrefix = config.picture
        // Everything picture-related, including the insert, the download and the click listeners,
        // runs only when config.picture is non-empty. Otherwise the pager is inflated but never
        // added to the dialog.
        if (imagePrefix != null && imagePrefix.isNotEmpty()) {
            val dialogContainer: LinearLayout? = dialogView.findViewById(R.id.dialogContainer)
            // Places the pager right after the title; when the container or the title is missing
            // the index is -1 and the pager is not added.
            val handler = dialogContainer?.indexOfChild(dialogTitle) ?: -1
            if (dialogContainer != null && handler >= 0) {
                dialogContainer.addView(imgView1, handler + 1)
            }
            // Pictures are cached under a "pictures" subfolder of the app cache dir, one file
            // named by config.picture.
            val cacheUtils = this.fragment.requireContext().getCacheDir()
            val file = cacheUtils.resolve("pictures")
            if (!file.exists()) {
                file.mkdirs()
                file.exists()
            } else {
                file.absolutePath
            }
            val f = file.resolve(imagePrefix)
            // Flag shared by the download runnable and both full-screen listeners.
            val isDialogActive = AtomicReference<Boolean?>(false)
            isDialogActive.set(true)
            // A cached file is loaded directly through the fragment; otherwise
            // PictureDownloadRunnable runs on a new plain thread, and the UI thread is not blocked
            // while it fetches into f.
            if (f.exists()) {
                this.fragment.loadPictureInto(config.picture, imgView1a)
            } else {
                config.picture
                val imagePrefix1: Runnable = PictureDownloadRunnable(config, f, imgView1a, this.fragment, imgView1, imgView2, isDialogActive)
                val bgThread = Thread(imagePrefix1)
                bgThread.start()
            }
            // Both images share one open-full-screen closure and differ only in the index passed
            // (0 or 1), which identifies the tapped image.
            val onClickListener = BaseTabFragmentSetupSwitchesInternalOpenFullScreenClosure1x1x1(inflater, file, config, this.fragment)
            imgView1a.setOnClickListener(FullScreenClickListener(isDialogActive, onClickListener, 0))
            imgView2.setOnClickListener(FullScreenClickListener(isDialogActive, onClickListener, 1))
        }

        // Same container looked up again; null skips both warnings below.
        val dialogContainer: LinearLayout? = dialogView.findViewById(R.id.dialogContainer)
        val disableText = config.disable_text
        // The disable_text warning appears only while masterState is not true (false or null) and
        // the text is not blank.
        if (masterState.get() != true && disableText != null && disableText.isNotBlank() && dialogContainer != null) {
            val dialogContext: Context = this.fragment.requireContext()
            val tvWarn = TextView(dialogContext)
            tvWarn.text = "⚠️  " + config.disable_text
            tvWarn.setTextColor(Color.parseColor("#FF5722"))
            tvWarn.setTypeface(tvWarn.typeface, Typeface.BOLD)
            tvWarn.setTextSize(16.0f)
            tvWarn.setGravity(Gravity.CENTER)
            tvWarn.setPadding(0, this.fragment.dpToPx(8), 0, this.fragment.dpToPx(8))
            // Inserted at the title's current index, which pushes the title down, so the warning
            // sits above the title.
            dialogContainer.addView(tvWarn, dialogContainer.indexOfChild(dialogTitle))
            tvText = tvWarn
        }
        val host = this.fragment.activity
        // The adb warning needs the host to be MainActivity with updateInProgress set and the
        // config to declare need_adb.
        if ((host as? MainActivity)?.updateInProgress == true && config.need_adb && dialogContainer != null) {
            val dialogContext: Context = this.fragment.requireContext()
            val adbText = TextView(dialogContext)
            adbText.text = "⚠️  Для работы мода включите abd-Wi-FI"
            adbText.setTextColor(Color.parseColor("#FF5722"))
            adbText.setTypeface(adbText.typeface, Typeface.BOLD)
            adbText.setTextSize(16.0f)
            adbText.setGravity(Gravity.CENTER)
            adbText.setPadding(0, this.fragment.dpToPx(8), 0, this.fragment.dpToPx(8))
            // Goes just below the disable_text warning when that exists; otherwise index 0 puts it
            // at the very top of the container.
            val insertAfterIndex = if (tvText != null) dialogContainer.indexOfChild(tvText) + 1 else 0
            dialogContainer.addView(adbText, insertAfterIndex)
        }
        dialogTitle.setText(config.name)
        val configDescription = config.description
        // An empty or null description hides the view instead of leaving a blank gap.
        if (configDescription != null && configDescription.isNotEmpty()) {
            dialogDescription.setText(config.description)
            dialogDescription.setVisibility(View.VISIBLE)
        } else {
            dialogDescription.setVisibility(View.GONE)
        }

        // Resets the switch to hidden. From here only the "switch" entry of types, or a config
        // without types while masterState is true, makes it visible again.
        dialogSwitch.visibility = View.GONE
        // Host switch state as last seen while building controls. Every typed branch except
        // dalrovo_manager and the unrecognised ones overwrites it, so the value left after the
        // loop comes from the last such entry. It is shared with CheckedStateListener and
        // DialogShowListener.
        val lastButton = AtomicReference<Boolean?>(false)
        // Set only by the file_selector branch; read by DialogShowListener.
        val uninstallButton = AtomicReference<Button?>(null)
        val dialogContainerForInsert: LinearLayout? = dialogView.findViewById(R.id.dialogContainer)
        // Despite its name, dialogTitle2 holds the description view; typed controls are inserted
        // relative to it.
        val dialogTitle2 = dialogContainerForInsert?.findViewById(R.id.dialogDescription) as? TextView

        val types = config.types
        if (types != null) {
            // Stays -1 when the container or the description is missing. Every branch then treats
            // a value that is not positive as "append at the end".
            var insertIndex = -1
            if (dialogContainerForInsert != null && dialogTitle2 != null) {
                // Slot just below the description. Example: description at child 3 gives
                // insertIndex 4, and types element 2 is then inserted at 6.
                insertIndex = dialogContainerForInsert.indexOfChild(dialogTitle2) + 1
            }

            // elementIndex counts every element of types, including non-map, untyped, unknown and
            // skipped ones. This means idx is the position in the config list, not a count of the
            // views that were actually added.
            var elementIndex = 0
            for (element in types) {
                val idx = elementIndex
                elementIndex += 1
                if (element is Map<*, *>) {
                    @Suppress("UNCHECKED_CAST")
                    val controlTypeMap = element as Map<String, Any?>
                    // An element without a String "type" is skipped, but it still used up its idx.
                    val typeValue = controlTypeMap["type"] as? String ?: continue
                    when (typeValue) {
                        "switch" -> {
                            // The in-dialog switch is offered only when masterState is true.
                            if (masterState.get() != true) {
                                continue
                            }
                            // A "virtual" switch keeps the dialog switch hidden but still syncs
                            // its checked state and lastButton below.
                            val isVirtual = controlTypeMap["virtual"] as? Boolean ?: false
                            if (isVirtual) {
                                dialogSwitch.visibility = View.GONE
                            } else {
                                dialogSwitch.visibility = View.VISIBLE
                            }
                            // The dialog switch starts mirroring the main row switch stored under
                            // generatedKey; a missing entry counts as unchecked.
                            val stateInfo = fragment.switchesByKey[generatedKey]
                            val isInitiallyChecked = stateInfo?.isChecked
                            lastButton.set(isInitiallyChecked ?: false)
                            dialogSwitch.isChecked = isInitiallyChecked ?: false
                            dialogSwitch.isEnabled = true
                            if (dialogContainerForInsert != null) {
                                // The switch is moved out of its layout parent into the control
                                // list at this element's slot. When it has no parent it is left
                                // where it is.
                                val switchParent = dialogSwitch.parent as? ViewGroup
                                // Переносим тумблер из его контейнера в список элементов
                                switchParent?.let {
                                    it.removeView(dialogSwitch)
                                    dialogContainerForInsert.addView(
                                        dialogSwitch,
                                        if (insertIndex > 0) insertIndex + idx else dialogContainerForInsert.childCount
                                    )
                                }
                            }
                        }
                        "dalrovo_manager" -> {
                            // The validation config is stored on the fragment before the manager
                            // is built, because the manager reads it back from there.
                            fragment.validationConfig = config.toValidationConfig()
                            val context = fragment.requireContext()
                            val manager = DalroVoManagerView(
                                context,
                                fragment.validationConfig!!,
                                BaseTabFragmentSetupSwitchesInternalManagerClosure1x1x7x1(fragment),
                                BaseTabFragmentSetupSwitchesInternalManagerClosure1x1x7x2(fragment),
                                BaseTabFragmentSetupSwitchesInternalManagerClosure1x1x7x3(fragment),
                                BaseTabFragmentSetupSwitchesInternalManagerClosure1x1x7x4(fragment)
                            )
                            // The fragment keeps the manager as its navigator.
                            fragment.navigator = manager
                            if (dialogContainerForInsert != null) {
                                val addIndex =
                                    if (insertIndex > 0) insertIndex + idx else dialogContainerForInsert.childCount
                                dialogContainerForInsert.addView(
                                    manager.createView(),
                                    addIndex
                                )
                            }
                            // Uses whatever lastButton holds from earlier elements, since this
                            // branch does not read the host switch itself. Example: a preceding
                            // "switch" entry whose host is checked enables adding, and with no
                            // earlier entry it stays false.
                            manager.setAddEnabled(lastButton.get() == true)
                        }
                        "file_selector" -> {
                            // File, app, autostart, visibility, duo and grid-zone controls are all
                            // skipped for configs that are not enabled.
                            if (!config.enabled) {
                                continue
                            }
                            val fileKey = controlTypeMap["file_key"] as? String
                            var mimeType = controlTypeMap["file_mime_type"] as? String
                            // Missing mime type defaults to any type and missing button text to a
                            // fixed label; the button is only built when file_key is present and
                            // not blank.
                            if (mimeType == null) {
                                mimeType = "*/*"
                            }
                            var buttonTextValue = controlTypeMap["text"] as? String
                            if (buttonTextValue == null) {
                                buttonTextValue = "Выбрать файл"
                            }
                            val file_selector_key = fileKey
                            if (file_selector_key != null && file_selector_key.isNotBlank()) {
                                val context = fragment.requireContext()
                                val addButton = Button(context)
                                addButton.text = buttonTextValue
                                val btnParams = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                                btnParams.topMargin = fragment.dpToPx(16)
                                btnParams.bottomMargin = fragment.dpToPx(8)
                                addButton.layoutParams = btnParams
                                // The pick listener gets the key, the mime type, the whole entry
                                // map and the config, so it can decide what to do with the chosen
                                // file.
                                addButton.setOnClickListener(
                                    FilePickClickListener(
                                        fragment,
                                        file_selector_key,
                                        mimeType,
                                        controlTypeMap,
                                        config
                                    )
                                )
                                // The button is enabled only while the host switch is checked. It
                                // is also published through uninstallButton so DialogShowListener
                                // can reach it.
                                val stateByKey = fragment.switchesByKey
                                val setupKey = generatedKey
                                val setupSwitch = stateByKey[setupKey]
                                val initialEnabled = setupSwitch?.isChecked
                                lastButton.set(initialEnabled ?: false)
                                addButton.isEnabled = initialEnabled ?: false
                                uninstallButton.set(addButton)
                                if (dialogContainerForInsert != null) {
                                    val pos =
                                        if (insertIndex > 0) insertIndex + idx else dialogContainerForInsert.childCount
                                    dialogContainerForInsert.addView(addButton, pos)
                                }
                            }
                        }
                        "app_picker" -> {
                            if (!config.enabled) {
                                continue
                            }
                            // A missing key becomes an empty string and a missing text a default
                            // label; both are used for the saved-selection lookup and the picker
                            // title.
                            var appPickerKey = controlTypeMap["key"] as? String

                            if (appPickerKey == null) {
                                appPickerKey = ""
                            }
                            var appPickerText = controlTypeMap["text"] as? String
                            if (appPickerText == null) {
                                appPickerText = "Выбрать приложение"
                            }
                            val appPickerSelectionMode =
                                controlTypeMap["selection_mode"] as? String
                            // "multiple" selection uses a PrefsHolder-backed multi-select flow;
                            // any other value, including none, uses the single-app row below.
                            if (appPickerSelectionMode == "multiple") {
                                val initialFilter = controlTypeMap["initial_filter"] as? String
                                // Only String entries of exclude_packages are kept; a missing or
                                // non-list value gives an empty set.
                                val excludePackages =
                                    (controlTypeMap["exclude_packages"] as? List<*>)?.filterIsInstance<String>()
                                        ?.toSet() ?: emptySet()
                                val myConfigId = config.id
                                val ctx = fragment.requireContext()
                                val appPrefs = PrefsHolder(ctx)
                                // The button's second line shows how many packages are saved under
                                // this key, for example "Выбрано: 3", or "Не выбрано" when none
                                // are.
                                val count = appPrefs.getSelectedPackages(appPickerKey).size
                                val statusText =
                                    if (count > 0) "Выбрано: $count" else "Не выбрано"
                                val mainContext2 = fragment.requireContext()
                                val gifButton = Button(mainContext2)
                                gifButton.text = "$appPickerText\n$statusText"
                                val gifBtnParams = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                                gifBtnParams.topMargin = fragment.dpToPx(16)
                                gifBtnParams.bottomMargin = fragment.dpToPx(8)
                                gifButton.layoutParams = gifBtnParams
                                // The listener receives the button itself, so it can update the
                                // button's text after a new selection.
                                gifButton.setOnClickListener(
                                    AppPickerClickListener(
                                        appPrefs,
                                        appPickerKey,
                                        initialFilter,
                                        fragment,
                                        appPickerText,
                                        excludePackages,
                                        gifButton,
                                        myConfigId
                                    )
                                )
                                // always_enabled lets the button work even when the host switch is
                                // off. In that case it is also drawn at full opacity, instead of
                                // the half opacity used for a disabled button.
                                val alwaysEnabled =
                                    controlTypeMap["always_enabled"] as? Boolean ?: false
                                val hostState =
                                    fragment.switchesByKey[generatedKey]?.isChecked ?: false
                                lastButton.set(hostState)
                                gifButton.isEnabled = alwaysEnabled || hostState
                                gifButton.alpha =
                                    if (alwaysEnabled || lastButton.get() == true) 1.0f else 0.5f
                                if (dialogContainerForInsert != null) {
                                    val pos =
                                        if (insertIndex > 0) insertIndex + idx else dialogContainerForInsert.childCount
                                    dialogContainerForInsert.addView(gifButton, pos)
                                }
                            } else {
                                val context = fragment.requireContext()
                                // Raw "intent" value from the config, forwarded unchanged as the
                                // builder's intent mode when present.
                                val mode = controlTypeMap["intent"]

                                val builder = AppPickerBuilder(context)
                                if (mode != null) {
                                    builder.intentMode = mode
                                }

                                val picker = PickerState(context, builder)
                                val pickerPrefs = picker.prefsHolder
                                // The row shows the app previously saved under "app_picker_" plus
                                // the key, read from the picker's own preferences; an absent value
                                // is passed as an empty string.
                                val savedKey = "app_picker_$appPickerKey"
                                val row = PickerState.createAppRow(
                                    context,
                                    appPickerText,
                                    pickerPrefs.prefs.getString(savedKey, "")
                                )
                                val appPickerConfigKey = appPickerKey

                                row.setOnClickListener(
                                    AppPickerClickListener(
                                        context,
                                        row,
                                        picker,
                                        appPickerConfigKey,
                                        appPickerText
                                    )
                                )
                                // Row enablement and opacity follow the host switch only; there is
                                // no always_enabled override in this mode.
                                val hostState2 = fragment.switchesByKey[generatedKey]
                                val hostValid = hostState2?.isChecked
                                lastButton.set(hostValid ?: false)
                                row.isEnabled = hostValid ?: false
                                row.alpha = if ((hostValid ?: false)) 1.0f else 0.5f
                                if (dialogContainerForInsert != null) {
                                    val pos =
                                        if (insertIndex > 0) insertIndex + idx else dialogContainerForInsert.childCount
                                    dialogContainerForInsert.addView(row, pos)
                                }
                            }
                        }
                        "autostart_widget" -> {
                            if (!config.enabled) continue
                            val mainContext2 = fragment.requireContext()
                            val gifButton = Button(mainContext2)

                            var appPickerText = controlTypeMap["text"] as? String
                            if (appPickerText == null) {
                                appPickerText = "Настройка автозапуска"
                            }
                            gifButton.text = appPickerText
                            val gifBtnParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                            gifBtnParams.topMargin = fragment.dpToPx(16)
                            gifBtnParams.bottomMargin = fragment.dpToPx(8)
                            gifButton.layoutParams = gifBtnParams
                            // The entry map is handed over as a whole, and 0 is the action
                            // selector passed to MultiActionClickListener.
                            gifButton.setOnClickListener(MultiActionClickListener(0, controlTypeMap as Map<String?, Any?>, fragment))

                            val hostState = fragment.switchesByKey[generatedKey]?.isChecked ?: false
                            lastButton.set(hostState)

                            gifButton.isEnabled = hostState
                            gifButton.alpha = if (lastButton.get() == true) 1.0f else 0.5f
                            if (dialogContainerForInsert != null) {
                                val pos = if (insertIndex > 0) insertIndex + idx else dialogContainerForInsert.childCount
                                dialogContainerForInsert.addView(gifButton, pos)
                            }
                        }
                        "app_visibility_list" -> {
                            if (!config.enabled) continue
                            // Unlike the other typed controls, this button is always appended at
                            // the end of the container rather than placed at insertIndex + idx,
                            // and its opacity is not dimmed when disabled.
                            var btnText = controlTypeMap["text"] as? String ?: "Управление приложениями"
                            val myConfigId = config.id

                            val excludedFromTypes = (controlTypeMap["exclude_packages"] as? List<*>)?.filterIsInstance<String>()?.toSet() ?: emptySet()
                            val mainContext2 = fragment.requireContext()
                            val gifButton = Button(mainContext2)
                            gifButton.text = btnText
                            val gifBtnParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                            gifBtnParams.topMargin = fragment.dpToPx(16)
                            gifBtnParams.bottomMargin = fragment.dpToPx(8)
                            gifButton.layoutParams = gifBtnParams

                            gifButton.setOnClickListener(
                                VisibilityClickListener(
                                    fragment,
                                    myConfigId,
                                    excludedFromTypes,
                                    gifButton
                                )
                            )

                            val hostState = fragment.switchesByKey[generatedKey]?.isChecked ?: false
                            lastButton.set(hostState)
                            gifButton.isEnabled = hostState
                            if (dialogContainerForInsert != null) {
                                dialogContainerForInsert.addView(gifButton, dialogContainerForInsert.childCount)
                            }
                        }
                        "duo_picker" -> {
                            if (!config.enabled) continue

                            // A missing slot defaults to 1 and a missing label to "Duo <slot>".
                            // The slot number is part of every preference key read below.
                            val slotId = (controlTypeMap["slot"] as? Number)?.toInt() ?: 1
                            val btnText = controlTypeMap["text"] as? String ?: "Duo $slotId"

                            // Читаем конфигурацию
                            val excludePackages = (controlTypeMap["exclude_packages"] as? List<*>)?.filterIsInstance<String>()?.toSet() ?: emptySet()
                            // Ratio limits for the split, defaulting to 10–90 in steps of 5 with
                            // 50 as the starting value; all are forwarded to
                            // DuoPickerClickListener.
                            val ratioMin = (controlTypeMap["ratio_min"] as? Number)?.toInt() ?: 10
                            val ratioMax = (controlTypeMap["ratio_max"] as? Number)?.toInt() ?: 90
                            val ratioStep = (controlTypeMap["ratio_step"] as? Number)?.toInt() ?: 5
                            val ratioDefault = (controlTypeMap["ratio_default"] as? Number)?.toInt() ?: 50

                            val myConfigId = config.id

                            // Читаем сохранённые значения
                            val prefs = fragment.requireContext().getSharedPreferences("changan_tweaker_prefs", Context.MODE_PRIVATE)
                            val leftPkg = prefs.getString("app_picker_duo${slotId}_left", null) ?: ""
                            val rightPkg = prefs.getString("app_picker_duo${slotId}_right", null) ?: ""
                            val savedRatio = prefs.getInt("duo${slotId}_ratio", ratioDefault)

                            // Формируем текст кнопки
                            val displayText = if (leftPkg.isNotEmpty() && rightPkg.isNotEmpty()) {
                                val leftLabel = fragment.getAppLabel(leftPkg)
                                val rightLabel = fragment.getAppLabel(rightPkg)
                                "$btnText\n$leftLabel | $rightLabel ($savedRatio/${100-savedRatio})"
                            } else {
                                "$btnText\nНе настроено"
                            }

                            val gifButton = Button(fragment.requireContext()).apply {
                                text = displayText
                                textSize = 14f
                                isAllCaps = false
                            }
                            val gifBtnParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            ).apply {
                                topMargin = fragment.dpToPx(16)
                                bottomMargin = fragment.dpToPx(8)
                            }
                            gifButton.layoutParams = gifBtnParams

                            // The listener receives the button, so it can rewrite the summary
                            // after a new choice.
                            gifButton.setOnClickListener(
                                DuoPickerClickListener(
                                    fragment, myConfigId, slotId,
                                    excludePackages,
                                    ratioMin, ratioMax, ratioStep, ratioDefault,
                                    gifButton
                                )
                            )

                            val hostState = fragment.switchesByKey[generatedKey]?.isChecked ?: false
                            lastButton.set(hostState)
                            gifButton.isEnabled = hostState
                            gifButton.alpha = if (lastButton.get() == true) 1.0f else 0.5f

                            if (dialogContainerForInsert != null) {
                                val pos = if (insertIndex > 0) insertIndex + idx else dialogContainerForInsert.childCount
                                dialogContainerForInsert.addView(gifButton, pos)
                            }
                        }
                        "skin_market" -> {
                            // Читаем текущее состояние тумблера
                            val stateInfo = fragment.switchesByKey[generatedKey]
                            // Unlock flag for the skin grid, derived in two steps. Host unchecked
                            // gives true. Host checked gives true only when the config is not
                            // enabled, so a checked and enabled config gives false.
                            val isInitiallyChecked = stateInfo?.isChecked ?: false
                            lastButton.set(isInitiallyChecked)

                            // Флаг состояния
                            val isMarketUnlocked = AtomicReference<Boolean?>(false)
                            isMarketUnlocked.set(!isInitiallyChecked)
                            if (isInitiallyChecked) {
                                isMarketUnlocked.set(!config.enabled)
                            }

                            // Создаем контейнер для загрузки
                            val container = LinearLayout(fragment.requireContext())
                            container.orientation = LinearLayout.VERTICAL
                            container.layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            ).apply { topMargin = fragment.dpToPx(16) }

                            // Крутилка загрузки
                            val progressBar = ProgressBar(fragment.requireContext())
                            val pbParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            ).apply { gravity = Gravity.CENTER }
                            progressBar.layoutParams = pbParams

                            container.addView(progressBar)
                            if (dialogContainerForInsert != null) {
                                val pos = if (insertIndex > 0) insertIndex + idx else dialogContainerForInsert.childCount
                                dialogContainerForInsert.addView(container, pos)
                            }

                            // Запускаем корутину на главном потоке
                            val loadJob = CoroutineScope(Dispatchers.Main).launch(
                                block = { SkinGridLoader(
                                    controlTypeMap,
                                    fragment,
                                    progressBar,
                                    container,
                                    isMarketUnlocked
                                ).load() }
                            )
                            // Останавливаем загрузку, когда диалог закрыт
                            container.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                                override fun onViewAttachedToWindow(v: View) {}
                                override fun onViewDetachedFromWindow(v: View) {
                                    loadJob.cancel()
                                }
                            })
                        }
                        "grid_zones" -> {
                            if (config.enabled) {
                                val myConfigId = config.id
                                // Builds the zone list from "zones". Entries that are not maps or
                                // lack a String "zone" id are dropped, the name falls back to the
                                // id, and only String conflicts are kept.
                                val zones: List<Zone> =
                                    (controlTypeMap["zones"] as? List<*>)?.mapNotNull { zoneEntry ->
                                        val zoneMap = zoneEntry as? Map<*, *>
                                        if (zoneMap != null) {
                                            val zoneId = zoneMap["zone"] as? String
                                            if (zoneId != null) {
                                                val zoneName = zoneMap["name"] as? String ?: zoneId
                                                val conflicts =
                                                    (zoneMap["conflicts"] as? List<*>)?.filterIsInstance<String>()
                                                        ?: emptyList()
                                                Zone(zoneId, zoneName, conflicts)
                                            } else {
                                                null
                                            }
                                        } else {
                                            null
                                        }
                                    } ?: emptyList()

                                val hostState = fragment.switchesByKey[generatedKey]?.isChecked ?: false
                                lastButton.set(hostState)
                                // With the host switch off, every saved zone of this config is
                                // removed, meaning all keys starting with the config id and a dot.
                                // Example: id "X" clears "X.left" and "X.right" but not "XY.left".
                                if (!hostState) {
                                    // Сбрасываем сохранённые зоны этого мода
                                    val zonePrefs = fragment.requireContext()
                                        .getSharedPreferences("grid_zones_prefs", Context.MODE_PRIVATE)
                                    val editor = zonePrefs.edit()
                                    val modKeys = zonePrefs.all.keys.filter { it.startsWith("$myConfigId.", false) }
                                    for (key in modKeys) {
                                        editor.remove(key)
                                    }
                                    editor.apply()
                                }
                                // Zones are inserted one after another starting at this element's
                                // slot; zoneIndex advances after each insert, so they keep the
                                // list order.
                                var zoneIndex = if (insertIndex > 0) {
                                    insertIndex + idx
                                } else if (dialogContainerForInsert != null) {
                                    dialogContainerForInsert.childCount
                                } else {
                                    0
                                }
                                val zoneSwitches = LinkedHashMap<String, CompoundButton>()
                                for (zone in zones) {
                                    val zoneSwitch = Switch(fragment.requireContext())
                                    zoneSwitch.text = zone.name
                                    zoneSwitch.textSize = 16f
                                    val zoneParams = LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT
                                    )
                                    zoneParams.topMargin = fragment.dpToPx(8)
                                    zoneSwitch.layoutParams = zoneParams
                                    // Writes the host state into the shared masterState holder, so
                                    // later readers of masterState, including DialogShowListener,
                                    // see it. This happens only when at least one zone exists.
                                    masterState.set(hostState)
                                    val zoneKey = zone.id
                                    // Each zone starts from its saved flag under
                                    // "<configId>.<zoneId>", which is false when absent or just
                                    // cleared above.
                                    zoneSwitch.isChecked = fragment.requireContext()
                                        .getSharedPreferences("grid_zones_prefs", Context.MODE_PRIVATE)
                                        .getBoolean("$myConfigId.$zoneKey", false)
                                    // Every listener receives the full zone list and the shared
                                    // zoneSwitches map, which is filled as the loop goes. Once the
                                    // loop ends, each listener can reach all sibling switches to
                                    // handle conflicts.
                                    zoneSwitch.setOnCheckedChangeListener(
                                        ZoneToggleListener(
                                            fragment,
                                            myConfigId,
                                            zones,
                                            zone,
                                            zoneSwitches,
                                            hostState,
                                            1
                                        )
                                    )
                                    zoneSwitches[zoneKey] = zoneSwitch
                                    if (dialogContainerForInsert != null) {
                                        dialogContainerForInsert.addView(zoneSwitch, zoneIndex)
                                        zoneIndex++
                                    }
                                }
                                // Runs after all zone switches exist, with the same map, host
                                // state and zones, to bring them into a consistent state in one
                                // pass.
                                BaseTabFragment.syncZoneSwitches(zoneSwitches, hostState, fragment, myConfigId, zones)
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
        } else if (this.masterState.get() == true) {
            dialogSwitch.visibility = View.VISIBLE
            val mainSwitchState: Switch? = this.fragment.switchesByKey[this.generatedKey]
            lastButton.set(mainSwitchState?.isChecked ?: false)
            dialogSwitch.isChecked = mainSwitchState?.isChecked ?: false
            dialogSwitch.isEnabled = true
        }

        // The dialog switch shares lastButton with its listener. The listener is attached after
        // the initial isChecked assignments, so those assignments do not fire it.
        dialogSwitch.setOnCheckedChangeListener(CheckedStateListener(lastButton))

        val dialogParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        // The layout params are applied only when the inflated root is a LinearLayout.
        val dialogView1: LinearLayout? = dialogView as? LinearLayout
        dialogView1?.setLayoutParams(dialogParams)
        // Close flag created as false here and handed to DialogShowListener.
        val closeDialog = AtomicReference<Boolean?>(false)

        // Собираем диалог
        val b = AlertDialog.Builder(this.fragment.requireContext()).apply {
            setView(dialogView)
            // "Применить" is added only when the fragment is enabled, and no click listener is
            // attached to it at this point.
            setNegativeButton("Закрыть", DialogActionListener(7))
            if (this@SwitchDialogClickListener.fragment.enabled) {
                setPositiveButton("Применить", null)
            }
        }
        val localDialog = b.create()
        // The fragment keeps a reference to the current dialog; DialogDismissListener receives the
        // fragment when the dialog closes.
        this.fragment.dialog = localDialog
        localDialog.setOnDismissListener(DialogDismissListener(this.fragment))
        // The show listener receives every shared holder and view built above. This is why all
        // controls and maps must be complete before show() is called.
        localDialog.setOnShowListener(
            DialogShowListener(
                fragment,
                localDialog,
                dialogView,
                dialogSwitch,
                config,
                closeDialog,
                lastButton,
                dialogProgress,
                generatedKey,
                dialogStatus,
                updatedPrefix,
                parentView,
                masterState,
                uninstallButton
            )
        )

        localDialog.show()
        // Set after show(), so tapping outside the dialog does not close it; it closes only
        // through its buttons or the back key.
        localDialog.setCanceledOnTouchOutside(false)

    }
}
