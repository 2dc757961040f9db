/*
 * Shows comments through one CommentsWrapperAdapter that joins a top adapter, a bottom adapter and
 * a comments adapter. The fragment uses Hilt to inject the mentions and age-restriction helpers.
 * An activity-scoped CommentsViewModel emits pairs of cursor and items, which initViewModels
 * submits. Its menuItems flow drives a choice dialog whose selection goes back to the view model.
 * onCreate must run before lastCommentId is used, because it sets the preferences that back it.
 * shouldForceScrollToBottom shows progress only until the first refreshList.
 */
package com.zenratra.battleme.section.comment

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zenratra.battleme.v2.model.rest.response.CommentableEntity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@Suppress("UNUSED_PARAMETER")
@AndroidEntryPoint
class CommentsFragment : BaseFragment(R.layout.comments_fragment) {

    private val viewModel: CommentsViewModel by activityViewModels()

    private var highlightCommentUid: String? = null

    @Inject
    lateinit var mentionsHelper: MentionsHelper

    @Inject
    lateinit var ageRestrictionHelper: AgeRestrictionHelper

    private lateinit var lastCommentPrefs: SharedPreferences
    /**
     * Stored in the activity's private preferences, which onCreate opens, so it is usable only
     * after onCreate.
     */
    private var lastCommentId: String?
        get() = lastCommentPrefs.getString(Const.BATTLEME_PREF_LAST_COMMENT_ID, null)
        set(value) {
            lastCommentPrefs.edit().putString(Const.BATTLEME_PREF_LAST_COMMENT_ID, value)
                .apply()
        }

    private val topAdapter: TopAdapter = TopAdapter()
    private val bottomAdapter: BottomAdapter = BottomAdapter()
    /**
     * Lazy because the injected helpers are not there until injection runs. The last lambda gives
     * the adapter access to topAdapter.
     */
    private val commentsAdapter: CommentsFlexAdapter by lazy {
        CommentsFlexAdapter(mentionsHelper, ageRestrictionHelper, ::onLoadPrevious, { topAdapter })
    }
    private val adapter: CommentsWrapperAdapter by lazy {
        CommentsWrapperAdapter(topAdapter, bottomAdapter, commentsAdapter)
    }

    private val binding: CommentsFragmentBinding by viewBinding(CommentsFragmentBinding::bind)

    /**
     * Sends the helper's coroutine errors and scope to the fragment's own handler and holder.
     */
    private val commentActionsHelper: CommentActionsHelper by lazy {
        object : CommentActionsHelper(requireActivity(), commentsAdapter, viewModel) {
            override fun exceptionHandler(): CoroutineExceptionHandler =
                this@CommentsFragment.exceptionHandler()

            override fun scopeHolder(): ScopeHolder = this@CommentsFragment.scopeHolder()
        }
    }

    /**
     * True until the first refreshList. While true, loadItems shows the progress layout.
     */
    private var shouldForceScrollToBottom = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lastCommentPrefs = requireActivity().getPreferences(Context.MODE_PRIVATE)

        // Clears any leftover mention formatting when the fragment is created.
        mentionsHelper.clearFormat()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViewModels(binding)
        topAdapter.onTopItemClick = ::onTopItemClick
        // An empty menu is ignored. Titles and values are mapped in the same order, so position in
        // the dialog indexes back into menuItems. onMenuShown runs after the dialog is shown.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.menuItems.collect { menuItems ->
                    if (menuItems.isEmpty()) return@collect

                    val titleItems = menuItems.map { getString(it.titleRes) }.toTypedArray()
                    val resultItems = menuItems.map { it.value }.toIntArray()

                    DialogHelper.showItems(
                        context,
                        0,
                        titleItems,
                        resultItems,
                        0,
                        object : OnListItemClickListener<String>() {
                            override fun onItemClick(position: Int, item: String) {
                                val selectedItem = menuItems[position]
                                viewModel.onMenuItemSelected(selectedItem)
                            }
                        }
                    )
                    viewModel.onMenuShown()
                }
            }
        }
    }

    private fun initViewModels(binding: CommentsFragmentBinding) {
        // Each emitted pair of cursor and items is submitted without load-initial handling. A null
        // pair submits a null list.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.comments.collect { pair ->
                submitComments(binding, pair?.first, pair?.second, false)
            }
        }
    }

    private fun onTopItemClick(entity: CommentableEntity) {
        activity.openProfile(entity.userUid)
    }

    /**
     * Hides the redirect layout. Progress is shown only before the first refresh. When loadInitial
     * is set, components are loaded before the comments. Nothing is requested when entityUid is
     * null.
     */
    private fun loadItems(
        binding: CommentsFragmentBinding,
        viewAllCommentsUid: String? = arguments?.getString(EXTRA_VIEW_ALL_COMMENTS_UID),
        startLoadedItems: MutableList<CommentUi>? = null,
        loadInitial: Boolean = true
    ) {
        with(binding) {
            layoutRedirect.isVisible = false

            if (shouldForceScrollToBottom) {
                layoutProgress.isVisible = true
            }

            viewModel.entityUid?.also {
                if (loadInitial) {
                    viewModel.loadCommentComponents(startLoadedItems)
                }
                viewModel.loadComments(it, viewAllCommentsUid, startLoadedItems, loadInitial)
            }
        }
    }

    // Suspends until the adapter has applied the new items
    private suspend fun submitComments(
        binding: CommentsFragmentBinding,
        cursor: String?,
        items: List<CommentUi>?,
        loadInitial: Boolean
    ) = suspendCoroutine<Unit> { continuation ->
        commentsAdapter.submitList(items) {
            logDebug("resume")
            continuation.resume(Unit)
            if (view != null) {
                refreshList(cursor == null)
            }
        }
    }

    // Scrolls to the comment with the given uid and highlights it; false if it is not in the list
    private suspend fun highlightUid(
        binding: CommentsFragmentBinding,
        delayMs: Long,
        uid: String
    ): Boolean = withContext(Dispatchers.Default) {
        delay(delayMs)
        var position = commentsAdapter.findCommentPosition(uid)
        if (position <= -1) {
            return@withContext false
        }
        delay(300L)
        withContext(Dispatchers.Main) {
            binding.recycler.smoothScrollToPosition(position + topAdapter.itemCount)
        }
        delay(50L)
        withContext(Dispatchers.Main) {
            commentsAdapter.notifyItemChanged(position, CommentsFlexAdapter.Payload.HIGHLIGHT)
        }
        true
    }

    /**
     * Refreshes the whole wrapper and the bottom adapter. On a fresh load it jumps to the last
     * row. From then on, loadItems no longer shows progress.
     */
    private fun refreshList(scrollToEnd: Boolean) {
        adapter.notifyDataSetChanged()
        bottomAdapter.notifyDataSetChanged()
        if (scrollToEnd) binding.recycler.scrollToPosition(adapter.itemCount - 1)
        shouldForceScrollToBottom = false
    }

    /**
     * Hides the list, marks the adapter as loading earlier items, and asks for comments from
     * cursor, passing the full list already loaded. After PROGRESS_DELAY it shows the list again
     * and scrolls to the position equal to the comment count.
     */
    private fun onLoadPrevious(cursor: String) {
        with(binding) {
            recycler.changeVisibility(show = false, animateAlpha = false)
            viewModel.run {
                entityUid?.also {
                    commentsAdapter.isLoadingPrevious = true
                    loadComments(
                        it,
                        startCursor = cursor,
                        loadedItems = fullCommentList
                    )

                    lifecycleScope.launchWhenStarted {
                        showProgressSuspending(true)
                        delay(PROGRESS_DELAY)
                        showContent(recycler)
                        showProgressSuspending(false)
                        recycler.scrollToPosition(commentsAdapter.itemCount)
                    }
                }
            }
        }
    }

    private fun CoroutineScope.showProgressSuspending(show: Boolean) {
        // Switches the visibility change to the main dispatcher, because callers may run
        // elsewhere.
        async(Dispatchers.Main) { binding.layoutProgress.isVisible = show }.start()
    }

    companion object {
        const val EXTRA_VIEW_ALL_COMMENTS_UID = "EXTRA_VIEW_ALL_COMMENTS_UID"
        const val EXTRA_HIGHLIGHT_COMMENT_UID = "EXTRA_HIGHLIGHT_COMMENT_UID"

        const val PROGRESS_DELAY = 300L
    }
}
