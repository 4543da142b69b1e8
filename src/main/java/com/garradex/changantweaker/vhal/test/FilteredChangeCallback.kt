package com.garradex.changantweaker.vhal.test

import app.filter.PropValue

internal class FilteredChangeCallback(
    private val gw: TestCarGateway,
    private val callback: (propId: Int, area: Int, value: PropValue) -> Unit,
) : (Int, Int, PropValue) -> Unit {
    override fun invoke(propId: Int, area: Int, v: PropValue) {
        if (!gw.isTestMode()) callback(propId, area, v)
    }
}
