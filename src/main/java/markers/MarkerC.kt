/*
 * Standalone opt-in-gated marker interface with no supertype, outside the MarkerBase family.
 */
package markers

import gateway.TestGatewayState
import kotlin.w_2

@TestGatewayState
@OptInMarker
@w_2
interface MarkerC
