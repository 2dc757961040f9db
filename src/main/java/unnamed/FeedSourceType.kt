/*
 * @JvmField exposes the two Section values to Java callers as plain static fields.
 */
package unnamed

/** The section of a hashtag or collection feed page; its values are those of [Section]. */
object FeedSourceType {
    @JvmField val HASHTAGS = Section.HASHTAGS
    @JvmField val DISCOVERY_COLLECTION = Section.DISCOVERY_COLLECTION
}
