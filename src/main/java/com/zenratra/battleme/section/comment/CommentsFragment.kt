/*
 * Shows the comment list for one parent entity, with an input bar for posting a comment, replying
 * and editing. The fragment arguments feed an activity-scoped CommentsViewModel. Pages are fetched
 * through the scroll listener's paging flow and written into viewModel.comments, and
 * observeViewModel pushes each new value into commentAdapter. The RecyclerView stacks a "load
 * previous" row above the comments, and onLoadPrevious prepends older pages. onViewCreated has to
 * wire the observers, views and recycler before initLoading starts fetching, and it assigns
 * mentionsHelper, which the reply handling needs. A reply either opens a thread screen for result,
 * handled in onActivityResult, or puts an @mention into the input.
 */
package com.zenratra.battleme.section.comment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.zenratra.battleme.R
import com.zenratra.battleme.databinding.CommentsFragmentBinding
import com.zenratra.battleme.section.contest.details.ContestDetailsActivity
import com.zenratra.battleme.section.feed.FeedPreviewActivity
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.Onboarding
import com.zenratra.battleme.v2.model.Photo
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.comment.Comment
import com.zenratra.battleme.v2.model.content.UidContentType
import com.zenratra.battleme.v2.model.news.CommentCountContract
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.model.news.News
import com.zenratra.battleme.v2.model.rest.response.CommentableEntity
import com.zenratra.battleme.v2.model.tournament.Contest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import unnamed.AnalyticsEvents
import unnamed.AndroidUtils
import unnamed.AppPreferences
import unnamed.AppSettings2
import unnamed.ArgumentDelegate
import unnamed.AuthNavigator
import unnamed.BeatItemLoadingAdapter
import unnamed.CommentActionsHelper
import unnamed.CommentsAdapter
import unnamed.CommentsViewModel
import unnamed.DefaultArgument
import unnamed.Logger
import unnamed.MediaTopAdapter
import unnamed.MentionsHelper
import unnamed.OnListItemClickListener
import unnamed.OnListItemLongClickListener
import unnamed.OnboardingManager
import unnamed.ParcelableArgumentReader
import unnamed.PlainArgumentReader
import unnamed.RequiredArgument
import unnamed.ScrollPaginationListener
import unnamed.ServerConfig
import unnamed.SessionLimits
import unnamed.hideKeyboard
import unnamed.indexOfUid
import unnamed.observeChanges
import unnamed.runDelayed
import unnamed.setupCommentInput
import unnamed.showKeyboard
import unnamed.viewBinding

class CommentsFragment : BaseFragment(R.layout.comments_fragment) {

    /**
     * The view model is shared with the activity. Its factory reads three argument delegates, so
     * the arguments must be set (see newInstance) before the first access.
     */
    private val viewModel by activityViewModels<CommentsViewModel> { CommentsViewModel.Factory(parentUid, parent, aroundCommentUid) }

    /**
     * parent uses RequiredArgument, while this uid and the other two string arguments fall back to
     * null through DefaultArgument.
     */
    private val parentUid by ArgumentDelegate<String?>(DefaultArgument(null), PlainArgumentReader)
    private val parent by ArgumentDelegate<Feed?>(RequiredArgument, ParcelableArgumentReader)
    private val aroundCommentUid by ArgumentDelegate<String?>(DefaultArgument(null), PlainArgumentReader)
    private val openedFromChatId by ArgumentDelegate<String?>(DefaultArgument(null), PlainArgumentReader)

    /**
     * The adapter is built on first use, because its timecode handler needs
     * viewModel.getParentUid().
     */
    private val commentAdapter by lazy { createCommentAdapter() }

    private val layoutManager by lazy { LinearLayoutManager(context) }

    /**
     * The loading row calls onLoadPrevious with the cursor it holds.
     */
    private val loadingAdapter: BeatItemLoadingAdapter by lazy { BeatItemLoadingAdapter(::onLoadPrevious) }

    /**
     * Shows the parent entity above the list, and a tap on it goes to openParentEntity.
     */
    private val topAdapter: MediaTopAdapter by lazy { MediaTopAdapter(::openParentEntity, isReply = viewModel.isReply()) }

    private val binding: CommentsFragmentBinding by viewBinding(CommentsFragmentBinding::bind)

    /**
     * Lazy because it needs binding.rvComments. Its first use is in initLoading, which runs after
     * setupRecyclerView.
     */
    private val scrollListener by lazy { ScrollPaginationListener.create(binding.rvComments, layoutManager, 3) }

    /**
     * Built without locking. Here it is only touched from adapter callbacks and from collectors on
     * lifecycleScope.
     */
    private val commentActions by lazy(LazyThreadSafetyMode.NONE) { object : CommentActionsHelper(this) {} }

    /**
     * Assigned in onViewCreated. onReplyClicked uses it, so it must be set before any reply tap.
     */
    private lateinit var mentionsHelper: MentionsHelper

    /**
     * Runs only for a fresh load, when the submitted cursor is null. It scrolls to the view
     * model's cursor comment, if there is one, and then attaches pagination, so that more pages
     * are not requested before the first page has laid out.
     */
    private fun afterListSubmitted(isFirstLoading: Boolean) {
        if (isFirstLoading) {
            launchWithLifecycle {
                viewModel.getCursor()?.let {
                    scrollToComment(binding, it)
                }
            }
            scrollListener.attachTo(binding.rvComments)
        }
    }

    /**
     * Turns off change animations only when the animator is a SimpleItemAnimator; any other
     * animator is left as it is.
     */
    fun RecyclerView.disableChangeAnimations() {
        val animator = itemAnimator
        if (animator is SimpleItemAnimator) {
            animator.supportsChangeAnimations = false
        }
    }

    /**
     * Connects adapter events to handlers. Both the reply action and the comment body tap end in
     * onReplyClicked. The long-click handler returns true, so the click is consumed after the
     * actions menu opens.
     */
    private fun createCommentAdapter(): CommentsAdapter {
        val timecodeHandler = CommentActionsHelper.createTimecodeHandler(viewModel.getParentUid(), ::onTimecodesClick)
        return CommentsAdapter(
            timecodeHandler
            , OnListItemClickListener<Comment> { _, item -> onReplyClicked(item) }
            , OnListItemClickListener<Comment> { _, item -> viewModel.onCommentClick(item) }
            , OnListItemClickListener<Comment> { _, item -> commentActions.openUserProfile(item) }
            , OnListItemClickListener<Comment> { _, item -> onCommentClicked(item) }
            , OnListItemClickListener<Comment> { _, item -> commentActions.openLikesList(item) }
            , object : OnListItemLongClickListener<Comment> {
                override fun onItemLongClick(view: View, item: Comment): Boolean {
                    commentActions.showActionsMenu(item)
                    return true
                }
            }
        )
    }

    /**
     * Scrolls the list to the comment with [commentUid], returns whether it was found.
     */
    private suspend fun scrollToComment(binding: CommentsFragmentBinding, commentUid: String, delayMillis: Long = 50L): Boolean =
        withContext(Dispatchers.Main) {
            // The short wait lets a list that was just submitted settle before its position is
            // looked up. A uid that is not in the list returns false and does not scroll.
            delay(delayMillis)
            val index = commentAdapter.indexOfUid(commentUid)
            if (index >= 0) {
                binding.rvComments.scrollToPosition(index)
                true
            } else {
                false
            }
        }

    private fun CommentsFragmentBinding.setupRecyclerView() {
        rvComments.layoutManager = layoutManager
        // The order matters: the loading row comes first, so the "load previous" item sits above
        // every comment.
        rvComments.adapter = ConcatAdapter(loadingAdapter, commentAdapter)
        rvComments.itemAnimator = null

    }

    /**
     * Starts over from the first page. It clears the listener state and the loader cursor, then
     * collects pages. A null request cursor marks the first page: it replaces the list and exposes
     * response.prevCursor on the loading row. A later page is appended: 20 comments shown plus a
     * 20-item page gives 40.
     */
    private fun initLoading() {
        scrollListener.reset()
        loadingAdapter.setCursor(null)
        collectFlow(scrollListener.pagingFlow(request = { cursor -> viewModel.fetchPage(cursor) })) { (requestCursor, response) ->
            if (requestCursor == null && response.prevCursor != null) loadingAdapter.setCursor(response.prevCursor)

            val liveData = viewModel.comments
            val list =
                if (requestCursor == null) response.result.orEmpty()
                else liveData.value?.second.orEmpty() + response.result.orEmpty()
            // The pair's first value is the request cursor. A null there makes submitList treat
            // the list as a fresh load and scroll through afterListSubmitted.
            liveData.value = requestCursor to list
        }
    }

    private fun CommentsFragmentBinding.setupViews() {
        btnSend.setOnClickListener {
            onSendClicked(this)
        }
        etMessage.setupCommentInput()
        topItem.adapter = topAdapter
        topItem.disableChangeAnimations()
        topItem.itemAnimator = null
        // A non-null editing value shows the edit banner, and null hides it.
        observe(viewModel.editing) {
            showEditState(it)
        }
        observe(viewModel.loading) {
            if (it) {
                showProgress()
            } else {
                hideProgress()
            }
        }
        if (viewModel.isReply()) {
            tvEmpty.setText(R.string.replies_will_appear_hear)
        } else {
            tvEmpty.setText(R.string.be_the_first_to_comment)
        }
        toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }
        toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.action_comments_settings) {
                CommentsSettingsDialogFragment().show(parentFragmentManager, null)
            }
            true
        }
        // The parent's content type picks the title: "replies" when the parent is a common
        // comment, "comments" otherwise.
        val ct = UidContentType.getContentTypeFromUid(parentUid)

        toolbar.title =
            if(ct == UidContentType.COMMENT_COMMON) {


                getString(R.string.replies)
            } else getString(R.string.comments)
        // Shows the fixed limit part of the "count/limit" counter. updateInputCount fills in the
        // count.
        tvInputLimit.text = "/${SessionLimits.getCommentMaxLength()}"
        etMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            // Every edit refreshes the character counter and its visibility.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
                updateInputCount(this@setupViews, s)

            override fun afterTextChanged(s: Editable?) = Unit

        })
    }

    private fun CommentsFragmentBinding.observeViewModel() {
        // Pages from initLoading arrive here and are submitted without waiting for the diff to
        // finish.
        viewModel.launchOnEach(viewModel.comments) { (cursor, list) ->
            submitList(cursor, list, false)
        }
        observe(viewModel.getFeedFlow()) {
            if (it != null) updateTopItem(it)
        }
        observe(viewModel.error) {
            Logger.log(it?.toString())
        }
        // A true flag reloads from the first page.
        observe(viewModel.refreshFlag) {
            if (it) initLoading()
        }
    }

    private fun onReplyClicked(item: Comment) {

        if (!viewModel.isReply() && ServerConfig.config.isCommentThreadsEnabled()) {
            openCommentThread(item)
        } else {
            // Mentions are switched off while the text is replaced and switched back on
            // afterwards.
            mentionsHelper.setEnabled(false)
            val userName = "@" + item.user?.userName + ' ' + binding.etMessage.text.toString()
                .trim().replace("^@[a-zA-Z0-9._]*".toRegex(), " ").trim()
            binding.etMessage.setTextAsPaste(userName)
            // Puts the cursor after the inserted text.
            binding.etMessage.setSelection(binding.etMessage.text.toString().length)
            mentionsHelper.setEnabled(true)
        }
    }

    /**
     * Loads an older page and prepends it. With 20 comments shown and 15 older ones returned, the
     * list becomes 35 with the older ones first. The loader row is cleared during the fetch and
     * then set to the response's prevCursor.
     */
    private fun onLoadPrevious(cursor: String?) {
        scrollListener.onLoadingStarted()
        launchWithLifecycle {
            loadingAdapter.setCursor(null)
            val response = viewModel.fetchPage(cursor)
            val start = System.currentTimeMillis()
            val list = response.result.orEmpty() + viewModel.comments.value?.second.orEmpty()
            viewModel.comments.value = cursor to list
            // Animated submit suspends until the diff is applied, so onLoadingFinished only runs
            // once the list shows the prepended items.
            binding.submitList(cursor, list, true)
            Logger.log((System.currentTimeMillis() - start).toString())
            scrollListener.onLoadingFinished()
            loadingAdapter.setCursor(response.prevCursor)

        }
    }

    private fun onCommentClicked(item: Comment) {
        onReplyClicked(item)
    }

    /**
     * The checks run in order: login, non-blank input, then the view model's validation of the
     * prepared text. Any failure returns without changing the input.
     */
    private fun onSendClicked(binding: CommentsFragmentBinding) {
        if (!AppSettings2.isLoggedIn()) {
            AuthNavigator.openLogin(lifecycleActivity)
            return
        }

        if (binding.etMessage.text.isNullOrBlank()) {
            return
        }
        val text = SessionLimits.prepareCommentText(binding.etMessage.text.toString())
        if (!viewModel.validate(text)) {
            return
        }
        // Analytics and onboarding run only after send returns. The input below is cleared right
        // away, without waiting for this coroutine.
        launchWithLifecycle {
            viewModel.send(text)
            AnalyticsEvents.onCommentSent(parentUid, text)

            AnalyticsEvents.onCommentSentFromChat(openedFromChatId)

            OnboardingManager.completeTask(lifecycleActivity?.supportFragmentManager, Onboarding.Task.LEAVE_A_COMMENT)
        }

        binding.etMessage.setText(null)
        binding.etMessage.hideKeyboard()
    }

    /**
     * A timecode tap seeks the top item's player to the given position; nothing happens when no
     * player is present.
     */
    private fun onTimecodesClick(position: Long) {
        val mediaPlayer = topAdapter.currentPlayer()
        mediaPlayer?.togglePlayback(true, position)
    }


    /**
     * Chooses the screen by the entity's dto type. A comment opens its parent's comments with that
     * comment's uid, and only if parentUid is present. Types without a case produce no intent. A
     * detached fragment returns before any intent is built.
     */
    private fun openParentEntity(parent: CommentableEntity) {
        val intent = when (val screens = parent.dto) {
            is Comment -> {
                parent.parentUid?.let { CommentsActivity.createIntentForUid(lifecycleActivity ?: return, it, parent.dto.uid) }
            }
            is Contest -> {
                ContestDetailsActivity.createIntent(lifecycleActivity ?: return, parent.dto.uid, screens)
            }
            is News, is Photo -> {
                FeedPreviewActivity.createIntent(lifecycleActivity ?: return, parent.dto.uid)
            }
            else -> null
        }
        intent?.let { BattleMeIntent.startActivity(lifecycleActivity, it) }
    }

    /**
     * Opened for result, so onActivityResult can update that comment's reply count.
     */
    private fun openCommentThread(item: Comment) {
        val intentForUid = CommentsActivity.createIntent(lifecycleActivity ?: return, item, null, openedFromChatId)
        BattleMeIntent.startActivityForResult(lifecycleActivity, this, intentForUid, REPLY_REQUEST_CODE)
    }

    /**
     * A null item leaves edit mode: the banner is hidden, the input gets null text, and the cursor
     * moves to 0. A non-null item fills the input, moves the cursor to the end and opens the
     * keyboard. The cancel button clears editing, which brings this method back with null.
     */
    fun showEditState(item: Comment?) {
        binding.editState.isVisible = item != null
        binding.editMessage.text = item?.text
        binding.etMessage.setTextAsPaste(item?.text)
        binding.btnSend.isActivated = item != null
        binding.btnCancelEdit.setOnClickListener {
            viewModel.editing.value = null
        }
        binding.etMessage.setSelection(item?.text?.length ?: 0)
        if (item != null) {
            binding.etMessage.showKeyboard()
        }
    }

    /**
     * An empty list shows the empty label and opens the keyboard. Without animate, the call
     * returns before the diff is committed. With animate, it suspends until the commit callback.
     * In both cases the view check keeps afterListSubmitted from running after the view is gone.
     */
    private suspend fun CommentsFragmentBinding.submitList(cursor: String?, list: List<Comment>?, animate: Boolean) {
        tvEmpty.isVisible = list?.isEmpty() == true
        if (list?.isEmpty() == true) {
            etMessage.showKeyboard()
        }
        if (!animate) {
            Logger.log("non suspend")

            commentAdapter.submitList(list) {
                if (view != null) {
                    afterListSubmitted(cursor == null)
                }
            }

        } else {
            Logger.log("suspend submit")

            suspendCoroutine<Unit> { continuation ->
                commentAdapter.submitList(list) {
                    if (view != null) {
                        afterListSubmitted(cursor == null)
                    }
                    continuation.resume(Unit)
                }
            }
            Logger.log("exit")
        }
    }

    /**
     * The overlap helper is hidden for entities other than Track and Battle. This method never
     * shows it again.
     */
    private fun updateTopItem(item: CommentableEntity) {
        val before = topAdapter.currentList.lastOrNull()
        Logger.log(before?.toString())
        Logger.log(item.toString())
        Logger.log((before == item).toString())

        if (item.dto !is Track && item.dto !is Battle) {
            binding.overlapHelper.isVisible = false
        }
        topAdapter.submitList(listOf(item))
    }

    /**
     * Handles the thread screen's result. "modified" is a delta added in place: a replyCount of 4
     * with modified 2 becomes 6. If any content-owner entry has the current user's id, the comment
     * is fetched again, and its reply count and owner list replace the local ones.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REPLY_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            val replyUid = data.getStringExtra("uid") ?: ""
            val mod = data.getIntExtra("modified", 0)
            val index = commentAdapter.indexOfUid(replyUid)
            if (index >= 0) {
                val item: Comment = commentAdapter.currentList[index]
                item.replyCount += mod
                commentAdapter.notifyItemChanged(index)

                val hasReplyFromMe =
                    item.commentLikedRepliedByContentOwners.any { it.ownerId == AppSettings2.getUserId() }
                if (hasReplyFromMe) {
                    launchWithLifecycle {
                        val fetchedItem = viewModel.fetchComment(replyUid)
                        if (fetchedItem != null) {
                            item.replyCount = fetchedItem.replyCount
                            item.commentLikedRepliedByContentOwners =
                                fetchedItem.commentLikedRepliedByContentOwners
                            commentAdapter.notifyItemChanged(index)
                        }
                    }
                }
            }
        }
    }

    /**
     * After 400 ms the keyboard opens if the parent reports zero comments. A parent that is not a
     * CommentCountContract gives null, which is not 0, so the keyboard stays closed.
     */
    override fun onResume() {
        super.onResume()
        runDelayed(400L) {
            if ((parent as? CommentCountContract)?.commentCount == 0) {
                binding.etMessage.showKeyboard()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers and views are set up before initLoading, so the first page has a place to go.
        binding.observeViewModel()
        binding.setupViews()
        binding.setupRecyclerView()

        initLoading()
        val activity = requireActivity()
        mentionsHelper = MentionsHelper(activity, binding.etMessage, viewModel.getParentUid())
        // When the show-username preference changes, up to 20 rows starting at the first visible
        // one are rebound.
        collectFlow(AppPreferences.observeChanges("comments_show_username") { AppPreferences.commentsShowUsername }.distinctUntilChanged()) { showUsername ->
            Logger.debug(showUsername.toString())
            commentAdapter.notifyItemRangeChanged(layoutManager.findFirstVisibleItemPosition(), 20, null)
        }
        // A change in sort order reloads from the first page.
        collectFlow(AppPreferences.observeChanges("comments_sort") { AppPreferences.commentsSort }.distinctUntilChanged()) {
            initLoading()
        }
        lifecycleScope.launch {
            viewModel.commentsUpdates.collect {
                initLoading()
            }
        }
        // The reply and like events are collected only while the fragment is STARTED. Each handled
        // event is then marked through markRead or markLiked.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.replyEvents.collect {
                    if (it != null) {
                        openCommentThread(it)
                        viewModel.markRead()
                    }
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.likeEvents.collect {
                    if (it != null) {
                        commentActions.showActionsMenu(it)
                        viewModel.markLiked()
                    }
                }
            }
        }

    }
    /**
     * The count turns red once the length goes past SessionLimits.getCommentMaxLength(). If the
     * limit were 500, a length of 500 stays white and 501 turns red.
     */
    private fun updateInputCount(binding: CommentsFragmentBinding, s: CharSequence?) {
        val length = s?.length ?: 0
        with(binding.tvInputCount) {
            text = length.toString()
            setTextColor(AndroidUtils.getColor(if (length <= SessionLimits.getCommentMaxLength()) R.color.white else R.color.red))
        }
        // the counter is shown only once the input spans three or more lines
        binding.groupInputCountAndLimit.isInvisible = binding.etMessage.lineCount < 3
    }



    companion object {
        /**
         * Pairs openCommentThread with onActivityResult.
         */
        private const val REPLY_REQUEST_CODE = 1413132

        const val EXTRA_VIEW_ALL_COMMENTS_UID = "EXTRA_VIEW_ALL_COMMENTS_UID"
        const val EXTRA_HIGHLIGHT_COMMENT_UID = "EXTRA_HIGHLIGHT_COMMENT_UID"

        const val PROGRESS_DELAY = 300L

        /**
         * Bundle keys written by newInstance.
         */
        object Keys {
            const val PARENT_UID = "parentUid"
            const val PARENT = "parent"

            const val AROUND_COMMENT_UID = "aroundCommentUid"
            const val OPENED_FROM_CHAT_ID = "openedFromChatId"
        }

        /**
         * Strings are Serializable, so putSerializable stores the two optional ids as they are.
         */
        fun newInstance(parentUid: String, parent: Feed?, aroundCommentUid: String?, openedFromChatId: String?): CommentsFragment = CommentsFragment().apply {
            arguments = Bundle().apply {
                putString(Keys.PARENT_UID, parentUid)
                putParcelable(Keys.PARENT, parent)
                putSerializable(Keys.AROUND_COMMENT_UID, aroundCommentUid)
                putSerializable(Keys.OPENED_FROM_CHAT_ID, openedFromChatId)
            }
        }
    }
}
