/*
 * Forwards a zone switch change to fragment.refreshZones with the mod, the zone list, a zone id,
 * the new checked state and a follow-up action built from the states map and the enabled flag.
 */
package com.garradex.changantweaker.ui.fragments

import android.widget.CompoundButton
import com.garradex.changantweaker.utils.Zone

class ZoneToggleListener(

    private val fragment: BaseTabFragment,
    private val modName: String,
    private val zones: List<*>,
    private val extra: Any?, // Can be String (zone) or Zone
    private val states: LinkedHashMap<*, *>,
    private val enabled: Boolean,
    private val mode: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (mode) {
            // Mode 0 expects extra to be the zone id as a String and uses the closure as the
            // follow-up.
            0 -> {
                val zone = extra as String
                @Suppress("UNCHECKED_CAST")
                fragment.refreshZones(modName, zones as List<Zone>, zone, isChecked, BaseTabFragmentSetupSwitchesInternalRefreshZoneStatesClosure1x1x7x1x1x1(states, enabled, fragment, modName, zones))
            }
            else -> {
                // Any other mode expects a Zone, passes its id, and uses ZoneRefreshAction as the
                // follow-up.
                val zoneInfo = extra as Zone
                @Suppress("UNCHECKED_CAST")
                fragment.refreshZones(modName, zones as List<Zone>, zoneInfo.id, isChecked, ZoneRefreshAction(states, enabled, fragment, modName, zones))
            }
        }
    }
}
