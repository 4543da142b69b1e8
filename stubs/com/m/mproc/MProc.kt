/*
 * Stand-in for the head unit's native stream library (libmproc.so behind com.m.mproc.MProc), which this
 * machine lacks. It replaces the JNI face of the same name on the test class path. A profile is a token of
 * three dot-separated parts with base64 parameters; the stream starts only once one is loaded. This machine
 * has no car bus, so no signal is ever decoded into the sink.
 */
package com.m.mproc

import java.util.Base64

object MProc {
    @Volatile private var profileLoaded = false
    @Volatile private var running = false
    @Volatile private var sink: ((String, Double) -> Unit)? = null

    @JvmStatic fun nativeLoadProfile(jwt: String, params: String): Int {
        val paramsOk = runCatching { Base64.getDecoder().decode(params) }.isSuccess
        profileLoaded = jwt.split('.').size == 3 && paramsOk
        return if (profileLoaded) 0 else -1
    }

    @JvmStatic fun startStream(): Boolean {
        running = profileLoaded
        return running
    }

    @JvmStatic fun setSink(sink: (String, Double) -> Unit) {
        this.sink = sink
    }

    fun stopStream() {
        running = false
    }
}
