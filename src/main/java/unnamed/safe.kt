package unnamed

/** The string, or an empty one for null. */
fun String?.safe(): String = this ?: ""
