/*
 * A marker interface over a Comparable type, declaring no members.
 */
package range

interface ComparableBounds<T : Comparable<T>>
