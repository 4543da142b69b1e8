package app.canvas

import com.garradex.changantweaker.widgets.core.Anchor

/**
 * Engine-side descriptor of a single text line. `text` is the actual content; `reserveText` is the
 * placeholder string used to compute a run's slot width, so a value whose length changes
 * mid-stream does not reflow the line.
 *
 * `fill` is the fraction of the canvas height that the run's cap height takes.
 * `anchor` determines which edge the line is pixel-anchored to.
 */
data class TextRun(
    val text: String,
    val reserveText: String,
    val fill: Float,
    val anchor: Anchor,
) {
    override fun toString(): String =
        "Run(text=$text, reserveText=$reserveText, fill=$fill, anchor=$anchor)"
}
