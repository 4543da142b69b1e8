package com.garradex.changantweaker.sysload

/** Load band of a load widget, which picks its colour. */
enum class LoadLevel { NORMAL, ELEVATED, HIGH }
