/*
 * Holds the user id and achievement for the screen and fetches won tracks one page at a time on
 * request. It keeps no list of its own, so the caller tracks start offsets and assembles the
 * pages.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.model.profile.Achievement
import com.zenratra.battleme.v2.rest.WebApiManager

/**
 * The tracks with which a user won contests, for one contest achievement
 * (ContestWonTracksAchievementListActivity and its fragment), provided by the Koin module ContestWonTracksAchievementListModule with
 * the user id and the achievement from the activity's intent; the achievement's title is the
 * screen's title.
 */
class ContestWonTracksAchievementListViewModel(
    private val userId: Int,
    private val achievement: Achievement
) : ViewModel() {

    /**
     * A missing title shows as an empty string rather than null.
     */
    private val title = MutableLiveData(achievement.title.orEmpty())

    fun getUserId(): Int = userId

    fun getAchievement(): Achievement = achievement

    fun getTitle(): LiveData<String> = title

    /** The page of won tracks that starts at [start] (tracks/contest-won-tracks). */
    suspend fun getWonTracks(start: Int): List<Feed> =
        WebApiManager.getWebApi().getContestWonTracks(userId, start, PAGE_SIZE).result.orEmpty()

    private companion object {
        const val PAGE_SIZE = 20
    }
}
