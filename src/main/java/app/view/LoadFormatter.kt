package app.view

import app.metrics.LoadSnapshot
import app.widget.LoadDisplay
import com.garradex.changantweaker.widgets.defs.LoadMetric

/** Text of a load widget from the latest load sample. */
object LoadFormatter {
    /** A reading older than this is shown as missing. */
    private const val STALE_MS = 10_000L

    fun buildLoadDisplay(metric: LoadMetric, snapshot: LoadSnapshot?, now: Long): LoadDisplay {
        val fresh = snapshot?.takeIf { now - it.timestamp in 0..STALE_MS }
        val label = when (metric) {
            LoadMetric.CPU -> "CPU"
            LoadMetric.RAM -> "RAM"
            LoadMetric.TEMPERATURE -> "CPU °C"
        }
        val main = when (metric) {
            LoadMetric.CPU -> fresh?.cpuPercent?.let { "$it%" }
            LoadMetric.RAM -> fresh?.ramPercent?.let { "$it%" }
            LoadMetric.TEMPERATURE -> fresh?.temperature?.let { "${it.toInt()}°" }
        }
        return LoadDisplay(main ?: "—", label)
    }
}
