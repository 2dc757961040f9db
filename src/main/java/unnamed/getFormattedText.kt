package unnamed

/** The string resource filled in with the arguments, its HTML markup applied. */
fun getFormattedText(resId: Int, vararg formatArgs: Any?): CharSequence = ResourceHelper.getHtmlString(resId, *formatArgs)
