/*
 * A suspend block that ignores its scope and passes the stored file to callback.
 */
package com.garradex.changantweaker.skins

import java.io.File
import kotlinx.coroutines.CoroutineScope

class LoadPreviewCallback1(
    private val callback: (File?) -> Unit,
    private val file: File
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        callback(file)
    }
}
