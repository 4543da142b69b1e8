package com.garradex.changantweaker.ui

import android.widget.CompoundButton
import android.widget.Switch
import androidx.lifecycle.lifecycleScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * Слушатель для любого переключателя.
 *
 * @param modName Название мода.
 * @param busy Флаг занятости.
 * @param activity [MainActivity].
 * @param key Ключ настройки.
 * @param toggle Свитч.
 * @param listeners Карта, передаваемая в корутину настройки свитча.
 * @param onResult Коллбек с результатом применения.
 * @param changeHandler Обработчик изменения, передаваемый в корутину.
 */
class SwitchCheckListener(
    private val modName: String,
    private val busy: Ref.BooleanRef,
    private val activity: MainActivity,
    private val key: String,
    private val toggle: Switch,
    private val listeners: Map<*, *>?,
    private val onResult: ((Boolean) -> Unit)?,
    private val changeHandler: Function3<*, *, *, *>?
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val busyFlag = busy.element

        val adbReady = activity.adbReady

        val registry = activity.settingSwitches

        if (!busyFlag && adbReady && registry.containsKey(key)) {
            busy.element = true

            val scope = activity.lifecycleScope
            val coroutine = SetupSwitchToggle(
                toggle,
                activity,
                onResult,
                changeHandler,
                modName,
                key,
                listeners,
                busy,
                isChecked
            )
            scope.launch { coroutine.run() }
        } else if (!adbReady) {
            toggle.setOnCheckedChangeListener(null)

            toggle.setChecked(!isChecked)

            val originalListener = registry[key] as CompoundButton.OnCheckedChangeListener?
            toggle.setOnCheckedChangeListener(originalListener)
        }
    }
}
