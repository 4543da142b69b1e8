/*
 * Public marker interface with no members, annotated only with w_2.
 */
package coroutines

import kotlin.w_2

@w_2
public interface EmptyMarker
