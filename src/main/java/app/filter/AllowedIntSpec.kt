/*
 * Implements an enum-style IntFilter: accepts is true only for members of the allowed set, and two
 * specs are equal, with equal hashes, exactly when their sets are equal.
 */
package app.filter

/**
 * Filter that allows values listed in the allowed set (Enum spec).
 */
class AllowedIntSpec(private val allowed: Set<Int>) : IntFilter() {
    override fun accepts(value: Int): Boolean = value in allowed
    override fun toString(): String = "Enum(allowed=$allowed)"
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AllowedIntSpec) return false
        return allowed == other.allowed
    }

    override fun hashCode(): Int = allowed.hashCode()
}
