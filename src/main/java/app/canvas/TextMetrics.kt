package app.canvas

/** Width of a text as a fraction of the font size. */
interface TextMetrics {
    fun measureWidth(text: String): Float
}
