package app.canvas

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import com.garradex.changantweaker.R
import com.garradex.changantweaker.widgets.core.Anchor
import androidx.core.content.res.ResourcesCompat

/**
 * Stateless renderer: no caching.
 *
 * A pure function of pixel dimensions, run descriptors, and colors.
 * The algorithms:
 *
 * 1. Per-run fontSizePx = (run.fill * hPx) / textHeight so every run's cap height takes its own
 *    share of the canvas height.
 * 2. A run's slot width is its reserveText measured at the run's own font size; slots are
 *    separated by gap = 0.06 * hPx.
 * 3. When all slots and gaps fit the width they are centered and each text is centered in its
 *    slot; otherwise the layout starts at x = 0.
 * 4. TOP runs sit 2% of hPx below the top edge, BOTTOM runs have their baseline 2% of hPx above
 *    the bottom edge.
 */
object RunRenderer {

    fun render(
        context: Context,
        size: WidgetSize,
        runs: List<TextRun>,
        colors: List<Int>
    ): Bitmap {
        val measure = TextMeasurer(context)
        val wPx = size.widthPx
        val hPx = size.heightPx
        val textHeight = measure.textHeight

        val bitmap = Bitmap.createBitmap(
            wPx.coerceAtLeast(1),
            hPx.coerceAtLeast(1),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        val fillPaint = Paint().apply {
            isAntiAlias = true
            typeface = ResourcesCompat.getFont(context, R.font.car) ?: Typeface.DEFAULT_BOLD
        }

        val layouts = if (runs.isEmpty()) {
            emptyList()
        } else if (wPx <= 0 || hPx <= 0) {
            runs.map { CanvasPlacement(0f, 0f, 0f) }
        } else {
            // per-run fontSizePx = (fill * hPx) / textHeight so each run's cap height matches
            // its own allocated slot.
            val fontSizes = runs.map { run ->
                if (hPx <= 0 || textHeight <= 0f) 0f else (run.fill * hPx) / textHeight
            }

            // natural = width of the run's own reserveText at the run's font size.
            val natural = ArrayList<Float>(runs.size)
            for (i in runs.indices) natural.add(measure.measureWidth(runs[i].reserveText) * fontSizes[i])

            // centered when everything fits, otherwise starting at 0; gap = 0.06*hPx
            val hF = hPx.toFloat()
            val gap = (hF * 0.06f)
            val totalNatural = natural.sum()
            val adaptiveTotal = totalNatural + gap * (runs.size - 1)
            val wF = wPx.toFloat()
            val fits = adaptiveTotal <= wF

            var x = if (fits) (wF - adaptiveTotal) / 2f else 0f
            val placements = ArrayList<CanvasPlacement>(runs.size)
            for (i in runs.indices) {
                var cx = x
                if (fits) {
                    val naturalX = measure.measureWidth(runs[i].text) * fontSizes[i]
                    var dx = (natural[i] - naturalX) / 2f
                    if (dx < 0f) dx = 0f
                    cx += dx
                }
                val anchor = runs[i].anchor
                val baselineFraction = if (hPx > 0 && !(fontSizes[i] <= 0f)) {
                    val margin = hF * 0.02000001f
                    when (anchor) {
                        Anchor.TOP -> margin + fontSizes[i] * textHeight
                        Anchor.BOTTOM -> hF - margin
                    }
                } else 0f
                placements.add(CanvasPlacement(fontSizes[i], cx, baselineFraction))
                x += natural[i] + gap
            }
            placements
        }

        for (i in runs.indices) {
            if (runs[i].text.isNotEmpty()) {
                fillPaint.color = colors[i]
                fillPaint.textSize = layouts[i].textSizePx
                canvas.drawText(
                    runs[i].text,
                    layouts[i].xPx,
                    layouts[i].baselineYPx,
                    fillPaint
                )
            }
        }

        return bitmap
    }
}
