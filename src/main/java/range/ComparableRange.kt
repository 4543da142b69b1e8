/*
 * Extends ComparableBounds for the same Comparable type and adds no members.
 */
package range

interface ComparableRange<T : Comparable<T>> : ComparableBounds<T>
