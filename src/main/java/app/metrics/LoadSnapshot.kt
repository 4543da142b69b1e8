package app.metrics

/**
 * One sample of system load.
 */
data class LoadSnapshot(
    val cpuPercent: Int?,
    val ramPercent: Int?,
    val temperature: Float?,
    val timestamp: Long,
)
