package dalrovo

/**
 * An import result holding a text reason for the failure.
 */
data class Failed(val reason: String) : ImportResult()
