/*
 * A BaseTabFragment subclass that keeps the base behaviour: super runs first in onViewCreated and
 * last in setSwitchConfigs.
 */
package com.garradex.changantweaker.ui.fragments

import android.os.Bundle
import android.view.View
import com.garradex.changantweaker.data.model.SwitchConfig

class SwitchConfigFragment : BaseTabFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (configs.isNotEmpty()) {
        }
    }

    override fun setSwitchConfigs(switchConfigs: List<SwitchConfig>) {
        if (switchConfigs.isNotEmpty()) {
            val ids = switchConfigs.map { config -> config.id }
        }
        // Passes the list on unchanged, so the base class gets the same configs.
        super.setSwitchConfigs(switchConfigs)
    }
}
