package com.garradex.changantweaker.widgets.defs

/** What a load widget shows: CPU load, RAM use or CPU temperature. */
enum class LoadMetric { CPU, RAM, TEMPERATURE }
