/*
 * Second opt-in-gated leaf under MarkerMid, parallel to MarkerGrandA.
 */
package markers

import gateway.TestGatewayState
import kotlin.w_2

@TestGatewayState
@OptInMarker
@w_2
interface MarkerGrandB : MarkerMid
