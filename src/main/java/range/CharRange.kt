/*
 * An inclusive range of chars with a membership test, where any range whose start is above
 * endInclusive counts as empty.
 */
package range

class CharRange(start: Char, endInclusive: Char) : CharBounds(start, endInclusive), ComparableBounds<Char>, ComparableRangeMarker<Char> {
  /**
   * Checks if the specified [value] belongs to this range.
   * Both range endpoints are included.
   *
   * @return `true` if the value belongs to this range, `false` otherwise.
   */
  fun contains(value: Char): Boolean = start <= value && value <= endInclusive

  /**
   * All empty ranges compare equal, and hashCode gives every one of them -1 so the two stay
   * consistent.
   */
  override fun equals(other: Any?): Boolean =
    other is CharRange && (start > endInclusive && other.start > other.endInclusive || start == other.start && endInclusive == other.endInclusive)

  /**
   * For a non-empty range the hash is built from both ends, so 'a'..'c' gives 31*97+99 = 3106.
   */
  override fun hashCode(): Int =
    if (start > endInclusive) -1 else 31 * start.code + endInclusive.code

  override fun toString(): String = "$start..$endInclusive"

  companion object {
    init {
      // An empty range, built once when the class is initialized.
      CharRange(1.toChar(), 0.toChar())
    }
  }
}
