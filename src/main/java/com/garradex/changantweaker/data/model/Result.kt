package com.garradex.changantweaker.data.model

/** The outcome of one command of a mod, as reported to the cloud service (modExecutionResult). */
data class Result(
    val command: String,
    val data: String?,
    val error: String?,
    val success: Boolean
)
