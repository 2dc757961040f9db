package unnamed

/** Written for the recovered code, whose copy was lost: logs the string at info level (Logger.info). */
fun String.logI() = Logger.info(this)
