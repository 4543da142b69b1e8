/*
 * Ends a download by storing the resulting File, or null, in the shared result reference. It also
 * clears the busy flag that StartDownloadAction set.
 */
package com.garradex.changantweaker.ui

import java.io.File
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class DownloadFileCallback(private val result: Ref.ObjectRef<File?>, private val busy: Ref.BooleanRef) : Lambda<Unit>(1), (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val outFile = p1 as File?
        result.element = outFile
        busy.element = false
    }
}
