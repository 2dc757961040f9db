package unnamed

/** Written for the recovered code, whose copy was lost: how the newer screens show counts and texts. */
class TextFormatter {

    /** A count in short form (950, 1.5k, 2.3m); [decimals] is the one decimal that form keeps. */
    fun formatCount(count: Int, decimals: Int): String = ResourceHelper.formatShortCount(count.toLong())

    /** A user's text (a bio, a track's description) without its surrounding blank lines. */
    fun formatDescription(text: String?): CharSequence = text.orEmpty().trim()
}
