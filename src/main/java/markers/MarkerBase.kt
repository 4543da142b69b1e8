/*
 * Root opt-in-gated interface that MarkerChildA, MarkerChildB and MarkerMid extend.
 */
package markers

import gateway.TestGatewayState
import kotlin.w_2

@TestGatewayState
@OptInMarker
@w_2
interface MarkerBase
