package com.garradex.changantweaker.ui.fragments

/** The test mods' tab (BaseTabFragment names its switches "test_switch_N"). */
class TestTabFragment : BaseTabFragment()
