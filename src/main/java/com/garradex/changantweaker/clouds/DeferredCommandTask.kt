/*
 * Wraps a deferred handler call as a Runnable. Each public constructor fixes kind to 0 or 1. run()
 * casts the stored fields back to the types that constructor took, then calls the matching
 * handler.
 */
package com.garradex.changantweaker.clouds

import kotlin.jvm.internal.Ref

/**
 * Runnable that forwards its captured arguments to one of two handlers.
 * kind = 0: executeAdbScriptV2AdbResult.handleMessage(UiMessage, value, flagRef, objectRef)
 * kind = 1: RemoteCommandProcessor.process(String, value, flagRef, objectRef)
 */
class DeferredCommandTask private constructor(
    val message: Any,
    val value: Any?,
    val flagRef: Ref.BooleanRef,
    val objectRef: Any?,
    val kind: Int
) : Runnable {

    constructor(
        message: UiMessage,
        resultRef: Ref.ObjectRef<*>,
        flagRef: Ref.BooleanRef,
        originalResultRef: Ref.ObjectRef<*>
    ) : this(message, resultRef, flagRef, originalResultRef, 0)

    constructor(
        message: String,
        retrySource: Any,
        flagRef: Ref.BooleanRef,
        resultRef: Ref.ObjectRef<*>
    ) : this(message, retrySource, flagRef, resultRef, 1)

    override fun run() {
        when (kind) {
            // Only the public constructors set kind, so the casts match what they stored. Kind 1
            // passes value uncast, because its constructor takes Any.
            0 -> executeAdbScriptV2AdbResult.handleMessage(
                message as UiMessage,
                value as Ref.ObjectRef<*>,
                flagRef,
                objectRef as Ref.ObjectRef<*>
            )
            else -> RemoteCommandProcessor.process(message as String, value, flagRef, objectRef as Ref.ObjectRef<*>)
        }
    }
}
