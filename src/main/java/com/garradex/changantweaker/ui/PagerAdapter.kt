package com.garradex.changantweaker.ui

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.garradex.changantweaker.data.model.SwitchConfig
import com.garradex.changantweaker.ui.fragments.BaseTabFragment
import com.garradex.changantweaker.ui.fragments.DevTabFragment
import com.garradex.changantweaker.ui.fragments.MainTabFragment
import com.garradex.changantweaker.ui.fragments.TestTabFragment

/** MainActivity's tabs: main, dev and test mods. [refresh] hands the switch states the cloud sent to every tab. */
class PagerAdapter(private val activity: MainActivity) : FragmentStateAdapter(activity) {

    /** Set while a refresh is posted , so that several requests make one refresh. */
    var refreshPending = false

    override fun getItemCount(): Int = 3

    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> MainTabFragment()
        1 -> DevTabFragment()
        else -> TestTabFragment()
    }

    fun refresh() {
        val states = LinkedHashMap<String, Boolean>()
        for ((key, value) in activity.settingsActions) {
            if (value is Boolean) states[key] = value
        }
        for (fragment in activity.supportFragmentManager.fragments) {
            if (fragment !is BaseTabFragment || !fragment.isAdded) continue
            @Suppress("UNCHECKED_CAST")
            (activity.settingsActions[fragment.fragmentType] as? List<SwitchConfig>)?.let { fragment.setSwitchConfigs(it) }
            // The states are the ones the mods already have: their switches' listeners stay unregistered meanwhile, so
            // that applying them runs no mod.
            val listeners = LinkedHashMap(activity.settingSwitches)
            activity.settingSwitches.clear()
            fragment.applySwitchStates(states)
            activity.settingSwitches.putAll(listeners)
        }
    }
}
