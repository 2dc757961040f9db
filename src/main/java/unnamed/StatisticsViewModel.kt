package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.statistics.VisitorWrapper
import com.zenratra.battleme.v2.rest.WebApiManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The statistics of a profile, by section: the user, the plays (of all tracks or of the selected
 * one), likes, followers, listeners, latest visitors, the user's tracks and the judged tracks. Each
 * section loads from the server (user-statistics/...) on its own and goes Loading, then Success
 * or Error. Everything loads when the page is first shown, again on [reload].
 */
class StatisticsViewModel(
    val userId: Int,
    initialUser: User?,
    private val animateAppBar: Boolean
) : ViewModel() {

    /** Makes the view model of one profile (the statistics activity passes its extras). */
    class Factory(private val userId: Int, private val user: User?, private val animateAppBar: Boolean) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = StatisticsViewModel(userId, user, animateAppBar) as T
    }

    private val user = MutableLiveData<Resource<User>>()
    private val visitors = MutableLiveData<Resource<List<VisitorWrapper>>>()
    private val listeners = MutableLiveData<Resource<List<User>>>()
    private val plays = MutableLiveData<Resource<StatisticsData>>()
    private val likes = MutableLiveData<Resource<StatisticsData>>()
    private val followers = MutableLiveData<Resource<StatisticsData>>()
    private val songs = MutableLiveData<Resource<List<Track>>>()
    private val judgedTracks = MutableLiveData<Resource<List<JudgedTrack>>>()

    val userSection: LiveData<Resource<User>> get() = user
    val visitorsSection: LiveData<Resource<List<VisitorWrapper>>> get() = visitors
    val listenersSection: LiveData<Resource<List<User>>> get() = listeners
    val playsSection: LiveData<Resource<StatisticsData>> get() = plays
    val likesSection: LiveData<Resource<StatisticsData>> get() = likes
    val followersSection: LiveData<Resource<StatisticsData>> get() = followers
    val songsSection: LiveData<Resource<List<Track>>> get() = songs
    val judgedTracksSection: LiveData<Resource<List<JudgedTrack>>> get() = judgedTracks

    private var selectedTrackUid: String? = null
    private var loaded = false

    init {
        if (initialUser != null) user.value = Resource.success(initialUser)
    }

    /** Whether the screen opens scrolled to the visitors (the extra flag of the activity). */
    fun shouldAnimateAppBar(): Boolean = animateAppBar

    /** The page is shown: everything loads the first time. */
    fun onVisible() {
        if (!loaded) reload()
    }

    fun reload() {
        loaded = true
        api(user) { WebApiManager.getApi().getUser(userId).execute().body() }
        api(plays) { StatisticsUtils.toStatisticsData(WebApiManager.getApi().getProfileStatisticTracksPlaysCountSync(userId, selectedTrackUid)) }
        api(likes) { StatisticsUtils.toStatisticsData(WebApiManager.getApi().getProfileStatisticLikesSync(userId)) }
        api(followers) { StatisticsUtils.toStatisticsData(WebApiManager.getApi().getProfileStatisticFollowersSync(userId)) }
        api(listeners) { WebApiManager.getApi().getProfileStatisticListenersSync(userId) }
        api(visitors) {
            WebApiManager.getApi().getProfileStatisticVisitorsListSync(userId, System.currentTimeMillis(), VISITORS_COUNT).result.orEmpty()
        }
        api(songs) { WebApiManager.getApi().getProfileStatisticSongsSync(userId).result.orEmpty() }
        api(judgedTracks) {
            WebApiManager.getApi().getProfileStatisticJudgedTracksSync(userId).result.orEmpty().map { JudgedTrack(it) }
        }
    }

    /** The plays of this track only (null: of all tracks). */
    fun selectTrack(trackUid: String?) {
        selectedTrackUid = trackUid
        api(plays) { StatisticsUtils.toStatisticsData(WebApiManager.getApi().getProfileStatisticTracksPlaysCountSync(userId, trackUid)) }
    }

    private fun <T> api(target: MutableLiveData<Resource<T>>, request: () -> T?) {
        target.value = Resource.loading()
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                try {
                    val value = request()
                    if (value != null) Resource.success(value) else Resource.Error<T>(null, null)
                } catch (e: Exception) {
                    Resource.error<T>(e)
                }
            }
            target.value = result
        }
    }

    companion object {
        private const val VISITORS_COUNT = 20

        /** Java's default-argument form of selectTrack: bit 1 leaves the track null. */
        @JvmStatic
        fun `selectTrack$default`(viewModel: StatisticsViewModel, trackUid: String?, mask: Int, marker: Any?) =
            viewModel.selectTrack(if (mask and 1 != 0) null else trackUid)
    }
}
