/*
 * Each user action runs in viewModelScope and reports through flows: comments for the shown page
 * and list, commentsUpdates when the list must restart, refreshFlag after a new comment,
 * replyEvents and likeEvents for one-shot navigation, and error for any failed request. Requests
 * start only from the init load of the parent, from fetchPage driven by the screen, and from the
 * action methods. Failures never throw out of them but land in error, often with a general error
 * toast. replyEvents and likeEvents stay set until markRead and markLiked clear them, so the
 * screen must call those after handling.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.comment.Comment
import com.zenratra.battleme.v2.model.comment.CommentSpamBody
import com.zenratra.battleme.v2.model.comment.CommentUpdateBody
import com.zenratra.battleme.v2.model.content.UidContentType
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.model.rest.request.FeedVoteRequest
import com.zenratra.battleme.v2.model.rest.request.SendMessageRequest
import com.zenratra.battleme.v2.model.rest.request.comment.CommentPinnedStateRequestBody
import com.zenratra.battleme.v2.model.rest.response.CommentableEntity
import com.zenratra.battleme.v2.model.rest.response.GetTypedPagingListResultResponse
import com.zenratra.battleme.v2.rest.WebApiManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import retrofit2.await

/**
 * The comments of one parent (a track, battle, photo, news, contest, or a comment whose replies
 * are shown), read and written through the backend's comments endpoints. The list itself is paged
 * by the screen ([fetchPage]); this holds the shown list, the parent shown on top, the comment being
 * edited and the count of comments added (positive) or removed (negative) here, which the screen
 * hands back to the screen that opened it.
 */
class CommentsViewModel(
    private val parentUid: String,
    private val parent: Feed?,
    private val aroundCommentUid: String?
) : ViewModel() {

    /**
     * Fetched on each use rather than kept, so every request goes through WebApiManager's current
     * api.
     */
    private val api get() = WebApiManager.getApi()

    /** The cursor of the page last put in the list (null: the first page) and the list. */
    val comments = MutableStateFlow<Pair<String?, List<Comment>>?>(null)

    /** Emits when the list must be loaded again from its first page (a comment changed or went). */
    private val updates = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    /**
     * A buffer of one lets tryEmit, which never suspends, hand an update to a collector still busy
     * with the last one; with no collector the update is dropped.
     */
    val commentsUpdates: SharedFlow<Unit> = updates

    /** The comment whose text is being edited in the input, null while writing a new one. */
    val editing = MutableStateFlow<Comment?>(null)

    val loading = MutableStateFlow(false)

    val error = MutableStateFlow<Throwable?>(null)

    /** True once a comment was sent: the list is loaded again to show it. */
    val refreshFlag = MutableStateFlow(false)

    /** A comment whose thread of replies should be opened (the one a reply opened here belongs to). */
    val replyEvents = MutableStateFlow<Comment?>(null)

    /** A comment whose actions should be offered (a like on one's own comment, which can't be liked). */
    val likeEvents = MutableStateFlow<Comment?>(null)

    /**
     * Until the init request answers, the parent shown is the given Feed wrapped with null extras,
     * or null when none was given.
     */
    private val feed = MutableStateFlow(parent?.let { CommentableEntity(it, null, null) })

    /**
     * Net count: a sent comment adds 1 and a deleted one subtracts 1; edits and pins leave it
     * unchanged.
     */
    private var modified = 0

    private var collectJob: Job? = null

    init {
        viewModelScope.launch {
            try {
                // A failed load keeps the initial value and reports through error.
                feed.value = api.commentableEntity(parentUid)
            } catch (e: Exception) {
                error.value = e
            }
        }
    }

    fun getParentUid(): String = parentUid

    /** The parent shown above the list. */
    fun getFeedFlow(): StateFlow<CommentableEntity?> = feed

    /** The comment the list was opened around (scrolled to once the first page is shown). */
    fun getCursor(): String? = aroundCommentUid

    /** A comment's replies are shown (its uid is the parent), not the comments of some content. */
    fun isReply(): Boolean = UidContentType.getContentTypeFromUid(parentUid) == UidContentType.COMMENT_COMMON

    /** A thread of replies keeps the order of the replies: no sort settings. */
    fun isReadOnly(): Boolean = isReply()

    fun getResultUid(): String = parentUid

    /** How many comments were added (or removed, when negative) while the screen was open. */
    fun isModified(): Int = modified

    /**
     * Collects [flow] (its values that are not null) in this model's scope, one collector at a
     * time: a new call (a new view of the screen) replaces the former one.
     */
    fun <T : Any> launchOnEach(flow: Flow<T?>, block: suspend (T) -> Unit) {
        // Cancelling first keeps one collector, so an old view's block never runs after a new view
        // attached.
        collectJob?.cancel()
        collectJob = viewModelScope.launch {
            flow.filterNotNull().collect { block(it) }
        }
    }

    /**
     * A page of the comments, in the order chosen in the settings. The first page (no cursor) is
     * the one around [aroundCommentUid] when the screen was opened on a comment.
     */
    suspend fun fetchPage(cursor: String?): GetTypedPagingListResultResponse<Comment> {
        // The spinner shows only for the first page while nothing is shown yet; later pages and
        // reloads load silently.
        loading.value = cursor == null && comments.value == null
        try {
            val response = api.getComments(
                parentUid,
                if (isReply()) null else SessionLimits.getSortStrategy(),
                cursor,
                if (cursor == null) aroundCommentUid else null
            )
            // Only the first page can contain the comment the screen was opened around, so the
            // thread check runs only there.
            if (cursor == null) checkAroundComment(response.result.orEmpty())
            return response
        } catch (e: Exception) {
            error.value = e
            // On failure an empty response is returned, so paging sees no items instead of an
            // exception.
            return GetTypedPagingListResultResponse()
        } finally {
            loading.value = false
        }
    }

    /**
     * The comment the screen was opened around may be a reply in the thread of one of these
     * comments: that thread is then to be opened.
     */
    private suspend fun checkAroundComment(page: List<Comment>) {
        val uid = aroundCommentUid ?: return
        // Nothing to do inside a thread, when the comment is already on the page, or when threads
        // are disabled.
        if (isReply() || page.any { it.uid == uid } || !ServerConfig.config.isCommentThreadsEnabled()) return
        val around = fetchComment(uid) ?: return
        // A comment whose parent is this list's parent is top-level, just not on the first page,
        // so no thread is opened.
        if (around.parentUid == parentUid) return
        // E.g. when opened around reply R whose parent P is on the page, P is emitted from the
        // page; otherwise P is fetched, and a failed fetch emits null.
        replyEvents.value = page.firstOrNull { it.uid == around.parentUid } ?: fetchComment(around.parentUid)
    }

    suspend fun fetchComment(uid: String): Comment? =
        try {
            api.getComment(uid)
        } catch (e: Exception) {
            error.value = e
            null
        }

    /** Whether [text] can be sent: not empty and not longer than the session's limit. */
    fun validate(text: String): Boolean {
        if (text.isBlank()) return false
        // E.g. with a limit of 1000, a 1001-character text shows the toast and is refused; a blank
        // text is refused silently.
        if (text.length > SessionLimits.getCommentMaxLength()) {
            ToastHelper.show(ResourceHelper.getString(R.string.comment_too_long, SessionLimits.getCommentMaxLength()))
            return false
        }
        return true
    }

    /** Sends [text] as a new comment, or as the new text of the comment being edited. */
    suspend fun send(text: String) {
        // Cleared first so that a second sent comment again changes the flag from false to true
        // and is noticed.
        refreshFlag.value = false
        val edited = editing.value
        try {
            if (edited != null) {
                api.updateComment(edited.uid, CommentUpdateBody(text))
                editing.value = null
                // An edit neither adds nor removes a comment, so only a reload is asked for.
                updates.tryEmit(Unit)
            } else {
                api.sendCommentSync(SendMessageRequest(parentUid, text))
                modified++
                refreshFlag.value = true
            }
        } catch (e: Exception) {
            error.value = e
            ErrorUtils.showError(null, R.string.error_general)
        }
    }

    /** A tap on the like of [item]: likes it or takes the like back; one's own comment offers its actions. */
    fun onCommentClick(item: Comment) {
        if (!AppSettings2.isLoggedIn()) return
        if (item.user.userId == AppSettings2.getUserId()) {
            likeEvents.value = item
            return
        }
        // voted is the new state: true likes, false takes the like back.
        val voted = !item.isVoted
        viewModelScope.launch {
            try {
                val request = FeedVoteRequest(item.uid)
                val response = if (voted) api.voteForFeed(request).await() else api.unVoteForFeed(request).await()
                val result = response.result?.firstOrNull()
                item.isVoted = result?.isVoted ?: voted
                // Without a result from the server the count is adjusted locally: 4 becomes 5 on a
                // like, 3 on taking it back.
                item.voteCount = result?.voteCount ?: (item.voteCount + if (voted) 1 else -1)
                // The comment object is changed in place, and a copy of the list with the same
                // cursor is put back into comments.
                comments.value = comments.value?.let { (cursor, list) -> cursor to list.toList() }
            } catch (e: Exception) {
                error.value = e
            }
        }
    }

    fun markRead() {
        replyEvents.value = null
    }

    fun markLiked() {
        likeEvents.value = null
    }

    fun startEditing(item: Comment) {
        editing.value = item
    }

    fun delete(item: Comment) = change {
        api.deleteComment(item.uid)
        // Decremented only after the delete request returned without an exception.
        modified--
    }

    fun markAsSpam(item: Comment, spam: Boolean) = change { api.markCommentAsSpam(item.uid, CommentSpamBody(spam)) }

    fun setPinned(item: Comment, pinned: Boolean) = change { api.markCommentPinned(item.uid, CommentPinnedStateRequestBody(pinned)) }

    private fun change(request: suspend () -> Unit) {
        viewModelScope.launch {
            try {
                request()
                // The reload is asked for only on success; a failure shows the general error
                // instead.
                updates.tryEmit(Unit)
            } catch (e: Exception) {
                error.value = e
                ErrorUtils.showError(null, R.string.error_general)
            }
        }
    }

    class Factory(
        private val parentUid: String?,
        private val parent: Feed?,
        private val aroundCommentUid: String?
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            CommentsViewModel(parentUid.orEmpty(), parent, aroundCommentUid) as T
    }
}
