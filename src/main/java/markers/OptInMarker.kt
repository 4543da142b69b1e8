/*
 * Opt-in requirement kept in binaries, whose default ERROR level makes uses of marked declarations
 * fail to compile without opting in.
 */
package markers

import annotations.RuntimeMarkerA
import annotations.RuntimeMarkerC
import kotlin.w_2

@Retention(AnnotationRetention.BINARY)
@RequiresOptIn
@RuntimeMarkerA
@RuntimeMarkerC
@MustBeDocumented
@w_2
annotation class OptInMarker
