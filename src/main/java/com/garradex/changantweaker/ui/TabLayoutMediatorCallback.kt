package com.garradex.changantweaker.ui

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/** Titles of MainActivity's tabs, in PagerAdapter's order. */
class TabLayoutMediatorCallback(private val activity: MainActivity) : TabLayoutMediator.TabConfigurationStrategy {

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = when (position) {
            0 -> "Основные"
            1 -> "Разработка"
            else -> "Тест"
        }
    }
}
