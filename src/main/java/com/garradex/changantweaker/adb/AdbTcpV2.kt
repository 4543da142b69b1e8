package com.garradex.changantweaker.adb

import dadb.Dadb

/**
 * Runs shell commands through the head unit's own adbd over TCP (see [AdbTcp]), with the dadb client.
 * `deviceId`/`password` carry the cloud's active tag; the code does not tell how adbd would take it, so it is not sent.
 */
class AdbTcpV2(private val host: String = AdbTcp.HOST, private val port: Int = AdbTcp.port) {

    data class AdbResult(val success: Boolean, val stdout: String, val stderr: String = "")

    fun shell(command: String, timeoutMs: Int = 10_000, deviceId: String? = null, password: String? = null): AdbResult =
        try {
            Dadb.create(host, port, null, timeoutMs, timeoutMs).use { adb ->
                val response = adb.shell(command)
                AdbResult(response.exitCode == 0, response.output, response.errorOutput)
            }
        } catch (e: Exception) {
            AdbResult(false, "", e.message ?: e.toString())
        }

    /** Asks adbd to restart as root; its reply ("restarting adbd as root", "adbd is already running as root") is the stdout. */
    fun root(): AdbResult =
        try {
            Dadb.create(host, port).use { adb ->
                adb.open("root:").use { stream ->
                    val reply = stream.source.readUtf8()
                    AdbResult(!reply.contains("cannot", ignoreCase = true), reply)
                }
            }
        } catch (e: Exception) {
            AdbResult(false, "", e.message ?: e.toString())
        }
}
