/*
 * A suspend block that ignores its scope and always passes null to callback.
 */
package com.garradex.changantweaker.skins

import java.io.File
import kotlinx.coroutines.CoroutineScope

class LoadPreviewCallback3(
    private val callback: (File?) -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        callback(null)
    }
}
