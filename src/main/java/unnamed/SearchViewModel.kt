/*
 * Keeps the search state in flows that the screen and its pages observe. search writes the query
 * and the icon visibility, tabType selects the page, and recentsFlow mirrors the stored recent
 * list. Every change to the recents goes through saveRecents, which writes the preference before
 * publishing, so the flow matches what is stored. searchPage and loadInitial pick one web API call
 * per tab. They reduce the answer to its non-null results.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenratra.battleme.section.discovery.search.SearchResultType
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.rest.WebApiManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

/**
 * The discovery search, shared by the search screen and its result pages: the query, the tab
 * shown, the recent queries (kept in preferences, newest first) and the server searches of each
 * tab ("<type>/discovery/search", pages of [PAGE_SIZE]), or its recommendations while the query is
 * empty.
 */
class SearchViewModel : ViewModel() {

    val query = MutableStateFlow("")
    /**
     * queryFlow and tabFlow return the very same flows as query and tabType.
     */
    val queryFlow: MutableStateFlow<String> get() = query

    /**
     * The first tab shown is the first declared result type.
     */
    val tabType = MutableStateFlow(SearchResultType.values().first())
    val tabFlow: MutableStateFlow<SearchResultType> get() = tabType

    /**
     * Read once, when the model is created. After that only saveRecents changes it.
     */
    val recentsFlow = MutableStateFlow(loadRecents())

    private val searchIconVisible = MutableLiveData(true)
    /** The search icon shows while there is no query. */
    val searchVisible: LiveData<Boolean> get() = searchIconVisible

    fun search(text: String) {
        query.value = text
        // Empty text shows the search icon. Any non-empty text, even spaces, hides it.
        searchIconVisible.value = text.isEmpty()
    }

    /** A query the user picked (a recent one, or the one a result was opened from) becomes the newest recent. */
    fun recentSelected(text: String) {
        if (text.isBlank()) return
        // Moves text to the front and drops its older copy: [b, a, c] with a gives [a, b, c]. With
        // MAX_RECENTS at 10, an eleventh entry falls off the end.
        val recents = listOf(text) + recentsFlow.value.filter { it != text }
        saveRecents(recents.take(MAX_RECENTS))
    }

    fun clearRecents() = saveRecents(emptyList())

    /** Removes one recent query. */
    fun recentCleared(text: String) = saveRecents(recentsFlow.value.filter { it != text })

    suspend fun followUser(user: User) = withContext(Dispatchers.IO) {
        WebApiManager.getWebApi().followUserSuspend(user.userId)
    }

    suspend fun unfollowUser(user: User) = withContext(Dispatchers.IO) {
        // execute runs the call synchronously, which is why it runs on the IO dispatcher. An
        // unsuccessful HTTP answer is turned into an exception, so callers handle it like a failed
        // request.
        val response = WebApiManager.getWebApi().unfollowUser(user.userId).execute()
        if (!response.isSuccessful) throw IllegalStateException("unfollow failed: HTTP ${response.code()}")
    }

    /** One page of results of [tab] for [text], from item [start] on. */
    suspend fun searchPage(tab: SearchResultType, text: String, start: Int): List<Any> {
        val api = WebApiManager.getWebApi()
        val page = when (tab) {
            SearchResultType.USERS -> api.searchDiscoveryUsers(text, start, PAGE_SIZE)
            SearchResultType.TRACKS -> api.searchDiscoveryTracks(text, start, PAGE_SIZE)
            SearchResultType.BATTLES -> api.searchDiscoveryBattles(text, start, PAGE_SIZE)
            SearchResultType.COLLABS -> api.searchDiscoveryCollabs(text, start, PAGE_SIZE)
            SearchResultType.VIDEOS -> api.searchDiscoveryVideo(text, start, PAGE_SIZE)
            SearchResultType.PHOTOS -> api.searchDiscoveryPhotos(text, start, PAGE_SIZE)
            SearchResultType.HASHTAGS -> api.searchDiscoveryTags(text, start, PAGE_SIZE)
            SearchResultType.CREWS -> api.searchDiscoveryCrews(text, start, PAGE_SIZE)
        }
        // A null result list gives an empty list, and null entries are dropped.
        return page.result?.filterNotNull().orEmpty()
    }

    /** What [tab] shows before anything is searched: the server's recommendations. */
    suspend fun loadInitial(tab: SearchResultType): List<Any> {
        val api = WebApiManager.getWebApi()
        val page = when (tab) {
            SearchResultType.USERS -> api.searchRecommendationsUsers()
            SearchResultType.TRACKS -> api.searchRecommendationsTracks()
            SearchResultType.BATTLES -> api.searchRecommendationsBattles()
            SearchResultType.COLLABS -> api.searchRecommendationsCollabs()
            SearchResultType.VIDEOS -> api.searchRecommendationsVideos()
            SearchResultType.PHOTOS -> api.searchRecommendationsPhotos()
            SearchResultType.HASHTAGS -> api.searchRecommendationsTags()
            SearchResultType.CREWS -> api.searchRecommendationsCrews()
        }
        return page.result?.filterNotNull().orEmpty()
    }

    /**
     * The recents are stored as one newline-joined string. Blank pieces are dropped when reading.
     */
    private fun loadRecents(): List<String> =
        Prefs.getString(KEY_RECENTS, null)?.split('\n')?.filter { it.isNotBlank() }.orEmpty()

    private fun saveRecents(recents: List<String>) {
        Prefs.putString(KEY_RECENTS, recents.joinToString("\n"))
        recentsFlow.value = recents
    }

    private companion object {
        const val PAGE_SIZE = 20
        const val MAX_RECENTS = 10
        const val KEY_RECENTS = "SP_KEY_DISCOVERY_SEARCH_RECENTS"
    }
}
