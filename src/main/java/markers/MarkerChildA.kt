/*
 * Marker interface extending MarkerBase; using it requires opting in to OptInMarker.
 */
package markers

import gateway.TestGatewayState
import kotlin.w_2

@TestGatewayState
@OptInMarker
@w_2
interface MarkerChildA : MarkerBase
