package com.garradex.changantweaker.network

import java.net.InetSocketAddress
import java.net.Socket
import org.json.JSONObject

/**
 * Client of the in-car IP module's version service (DeviceUtils.fetchVersionInfo: 192.168.2.100:10003, or the
 * address of the setting changantweaker.cluster).
 * The code names only the call and the two fields of the reply; the wire form used here is one request line
 * "getVersion" answered by one JSON line {"marker": ..., "mcuSw": ...}.
 */
class NcmTcpClient(private val host: String, private val port: Int, private val timeoutMs: Int) {

    data class VersionResponse(val marker: String, val mcuSw: String)

    fun getVersion(): VersionResponse =
        Socket().use { socket ->
            socket.connect(InetSocketAddress(host, port), timeoutMs)
            socket.soTimeout = timeoutMs
            socket.getOutputStream().write("getVersion\n".toByteArray())
            socket.getOutputStream().flush()
            val line = socket.getInputStream().bufferedReader().readLine() ?: throw java.io.EOFException("no reply")
            val json = JSONObject(line)
            VersionResponse(json.optString("marker"), json.optString("mcuSw"))
        }
}
