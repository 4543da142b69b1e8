package com.garradex.changantweaker.vhal.test

// Real stream values reach the sink only outside test mode.
internal fun TestNativeStream.nonTestForward(sink: (String, Double) -> Unit): (String, Double) -> Unit = { k, v ->
    if (state.mode != TestMode.TEST) sink(k, v)
}
