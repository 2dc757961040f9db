/*
 * Handles taps on the comments under a feed item. A reward tap toggles the vote through the web
 * API; once the server answers, it writes the vote state and count back into the same Comment
 * object and refreshes that row through the adapter. A count tap starts the comments screen, using
 * the item uid and chat id held by the shared FeedViewModel. TimecodesHandler turns time stamps in
 * comment text into clickable spans that report milliseconds.
 */
package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.zenratra.battleme.R
import com.zenratra.battleme.section.comment.CommentsActivity
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.model.comment.Comment
import com.zenratra.battleme.v2.model.rest.request.FeedVoteRequest
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.model.rest.response.VoteForFeedResponse
import com.zenratra.battleme.v2.rest.WebApiManager
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope

/**
 * The actions on the comments shown under a feed item: a reward (vote) tap votes for the comment
 * or takes the vote back, a tap on the reward count opens the comment among all comments, a long
 * press copies its text. The host gives the coroutine scope and error handler its work runs in.
 */
abstract class FeedHelper(
    protected val activity: FragmentActivity,
    private val adapter: CommentsAdapter,
    private val viewModel: FeedViewModel
) {

    abstract fun exceptionHandler(): CoroutineExceptionHandler

    abstract fun scope(): CoroutineScope

    open fun onRewardClick(comment: Comment) {
        // The direction is decided from the comment's state at tap time: a voted comment gets
        // unvoted.
        val vote = !comment.isVoted
        val request = FeedVoteRequest(comment.uid)
        val api = WebApiManager.getWebApi()
        (if (vote) api.voteForFeed(request) else api.unVoteForFeed(request)).enqueue(object : ApiCallback<VoteForFeedResponse>() {
            override fun onSuccess(body: VoteForFeedResponse?, response: ApiResponse<VoteForFeedResponse>) {
                val result = body?.result?.firstOrNull()
                // Prefers the server's first result. When the body has no result, the local toggle
                // is assumed and the count moves by one, never below 0.
                comment.isVoted = result?.isVoted ?: vote
                comment.voteCount = result?.voteCount ?: (comment.voteCount + if (vote) 1 else -1).coerceAtLeast(0)
                // Refreshes just this comment's row, since the same Comment object was changed
                // above.
                adapter.updateItem(comment)
            }

            override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) {
                ErrorUtils.showError(errorResponse)
            }
        })
    }

    open fun onRewardCountClick(comment: Comment) {
        // Passes this item's uid from the shared view model, the tapped comment's uid and the chat
        // the item was opened from.
        BattleMeIntent.startIntent(
            activity,
            CommentsActivity.createIntentForUid(activity, viewModel.itemUid, comment.uid, viewModel.openedFromChatId)
        )
    }

    open fun onCommentLongClick(comment: Comment) {
        // Returns quietly when the clipboard service is unavailable. A null text is copied as an
        // empty string.
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        clipboard.setPrimaryClip(ClipData.newPlainText("comment", comment.text.orEmpty()))
        ToastHelper.show(R.string.comment_copied)
    }

    /**
     * Makes the timecodes ("1:23", "01:02:03") of a comment's text clickable: a tap hands the time
     * in milliseconds to [onClick] (the player seeks the item [sourceUid] there).
     */
    class TimecodesHandler(val sourceUid: String?, private val onClick: (Long) -> Unit) {
        fun apply(text: CharSequence): CharSequence {
            val matches = TIMECODE.findAll(text).toList()
            // Without any match, the input is returned unchanged rather than wrapped in a
            // SpannableString.
            if (matches.isEmpty()) return text
            val spannable = SpannableString(text)
            matches.forEach { match ->
                val ms = toMillis(match.value)
                // range.last is inclusive, so the span end adds 1. For example, "1:23" at index 0
                // spans 0 to 4.
                spannable.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) = onClick(ms)
                }, match.range.first, match.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return spannable
        }

        /**
         * Folds the colon parts in base 60, then converts to milliseconds. "01:02:03" gives
         * (1*60+2)*60+3 = 3723 s = 3,723,000 ms, and "1:23" gives 83,000 ms.
         */
        private fun toMillis(timecode: String): Long =
            timecode.split(":").fold(0L) { total, part -> total * 60 + (part.toLongOrNull() ?: 0L) } * 1000L
    }

    companion object {
        /**
         * One or two digits in each leading field and exactly two in the last. The word boundaries
         * stop "123:45" from matching its tail "23:45".
         */
        private val TIMECODE = Regex("\\b(?:\\d{1,2}:)?\\d{1,2}:\\d{2}\\b")

        @JvmStatic
        fun createTimecodesHandler(sourceUid: String?, onClick: (Long) -> Unit): TimecodesHandler =
            TimecodesHandler(sourceUid, onClick)
    }
}
