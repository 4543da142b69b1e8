/*
 * Middle layer that extends MarkerBase and is the parent of MarkerGrandA and MarkerGrandB.
 */
package markers

import gateway.TestGatewayState
import kotlin.w_2

@TestGatewayState
@OptInMarker
@w_2
interface MarkerMid : MarkerBase
