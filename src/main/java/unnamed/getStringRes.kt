package unnamed

/** The string resource. */
fun getStringRes(resId: Int): String = ResourceHelper.getString(resId)
