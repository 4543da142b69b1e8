/*
 * The two ends that CharRange extends, iterated one char at a time from start up to endInclusive.
 */
package range

open class CharBounds(val start: Char, val endInclusive: Char) : Iterable<Char> {
  override fun iterator(): CharIterator = CharProgressionIterator(start, endInclusive, 1)
}
