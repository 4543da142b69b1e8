package com.garradex.changantweaker.data.model

/** One command of a mod as the cloud service sends it (mod2cmd): its name and the shell text to run. */
data class RemoteCommand(
    val name: String,
    val command: String
)
