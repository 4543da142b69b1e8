package com.garradex.changantweaker.clouds

import com.garradex.changantweaker.adb.AdbTcpV2
import kotlin.jvm.internal.Ref

/** Reads a value from the head unit's shell over ADB into [target]; kind 1 = the device's Android ID. */
class ShellRunnable(private val kind: Int, private val target: Ref.ObjectRef<String?>) : Runnable {
    override fun run() {
        if (kind == 1) {
            val reply = AdbTcpV2().shell("settings get secure android_id")
            if (reply.success) target.element = reply.stdout.trim().ifEmpty { null }
        }
    }
}
