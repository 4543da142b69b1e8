package app.canvas

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import com.garradex.changantweaker.R
import androidx.core.content.res.ResourcesCompat

/**
 * Measurement-only Paint at a fixed 100px base size. Widths and heights are returned as fractions
 * of that base size so the layout algorithm can scale them to actual pixel dimensions.
 *
 * - measureWidth(text) -> width of the text at base size, divided by the base size
 * - textHeight -> cap height of "H" at base size, divided by the base size
 */
class TextMeasurer(context: Context) : TextMetrics {
    private val paint: Paint = Paint().apply {
        isAntiAlias = true
        typeface = ResourcesCompat.getFont(context, R.font.car) ?: Typeface.DEFAULT_BOLD
        textSize = 100f  // base 100px fixed size; width fractions are computed after this
    }

    /**
     * returns the width fraction of [text] drawn with [paint] at base size.
     */
    override fun measureWidth(text: String): Float {
        val widthPx = paint.measureText(text)
        return widthPx / 100f
    }

    /** returns the height fraction of the cap top-to-bottom, taken once from the bounds of 'H' — independent of the actual text being measured. */
    val textHeight: Float = run {
        val capBounds = android.graphics.Rect()
        paint.getTextBounds("H", 0, 1, capBounds)
        capBounds.height() / 100f
    }
}
