/*
 * Leaf of the MarkerBase hierarchy that extends MarkerMid and is gated by OptInMarker.
 */
package markers

import gateway.TestGatewayState
import kotlin.w_2

@TestGatewayState
@OptInMarker
@w_2
interface MarkerGrandA : MarkerMid
