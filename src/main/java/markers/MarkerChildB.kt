/*
 * Sibling of MarkerChildA: another opt-in-gated interface that extends MarkerBase.
 */
package markers

import gateway.TestGatewayState
import kotlin.w_2

@TestGatewayState
@OptInMarker
@w_2
interface MarkerChildB : MarkerBase
