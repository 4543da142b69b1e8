/*
 * Java face of the head unit's native stream library (libmproc.so, not in this tree): loads a stream profile,
 * starts and stops the native signal stream and hands each decoded signal (name, value) to the sink.
 * Runs and tests use the stand-in of the same name in stubs/.
 */
package com.m.mproc

object MProc {
    init {
        System.loadLibrary("mproc")
    }

    /** Loads the profile (token, base64 parameters); 0 or 1 when loaded. */
    @JvmStatic external fun nativeLoadProfile(jwt: String, params: String): Int

    @JvmStatic external fun startStream(): Boolean

    @JvmStatic external fun setSink(sink: (String, Double) -> Unit)

    external fun stopStream()
}
