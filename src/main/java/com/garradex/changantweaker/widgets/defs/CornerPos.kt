package com.garradex.changantweaker.widgets.defs

/** Where the gear widget draws its corner text (the target gear). */
enum class CornerPos { TOP, BOTTOM }
