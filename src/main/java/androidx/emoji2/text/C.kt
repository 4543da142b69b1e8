package androidx.emoji2.text

import com.garradex.changantweaker.utils.DeviceUtils

/**
 * The app's own runnables, which the build placed under this library package (not part of emoji2).
 * kind 10: DeviceInfoCollector's IP module worker: asks the instrument cluster for its marker and MCU software
 * version (DeviceUtils.fetchVersionInfo) and puts the pair into `slot[0]` (run on a worker thread).
 */
class C(private val kind: Int, private val slot: Array<Pair<String, String>>) : Runnable {

    override fun run() {
        val info = DeviceUtils.fetchVersionInfo()
        synchronized(slot) { slot[0] = info }
    }
}
