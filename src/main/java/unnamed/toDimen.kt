package unnamed

/** The size in pixels of this dimension resource (R.dimen.x.toDimen()). */
fun Int.toDimen(): Int = ResourceHelper.getDimensionPixelSize(this)
