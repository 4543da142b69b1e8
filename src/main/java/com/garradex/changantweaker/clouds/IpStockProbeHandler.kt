package com.garradex.changantweaker.clouds

/** Threads of the instrument-cluster probe ([ProbeThreadFactory]): named, and not keeping the app alive. */
object IpStockProbeHandler {
    @JvmStatic
    fun createProbeThread(runnable: Runnable): Thread = Thread(runnable, "IpStockProbe").apply { isDaemon = true }
}
