/*
 * Backs a list view of autostart entries, each of which starts an app, changes the volume or sends
 * a media action, and lets every row be edited in place. The entries sit in one mutable list.
 * Loading, adding and removing entries redraw the list. Edits made from a row's own widgets
 * instead replace the entry by id and do not redraw. Because edits swap in new copies, row
 * listeners look up the latest copy by id rather than trusting the object they were bound with.
 * Deletion and SSID selection are handed out through the constructor callbacks.
 */
package com.garradex.changantweaker.autostart

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import com.garradex.changantweaker.R
import com.garradex.changantweaker.data.model.AutostartAppItem
import com.garradex.changantweaker.data.model.AutostartConfig
import com.garradex.changantweaker.data.model.AutostartEvent
import com.garradex.changantweaker.data.model.AutostartItem
import com.garradex.changantweaker.data.model.MediaControlItem
import com.garradex.changantweaker.data.model.MediaOperation
import com.garradex.changantweaker.data.model.VolumeControlItem
import com.garradex.changantweaker.data.model.VolumeOperation

import java.util.concurrent.atomic.AtomicReference

/**
 * maxItems caps only entries that have at least one event (see canAddMoreItems).
 * onRequestSsidPicker receives the current SSID set plus a callback object; when it is null, Wi‑Fi
 * rows work without any SSID choice.
 */
class AutostartUnifiedAdapter(
    private val context: Context,
    private val maxItems: Int,
    internal val onItemDeleted: (String) -> Unit,
    private val onRequestSsidPicker: ((Set<String>, (Set<String>) -> Unit) -> Unit)? = null
) : BaseAdapter() {

    /**
     * Ids are looked up with the first match, so with duplicate ids only the first entry is read
     * or updated, while removeItem drops all of them.
     */
    private val configuredItems = mutableListOf<AutostartItem>()

    fun addItem(item: AutostartItem) {
        configuredItems.add(item)
        notifyDataSetChanged()
    }

    fun removeItem(itemId: String) {
        configuredItems.removeAll { it.id == itemId }
        notifyDataSetChanged()
    }

    /**
     * Returns a snapshot, so later edits to the adapter's list do not change a list already handed
     * out.
     */
    fun getConfiguredItems(): List<AutostartItem> = configuredItems.toList()

    fun loadConfiguration(config: AutostartConfig) {
        configuredItems.clear()
        // Order follows the map's value iteration; any entries added earlier are discarded.
        configuredItems.addAll(config.items.values)
        notifyDataSetChanged()
    }

    /**
     * Entries with no events do not count toward the cap. For example, with maxItems 3 and four
     * entries of which two have events, 2 < 3 gives true.
     */
    fun canAddMoreItems(): Boolean = configuredItems.count { it.events.isNotEmpty() } < maxItems

    override fun getCount(): Int = configuredItems.size
    override fun getItem(position: Int): AutostartItem = configuredItems[position]
    /**
     * Position doubles as the id, so ids shift when earlier entries are removed.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Changes the item's events collection in place rather than copying the item, and does not
     * redraw the list.
     */
    internal fun updateEventState(itemId: String, event: AutostartEvent, isChecked: Boolean) {
        val item = getCurrentItem(itemId) ?: return
        val events = item.events
        if (isChecked) {
            events.add(event)
        } else {
            events.remove(event)
        }
    }

    private fun updateDelayState(itemId: String, delay: Int) {
        val item = getCurrentItem(itemId) ?: return
        // The when expression has no else, so it must stay exhaustive over the item kinds. Each
        // branch builds a copy with the new delay.
        val updatedItem = when (item) {
            is AutostartAppItem -> item.copy(delaySeconds = delay)
            is VolumeControlItem -> item.copy(delaySeconds = delay)
            is MediaControlItem -> item.copy(delaySeconds = delay)
        }
        updateItemInList(updatedItem)
    }

    internal fun updateVolumeOperation(itemId: String, operation: VolumeOperation) {
        // Calls for ids that are missing or not volume items are ignored.
        val item = getCurrentItem(itemId) as? VolumeControlItem ?: return
        val updated = item.copy(operation = operation)
        updateItemInList(updated)
    }

    internal fun updateVolumeValue(itemId: String, value: Int) {
        val item = getCurrentItem(itemId) as? VolumeControlItem ?: return
        val updated = item.copy(value = value)
        updateItemInList(updated)
    }

    internal fun updateWifiSsids(itemId: String, ssids: Set<String>) {
        val item = getCurrentItem(itemId) ?: return
        val updated = when (item) {
            is AutostartAppItem -> item.copy(wifiSsids = ssids)
            is VolumeControlItem -> item.copy(wifiSsids = ssids)
            is MediaControlItem -> item.copy(wifiSsids = ssids)
        }
        updateItemInList(updated)
    }

    internal fun getCurrentItem(itemId: String): AutostartItem? = configuredItems.firstOrNull { it.id == itemId }

    /**
     * Replaces the entry at the same position, so the order is kept. An id that is no longer
     * present (for example, after deletion) is silently dropped.
     */
    internal fun updateItemInList(updated: AutostartItem) {
        val index = configuredItems.indexOfFirst { it.id == updated.id }
        if (index != -1) {
            configuredItems[index] = updated
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reused rows keep the widgets and listeners of whatever entry they showed before, so
        // every bind method below resets visibility and listeners for its own kind.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_autostart_unified, parent, false)
        val item = getItem(position)

        when (item) {
            is AutostartAppItem -> bindAppItem(view, item)
            is VolumeControlItem -> bindVolumeItem(view, item)
            is MediaControlItem -> bindMediaItem(view, item)
        }

        view.findViewById<ImageButton>(R.id.btn_remove).setOnClickListener {
            // Only reports the id. The list itself changes only if removeItem is then called.
            onItemDeleted(item.id)
        }

        return view
    }

    private fun bindAppItem(view: View, item: AutostartAppItem) {
        view.findViewById<ImageView>(R.id.icon).setImageDrawable(item.icon)
        view.findViewById<TextView>(R.id.name).text = item.appName
        view.findViewById<TextView>(R.id.package_name).apply {
            text = item.packageName
            // Set back to visible because a reused row may have hidden it for a volume or media
            // entry.
            visibility = View.VISIBLE
        }
        setupEventCheckboxes(view, item)
        setupDelayField(view, item)
        view.findViewById<CheckBox>(R.id.checkbox_minimize).apply {
            visibility = View.VISIBLE
            // Clearing the listener first stops the old row's listener, which holds another
            // entry's id, from firing when the checked state is restored.
            setOnCheckedChangeListener(null)
            isChecked = item.isMinimized
            setOnCheckedChangeListener { _, isChecked ->
                getCurrentItem(item.id)?.let { currentItem ->
                    if (currentItem is AutostartAppItem) {
                        updateItemInList(currentItem.copy(isMinimized = isChecked))
                    }
                }
            }
        }
        // App entries have no operation or value controls.
        view.findViewById<LinearLayout>(R.id.container_controls).visibility = View.GONE
    }

    private fun bindVolumeItem(view: View, item: VolumeControlItem) {
        view.findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.ic_volume_control)
        view.findViewById<TextView>(R.id.name).text = "Управление громкостью"
        view.findViewById<TextView>(R.id.package_name).visibility = View.GONE
        setupEventCheckboxes(view, item)
        setupDelayField(view, item)
        view.findViewById<CheckBox>(R.id.checkbox_minimize).visibility = View.GONE
        val controlsContainer = view.findViewById<LinearLayout>(R.id.container_controls).apply {
            visibility = View.VISIBLE
        }
        setupVolumeSpinners(controlsContainer, item)
    }

    private fun bindMediaItem(view: View, item: MediaControlItem) {
        view.findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.ic_media_control)
        view.findViewById<TextView>(R.id.name).text = "Управление медиа"
        view.findViewById<TextView>(R.id.package_name).visibility = View.GONE
        setupEventCheckboxes(view, item)
        setupDelayField(view, item)
        view.findViewById<CheckBox>(R.id.checkbox_minimize).visibility = View.GONE
        val controlsContainer = view.findViewById<LinearLayout>(R.id.container_controls).apply {
            visibility = View.VISIBLE
        }
        setupMediaSpinner(controlsContainer, item)
    }

    /**
     * Each call replaces the listeners on the three checkboxes. The flag is captured by the
     * listener lambda, so checkbox changes made while it is true are not written back to the
     * entry.
     */
    private fun setupEventCheckboxes(view: View, item: AutostartItem) {
        // Ignores checkbox callbacks while the initial state is being applied
        var isSettingProgrammatically = true
        val checkboxBootCompleted = view.findViewById<CheckBox>(R.id.checkbox_boot_completed)
        val checkboxWifiConnected = view.findViewById<CheckBox>(R.id.checkbox_wifi_connected)
        val checkboxBluetoothConnected = view.findViewById<CheckBox>(R.id.checkbox_bluetooth_connected)
        val ssidText = view.findViewById<TextView>(R.id.ssid_text)

        val onSsidEventChecked: (AutostartEvent) -> Unit = { event ->
            val currentItem = getCurrentItem(item.id) ?: item
            if (onRequestSsidPicker != null) {
                // Passes the current SSIDs and a callback object to the picker. The event is not
                // added here.
                onRequestSsidPicker.invoke(
                    currentItem.wifiSsids,
                    AutostartUnifiedAdapterSetupEventCheckboxesListenerClosure1x1(this, item, event, ssidText)
                )
            }
        }

        // Unchecking Wi‑Fi removes the event, clears the SSID set and hides the label together.
        val onSsidEventUnchecked: (AutostartEvent) -> Unit = { event ->
            updateEventState(item.id, event, false)
            updateWifiSsids(item.id, emptySet())
            updateSsidLabel(ssidText, emptySet())
        }

        val listener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            if (isSettingProgrammatically) return@OnCheckedChangeListener

            val event = when (buttonView.id) {
                R.id.checkbox_boot_completed -> AutostartEvent.BOOT_COMPLETED
                R.id.checkbox_wifi_connected -> AutostartEvent.WIFI_CONNECTED
                R.id.checkbox_bluetooth_connected -> AutostartEvent.BLUETOOTH_CONNECTED
                else -> return@OnCheckedChangeListener
            }

            if (event == AutostartEvent.WIFI_CONNECTED) {
                // Checking with a picker opens the picker. Checking without one adds the event
                // directly. Unchecking always goes through the clearing path.
                if (isChecked && onRequestSsidPicker != null) {
                    onSsidEventChecked(event)
                } else if (!isChecked) {
                    onSsidEventUnchecked(event)
                } else {
                    updateEventState(item.id, event, true)
                }
            } else {
                updateEventState(item.id, event, isChecked)
            }
        }

        checkboxBootCompleted.setOnCheckedChangeListener(listener)
        checkboxWifiConnected.setOnCheckedChangeListener(listener)
        checkboxBluetoothConnected.setOnCheckedChangeListener(listener)

        // Listeners are attached before these assignments, so they fire during binding, and the
        // flag above makes them return early.
        checkboxBootCompleted.isChecked = item.events.contains(AutostartEvent.BOOT_COMPLETED)
        checkboxWifiConnected.isChecked = item.events.contains(AutostartEvent.WIFI_CONNECTED)
        checkboxBluetoothConnected.isChecked = item.events.contains(AutostartEvent.BLUETOOTH_CONNECTED)

        updateSsidLabel(ssidText, item.wifiSsids)
        // Tapping the SSID label is handled by a listener object built with this adapter, the
        // entry and the label.
        ssidText.setOnClickListener(ConfirmClickListener(this, item, ssidText, 0))
        isSettingProgrammatically = false
    }

    internal fun showSsidPicker(item: AutostartItem, ssidText: TextView) {
        if (onRequestSsidPicker != null) {
            // Uses the latest copy's SSIDs so the picker opens with the current selection.
            val currentItem = getCurrentItem(item.id) ?: item
            onRequestSsidPicker.invoke(
                currentItem.wifiSsids,
                AutostartUnifiedAdapterSetupEventCheckboxesClosure1x1(this, item, ssidText)
            )
        }
    }

    internal fun updateSsidLabel(ssidText: TextView, ssids: Set<String>) {
        if (ssids.isEmpty()) {
            ssidText.visibility = View.GONE
        } else {
            // For example, {"Home", "Car"} is shown as "Home, Car", in the set's iteration order.
            // An empty set hides the label instead.
            ssidText.text = ssids.joinToString(", ")
            ssidText.visibility = View.VISIBLE
        }
    }

    private fun setupDelayField(view: View, item: AutostartItem) {
        val delayField = view.findViewById<EditText>(R.id.delay_field)
        (delayField.tag as? TextWatcher)?.let { delayField.removeTextChangedListener(it) }
        // A delay of 0 or less shows as an empty field.
        delayField.setText(if (item.delaySeconds > 0) item.delaySeconds.toString() else "")
        delayField.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                v.requestFocus()
                // The keyboard is shown in a posted task so that it runs after the focus request
                // has been handled.
                v.post {
                    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
                }
            }
            // Returning false leaves the touch to the EditText's own handling.
            false
        }
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Text that does not parse, including empty text, gives 0. Values are clamped to
                // 0..120, so "300" gives 120 and "-5" gives 0.
                val delay = s?.toString()?.toIntOrNull()?.coerceIn(0, 120) ?: 0
                updateDelayState(item.id, delay)
            }
        }
        delayField.addTextChangedListener(watcher)
        // The tag holds the watcher so the next bind of this row can find and remove it.
        delayField.tag = watcher
    }

    private fun setupMediaSpinner(container: LinearLayout, item: MediaControlItem) {
        val operationSpinner = container.findViewById<Spinner>(R.id.operation_spinner)
        // Media entries use only the operation spinner.
        container.findViewById<Spinner>(R.id.value_spinner).visibility = View.GONE
        val isSettingProgrammatically = AtomicReference<Boolean?>(false)
        val operations = MediaOperation.values()
        val operationNames = operations.map { it.displayName }
        val adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, operationNames)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        operationSpinner.adapter = adapter
        operationSpinner.onItemSelectedListener =
            AutostartUnifiedAdapterSetupMediaSpinnerClosure(isSettingProgrammatically, operations, item, this)
        // The flag is held in a shared reference so that the separate listener object sees it
        // change around the initial selection.
        isSettingProgrammatically.set(true)
        // The spinner position is the operation's index in values(), which matches the order of
        // the names in the adapter.
        operationSpinner.setSelection(operations.indexOf(item.operation))
        isSettingProgrammatically.set(false)
    }

    private fun setupVolumeSpinners(container: LinearLayout, item: VolumeControlItem) {
        val operationSpinner = container.findViewById<Spinner>(R.id.operation_spinner)
        val valueSpinner = container.findViewById<Spinner>(R.id.value_spinner)
        val isSettingOperation = AtomicReference<Boolean?>(false)
        val isSettingValue = AtomicReference<Boolean?>(false)
        val operations = VolumeOperation.values()
        val operationNames = operations.map { it.displayName }
        val adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, operationNames)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        operationSpinner.adapter = adapter
        operationSpinner.onItemSelectedListener =
            AutostartUnifiedAdapterSetupVolumeSpinnersClosure(isSettingOperation, operations, item, this, valueSpinner)
        isSettingOperation.set(true)
        operationSpinner.setSelection(operations.indexOf(item.operation))
        isSettingOperation.set(false)
        // Position equals the value, so position 7 means 7.
        val rangeValues = (0..20).toList()
        val rangeAdapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, rangeValues.map { it.toString() })
        rangeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        valueSpinner.adapter = rangeAdapter
        valueSpinner.onItemSelectedListener =
            AutostartUnifiedAdapterSetupVolumeSpinnersClosure2(isSettingValue, rangeValues, item, this)
        isSettingValue.set(true)
        // Out-of-range stored values are clamped for display only. For example, a value of 25
        // selects 20, while the entry keeps 25 until the user picks a value.
        valueSpinner.setSelection(item.value.coerceIn(0, 20))
        isSettingValue.set(false)
        // The value spinner is hidden or shown to match the operation stored at bind time.
        updateRangeSpinnerVisibility(item.operation, valueSpinner)
    }

    internal fun updateRangeSpinnerVisibility(operation: VolumeOperation, valueSpinner: Spinner) {
        // The when has no else, so any new VolumeOperation must be added here. Only the set,
        // increase and decrease operations show a value.
        valueSpinner.visibility = when (operation) {
            VolumeOperation.SET_ABSOLUTE, VolumeOperation.INCREASE, VolumeOperation.DECREASE -> View.VISIBLE
            VolumeOperation.MUTE, VolumeOperation.UNMUTE -> View.GONE
        }
    }
}
