/*
 * Suspend CoroutineScope block that throws NullPointerException on every invocation and never
 * returns normally.
 */
package com.garradex.changantweaker.ui.fragments

import kotlinx.coroutines.CoroutineScope

internal class BaseTabFragmentCreateSkinItemViewClosure2x1 : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        throw NullPointerException()
    }
}
