package unnamed

/** The string resource filled in with the arguments. */
fun getStringResFormatted(resId: Int, vararg formatArgs: Any?): String = ResourceHelper.getFormattedString(resId, *formatArgs)
