package com.garradex.changantweaker.utils

/**
 * kind 10: DeviceInfoCollector's IP module worker: asks the instrument cluster for its marker and MCU software
 * version (DeviceUtils.fetchVersionInfo) and puts the pair into `slot[0]` (run on a worker thread).
 */
class IpModuleInfoRunnable(private val kind: Int, private val slot: Array<Pair<String, String>>) : Runnable {

    override fun run() {
        val info = DeviceUtils.fetchVersionInfo()
        synchronized(slot) { slot[0] = info }
    }
}
