/*
 * Singleton holding a mutable GatewayState slot, a GatewayState built from three nulls, and a
 * frame check that does nothing.
 */
package coroutines

import kotlin.coroutines.c_2
import state.GatewayState

public object CoroutineUtils {

    public var cachedState: GatewayState? = null

    public val EMPTY_STATE: GatewayState = GatewayState(null, null, null)

    // Does nothing beyond requiring a non-null frame.
    public fun requireFrame(frame: c_2) {
    }
}
