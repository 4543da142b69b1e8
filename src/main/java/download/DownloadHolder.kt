package download

/** Sizes shared by the round widgets. */
object DownloadHolder {
    /**
     * Top and bottom padding that leave the icon [fraction] of the smaller widget side, centred
     * vertically in a widget [width] x [height] pixels.
     */
    @JvmStatic
    fun computeSeatHeatSizes(width: Int, fraction: Float, height: Int): Pair<Int, Int> {
        val icon = (minOf(width, height) * fraction).toInt()
        val free = (height - icon).coerceAtLeast(0)
        return Pair(free / 2, free - free / 2)
    }
}
