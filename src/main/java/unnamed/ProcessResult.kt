package unnamed

/** Written for the recovered code, whose copy was lost: the outcome of an audio conversion. */
data class ProcessResult(val isSuccess: Boolean, val errorMessage: String? = null)
