/*
 * Captures the arguments for one zone-switch refresh and forwards them unchanged to
 * BaseTabFragment.syncZoneSwitches when invoked, so the refresh can be passed around as a plain
 * function.
 */
package com.garradex.changantweaker.ui.fragments

import java.util.LinkedHashMap

/**
 * 🔄 Ссылка на обновление состояний зоны
 */
internal class BaseTabFragmentSetupSwitchesInternalRefreshZoneStatesClosure1x1x7x1x1x1(
    private val packModFiles: LinkedHashMap<*, *>,
    private val enabled: Boolean,
    private val fragment: BaseTabFragment,
    private val jsonName: String,
    private val assets: List<*>
): () -> Unit {
    override fun invoke() {
        // The enabled value is fixed when this object is built and is not re-read at call time.
        BaseTabFragment.syncZoneSwitches(packModFiles, enabled, fragment, jsonName, assets)
    }
}
