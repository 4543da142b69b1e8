package com.garradex.changantweaker.widgets.data

/** Access tier of a data key (metadata only). */
enum class Tier { FREE, PLATINUM }
