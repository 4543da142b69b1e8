package com.garradex.changantweaker.adb

/** Where the head unit's adbd listens: this device, on the port that service.adb.tcp.port names. */
object AdbTcp {

    const val HOST = "127.0.0.1"

    @Volatile
    var port = 5555

    /** Takes the port read from getprop; a value that is no number (such as "----") leaves the port as it is. */
    @JvmStatic
    fun setAdbPort(value: String) {
        value.toIntOrNull()?.let { port = it }
    }
}
