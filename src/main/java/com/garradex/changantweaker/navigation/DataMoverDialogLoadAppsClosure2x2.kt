/*
 * A suspend function taking a CoroutineScope; invoking it throws NullPointerException before doing
 * anything else.
 */
package com.garradex.changantweaker.navigation

import kotlinx.coroutines.CoroutineScope

internal class DataMoverDialogLoadAppsClosure2x2 : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        throw NullPointerException()
    }
}
