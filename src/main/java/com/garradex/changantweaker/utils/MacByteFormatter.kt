/*
 * Turns one byte into two uppercase hex digits, usable wherever a (Byte) -> CharSequence function
 * is expected.
 */
package com.garradex.changantweaker.utils

internal object MacByteFormatter : (Byte) -> CharSequence {
    /**
     * Negative bytes print unsigned, so -1 gives FF; small values are zero-padded, so 10 gives 0A.
     */
    override fun invoke(b: Byte): CharSequence = "%02X".format(b)
}
