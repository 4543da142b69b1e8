package app.privizo

/**
 * The one-line string and hash helpers that DalroVoDesc, DalroVoLibrary and DalroVoValidator call (R8 had outlined
 * them into one class).
 */
object FileNames {
    /** One step of a field-by-field hash: [acc] plus the next field's hash, times [factor]. */
    @JvmStatic
    fun combineHash(value: Int, acc: Int, factor: Int): Int = (acc + value.hashCode()) * factor

    /** Appends [value] and then [suffix], and returns the whole text. */
    @JvmStatic
    fun appendWithSuffix(sb: StringBuilder, value: Int, suffix: String): String =
        sb.append(value).append(suffix).toString()

    /** [prefix] followed by the number [n]. */
    @JvmStatic
    fun numbered(n: Int, prefix: String): String = prefix + n

    /** [prefix], the number [n], then [suffix]. */
    @JvmStatic
    fun sizeMessage(n: Int, prefix: String, suffix: String): String = prefix + n + suffix
}
