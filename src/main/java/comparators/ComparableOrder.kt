/*
 * Comparator over Comparable values whose direction is fixed by kind, with two shared instances
 * that reversed() switches between.
 */
package comparators

// Kind 0 compares in natural order, any other kind in reverse order.
class ComparableOrder(
    val kind: Int,
) : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int =
        when (kind) {
            0 -> a.compareTo(b)
            else -> b.compareTo(a)
        }

    /**
     * Returns the opposite shared instance instead of wrapping this one, so reversing twice gives
     * back a plain shared instance, not a nested wrapper.
     */
    override fun reversed(): Comparator<Comparable<Any>> =
        when (kind) {
            0 -> REVERSE_ORDER
            else -> NATURAL_ORDER
        }

    companion object {
        val NATURAL_ORDER: ComparableOrder = ComparableOrder(0)
        val REVERSE_ORDER: ComparableOrder = ComparableOrder(1)
    }
}
