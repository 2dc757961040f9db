/*
 * Supplies pages of beats for one collection screen by overriding fetch of BeatsPageViewModelBase,
 * which does the paging, search and live data. The same uid goes to whichever server call the type
 * picks.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenratra.battleme.v2.model.Beat
import com.zenratra.battleme.v2.model.beat.BeatCollectionInfo
import com.zenratra.battleme.v2.rest.WebApiManager

/**
 * Written for the recovered code, whose copy was lost: the beats of one collection (or of one beat
 * maker, when its type says so), a page at a time.
 */
class BeatCollectionDetailsViewModel(val uid: String, val type: String, val collection: BeatCollectionInfo?) : BeatsPageViewModelBase() {

    /**
     * Lets ViewModelProvider build the view model with its three arguments; create ignores
     * modelClass and always returns this class, so it must only be asked for this one.
     */
    class Factory(private val uid: String, private val type: String, private val collection: BeatCollectionInfo?) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = BeatCollectionDetailsViewModel(uid, type, collection) as T
    }

    /**
     * Called off the main thread by the base class's load. The search query is not used here, and
     * a reply without items gives an empty page, which the base class takes as the end of the
     * list.
     */
    override fun fetch(start: Int, count: Int, query: String?): List<Beat> =
        if (type == BeatCollectionInfo.Type.BEAT_MAKER_PROFILE) WebApiManager.getApi().getBeatsByBeatMakerSync(uid, start, count).items.orEmpty()
        else WebApiManager.getApi().getBeatsInCollectionSync(uid, start, count).items.orEmpty()
}
