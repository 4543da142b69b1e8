package com.garradex.changantweaker.ui

import android.content.Context
import android.view.View
import android.widget.CompoundButton
import android.widget.Switch
import kotlin.jvm.internal.Ref

/**
 * Runnable для обновления состояния свитча после выполнения задачи.
 *
 * @param modName Название мода.
 * @param persist Успешность выполнения; при успехе состояние сохраняется, иначе свитч откатывается.
 * @param activity [MainActivity].
 * @param key Ключ настройки.
 * @param checked Новое желаемое состояние.
 * @param toggle Свитч.
 * @param onResult Коллбек с результатом.
 * @param busy Флаг занятости.
 */
class SwitchStateRunnable(
    private val modName: String,
    private val persist: Boolean,
    private val activity: MainActivity,
    private val key: String,
    private val checked: Boolean,
    private val toggle: Switch,
    private val onResult: ((Boolean) -> Unit)?,
    private val busy: Ref.BooleanRef
) : Runnable {

    override fun run() {
        if (persist) {
            val prefs = activity.getSharedPreferences("switch_states", Context.MODE_PRIVATE)
            prefs.edit().putBoolean(key, checked).apply()
        } else {
            toggle.setOnCheckedChangeListener(null)

            toggle.setChecked(!checked)

            val originalListener = activity.settingSwitches[key] as CompoundButton.OnCheckedChangeListener?
            toggle.setOnCheckedChangeListener(originalListener)
        }

        onResult?.invoke(persist)

        activity.decrementLoading()

        activity.progressBar.visibility = View.GONE

        activity.loadingContainer.visibility = View.GONE

        busy.element = false
    }
}
