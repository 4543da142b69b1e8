package layout

/**
 * Layout sums for the home-screen widgets.
 */
object DownloadHolder {

    /**
     * Top and bottom padding that leave a centred square icon whose side is [ratio] of the widget's
     * shorter side, for a widget of [widthPx] x [heightPx]; the rounding remainder goes to the bottom.
     */
    fun computePadding(widthPx: Int, ratio: Float, heightPx: Int): Pair<Int, Int> {
        val side = (minOf(widthPx, heightPx) * ratio).toInt()
        val free = (heightPx - side).coerceAtLeast(0)
        val top = free / 2
        return Pair(top, free - top)
    }
}
