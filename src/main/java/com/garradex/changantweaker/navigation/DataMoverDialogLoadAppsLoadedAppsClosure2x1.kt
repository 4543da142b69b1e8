/*
 * A suspend function that is declared to return List<Any>. Invoking it throws
 * NullPointerException, so it never returns a list.
 */
package com.garradex.changantweaker.navigation

import kotlinx.coroutines.CoroutineScope

internal class DataMoverDialogLoadAppsLoadedAppsClosure2x1 : suspend (CoroutineScope) -> List<Any> {
    override suspend fun invoke(scope: CoroutineScope): List<Any> {
        throw NullPointerException()
    }
}
