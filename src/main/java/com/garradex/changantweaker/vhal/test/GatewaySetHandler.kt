package com.garradex.changantweaker.vhal.test

import app.filter.PropValue

internal class GatewaySetHandler(private val gw: TestCarGateway) : (String, PropValue) -> Unit {
    override fun invoke(key: String, value: PropValue) {
        if (gw.state.mode != TestMode.TEST) return
        val (name, area) = key.parseKey()
        val prop = gw.registry.byName(name) ?: return
        // only "vhal"-backed props are delivered to their registered callback
        if (prop.source != "vhal") return
        val cb = synchronized(gw.lock) { gw.subscriptions[prop.propId to prop.manager] } ?: return
        cb(prop.propId, area, value)
    }
}
