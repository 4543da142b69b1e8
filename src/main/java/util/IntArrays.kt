package util

/** An int[] or an array of Integers as IntArray; null for anything else. */
fun Any?.toIntArrayOrNull(): IntArray? = when (this) {
    is IntArray -> this
    is Array<*> -> if (all { it is Int }) IntArray(size) { this[it] as Int } else null
    else -> null
}
