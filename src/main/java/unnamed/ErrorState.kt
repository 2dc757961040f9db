package unnamed

/** An error of the easymix recording to show: its [message], and whether the user may skip the step. */
data class ErrorState(val message: String?, val isSkippable: Boolean)
