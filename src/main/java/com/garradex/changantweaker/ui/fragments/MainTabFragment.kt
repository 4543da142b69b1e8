/*
 * Main tab. Both overrides only call the base class, and the class name gives the "main" switch
 * prefix.
 */
package com.garradex.changantweaker.ui.fragments

import android.os.Bundle
import android.view.View
import com.garradex.changantweaker.data.model.SwitchConfig

class MainTabFragment : BaseTabFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun setSwitchConfigs(switchConfigs: List<SwitchConfig>) {
        super.setSwitchConfigs(switchConfigs)
    }
}
