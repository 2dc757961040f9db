/*
 * Picks where a page comes from by the tab given at creation, while BeatsPageViewModelBase does
 * the paging and calls fetch off the main thread.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenratra.battleme.section.studio.beat.beat.BeatsPageFragment
import com.zenratra.battleme.v2.model.Beat
import com.zenratra.battleme.v2.model.OsType
import com.zenratra.battleme.v2.rest.WebApiManager

/**
 * Written for the recovered code, whose copy was lost: the beats of a tab of the beat screen: all
 * beats from the server, the user's favourite beats, or the beats the user brought (kept on the
 * device).
 */
class BeatsPageViewModel(private val tab: BeatsPageFragment.BeatTab) : BeatsPageViewModelBase() {

    class Factory(private val tab: BeatsPageFragment.BeatTab) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = BeatsPageViewModel(tab) as T
    }

    override fun fetch(start: Int, count: Int, query: String?): List<Beat> = when (tab) {
        // The Android OS id and the search text go to the server, and the last two arguments are
        // null.
        BeatsPageFragment.BeatTab.ALL ->
            WebApiManager.getApi().getBeatsSync(start, count, OsType.ANDROID.id, query, null, null).items.orEmpty()
        // Logged out, the favourites page is empty, and since 0 is less than PAGE_SIZE, paging
        // ends at once.
        BeatsPageFragment.BeatTab.FAVORITE ->
            if (!AppSettings2.isLoggedIn()) emptyList()
            else WebApiManager.getApi().getFavoriteBeatsSync(AppSettings2.getUserId(), start, count, query).items.orEmpty()
        // Local beats are filtered by name, ignoring case, and then paged in memory: start 20 and
        // count 20 return matches 20 to 39, and a null query keeps all of them.
        BeatsPageFragment.BeatTab.LOCAL ->
            DraftRepository.getInstance().getLocalBeats()
                .filter { query == null || it.name.orEmpty().contains(query, ignoreCase = true) }
                .drop(start).take(count)
    }
}
