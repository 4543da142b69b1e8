/*
 * A marker interface over a Comparable type that CharRange implements.
 */
package range

interface ComparableRangeMarker<T : Comparable<T>>
