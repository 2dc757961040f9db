/*
 * Loads drafts from DraftRepository on one background thread, filters them by user and kind, sorts
 * them newest first and posts them to LiveData with a header item in front. The single-thread
 * executor runs loads and deletes in the order they are asked for, and it is shut down when the
 * view model is cleared.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenratra.battleme.v2.model.DraftItem
import com.zenratra.battleme.v2.model.DraftItemKt
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The drafts screen's list: the user's drafts from the device's database (DraftRepository), the
 * newest first, after the header row (the add button); a deleted draft leaves the database and the
 * list.
 */
class DraftsViewModel : ViewModel() {
    private val drafts = MutableLiveData<List<DraftItem>>()
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private var lastFilter: BooleanArray = booleanArrayOf(true, true, true, true)

    fun getDrafts(): LiveData<List<DraftItem>> = drafts

    /**
     * Loads the drafts: audio ones when [audio], video ones when [video], lyrics when [lyrics],
     * easy-mix recordings when [easyMix].
     */
    fun loadDrafts(audio: Boolean, video: Boolean, lyrics: Boolean, easyMix: Boolean) {
        lastFilter = booleanArrayOf(audio, video, lyrics, easyMix)
        executor.execute {
            val userId = AppSettings.getUserId()
            // A draft with no user id (zero or less) is kept for everyone, and with no signed-in
            // user every draft is kept; otherwise only the user's own drafts stay.
            val list = DraftRepository.getInstance().getDrafts()
                .filter { it.userId <= 0 || userId <= 0 || it.userId == userId }
                .filter { draft ->
                    when {
                        // The checks run in order, lyrics first and then easy-mix, so an easy-mix
                        // video needs both easyMix and video to be shown.
                        DraftItemKt.isLyrics(draft) -> lyrics
                        draft.isEasyMix && !easyMix -> false
                        draft.isVideo -> video
                        else -> audio
                    }
                }
                .sortedByDescending { it.updatedAt }
            // postValue hands the list to the main thread, and the header comes first even when no
            // draft passes the filters.
            drafts.postValue(listOf(createHeaderItem()) + list)
        }
    }

    fun deleteDraft(draft: DraftItem) {
        executor.execute {
            DraftRepository.getInstance().deleteDraft(draft)
            // When nothing has been loaded yet there is no list to trim, so only the database row
            // is deleted.
            val current = drafts.value ?: return@execute
            drafts.postValue(current.filter { it.id != draft.id })
        }
    }

    override fun onCleared() {
        executor.shutdownNow()
    }

    companion object {
        /** Id of the header row (the add button) that heads the list. */
        const val HEADER_ID = "DRAFTS_HEADER"

        fun createHeaderItem(): DraftItem = DraftItem(id = HEADER_ID)

        @JvmStatic
        fun isHeader(draft: DraftItem?): Boolean = draft?.id == HEADER_ID
    }
}
