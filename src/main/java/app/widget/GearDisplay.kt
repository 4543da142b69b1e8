/*
 * Gear widget text: the main label, an optional corner label and its position.
 */
package app.widget

import com.garradex.changantweaker.widgets.defs.CornerPos

data class GearDisplay(
    val main: String,
    val corner: String?,
    val cornerPos: CornerPos
)
