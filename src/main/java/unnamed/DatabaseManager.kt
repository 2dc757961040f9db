/*
 * Static entry for Java callers that returns the DraftRepository object itself.
 */
package unnamed

/**
 * Another name of the app's local store: [getInstance] hands on to [DraftRepository] (drafts,
 * local beats, cached feeds).
 */
object DatabaseManager {
    @JvmStatic
    fun getInstance(): DraftRepository = DraftRepository
}
