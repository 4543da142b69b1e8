/*
 * Steps through chars from first toward last by step and ends after it emits last. more starts
 * false when step points away from last, as with 'c' to 'a' and step 1.
 */
package range

internal class CharProgressionIterator(first: Char, last: Char, val step: Int) : CharIterator() {
  private val last = last.code
  private var more = if (step > 0) first <= last else first >= last ; private var next = if (more) first.code else last.code

  override fun hasNext(): Boolean =
    more

  override fun nextChar(): Char {
    val value = next
    // Emitting last clears more, so a later call throws.
    if (value == last) {
      if (!more) throw NoSuchElementException()
      more = false
    }
    else {
      next += step
    }
    return value.toChar()
  }
}
