package com.garradex.changantweaker.utils

/**
 * Converts a byte to a 2-digit uppercase hex string.
 */
object ByteUtilsByteToStringClosure : (Byte) -> CharSequence {
    override fun invoke(b: Byte): CharSequence =
        "%02X".format(b)
}
