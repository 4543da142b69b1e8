package com.garradex.changantweaker.widgets.core

/** Edge of the widget canvas a text run is anchored to. */
enum class Anchor { TOP, BOTTOM }
