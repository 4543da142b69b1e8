/*
 * Suspend function type over a CoroutineScope whose invoke unconditionally throws
 * NullPointerException and does no other work.
 */
package com.garradex.changantweaker.ui.fragments

import kotlinx.coroutines.CoroutineScope

internal class BaseTabFragmentCreateSkinItemViewClosure : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        throw NullPointerException()
    }
}
