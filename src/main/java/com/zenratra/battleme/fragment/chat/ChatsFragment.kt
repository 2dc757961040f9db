/*
 * Shows a list of chats in a swipe-to-refresh RecyclerView and lets the user start a new chat.
 * Every page-visibility event or pull-to-refresh calls loadChats, which sends the stored since
 * value to getChats; the callback fills the adapter and keeps the response's since for the next
 * request. The create action opens a user picker for a result, and the picked id plus the session
 * user id go to createNewChatForUser, which opens MessagesActivity on success. Callbacks are built
 * in setupViews and createChat and cleared in onDestroyView, and UI updates first check that the
 * fragment is attached.
 */
package com.zenratra.battleme.fragment.chat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zenratra.battleme.R
import com.zenratra.battleme.section.ChatsActivity
import com.zenratra.battleme.section.messenger.RoomsMainActivity
import com.zenratra.battleme.v2.base.BillingFragment
import com.zenratra.battleme.v2.model.Chat
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.UserPageType
import com.zenratra.battleme.v2.model.rest.request.CreateChatRequest
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.model.rest.response.GetChatsResponse
import com.zenratra.battleme.v2.rest.WebApiManager
import com.zenratra.battleme.v2.ui.activity.chat.MessagesActivity
import com.zenratra.battleme.v2.ui.activity.section.UsersActivity

import kotlinx.android.synthetic.main.fragment_chats_list_private.*

import unnamed.ApiResponse

import unnamed.ChatItemListener
import unnamed.ChatsAdapter
import unnamed.ErrorHandler
import unnamed.Navigator
import unnamed.Session
import unnamed.Toaster
import unnamed.ApiCallback as WebCallback

class ChatsFragment : BillingFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Built in setupViews and createChat and set to null in onDestroyView, so these fields hold
     * the callbacks only while the view exists.
     */
    private var chatsCallback: WebCallback<GetChatsResponse>? = null
    private var createChatCallback: WebCallback<Chat>? = null

    /**
     * Starts at 0 and is replaced by each non-null response's since, which the next getChats call
     * sends; for example, a response with since 1500 makes the next refresh request from 1500.
     */
    private var since: Long = 0L

    /**
     * Created once per fragment instance, so it outlives a destroyed view and is reattached in
     * setupViews when the view is recreated.
     */
    private val adapter by lazy { ChatsAdapter() }
    private val layoutManager by lazy { LinearLayoutManager(activity) }

    /**
     * Loads on every call, whether the page became visible or hidden.
     */
    override fun onPageVisible(isVisibleToUser: Boolean) {
        super.onPageVisible(isVisibleToUser)
        loadChats()
    }

    /**
     * The vararg ids are spread into the request; onActivityResult passes the session user and the
     * picked user. When detached, it returns before the progress indicator is shown.
     */
    private fun createChat(vararg userIds: Int) {
        if (!isAdded) return
        showProgress()
        createChatCallback = newCreateChatCallback()
        WebApiManager.getInstance().createNewChatForUser(CreateChatRequest(*userIds), createChatCallback)
    }

    /**
     * A success with a null body is treated as a failure; both outcomes hide the progress
     * indicator, through openChat or showCreateChatError.
     */
    private fun newCreateChatCallback(): WebCallback<Chat> {
        return object : WebCallback<Chat>() {
            override fun onSuccess(chat: Chat?, response: ApiResponse<Chat>) {
                if (chat != null) {
                    openChat(chat)
                } else {
                    showCreateChatError("Couldn't create chat.")
                }
            }

            override fun onFailure(response: ErrorResponse?, error: Throwable?) {
                showCreateChatError("Couldn't create chat.", response)
            }
        }
    }

    private fun newChatsCallback(): WebCallback<GetChatsResponse> {
        return object : WebCallback<GetChatsResponse>() {
            override fun onSuccess(chatsResponse: GetChatsResponse?, response: ApiResponse<GetChatsResponse>) {
                if (chatsResponse != null) {
                    showChats(chatsResponse)
                    // since is updated only on a non-null response, so a failed load keeps the
                    // previous value for the next attempt.
                    since = chatsResponse.since
                } else {
                    showChatsError("Cannot load chat list!")
                }
            }

            override fun onFailure(response: ErrorResponse?, error: Throwable?) {
                showChatsError("Cannot load chat list!", response)
            }
        }
    }

    override fun onRefresh() {
        loadChats()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.actions_chat_fragment, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_chats_list_private, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    /**
     * Drops both callbacks, detaches the adapter from the RecyclerView and releases it, since the
     * adapter itself is kept by the lazy field.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        chatsCallback = null
        createChatCallback = null
        rvChatsList?.adapter = null
        adapter.release()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The two request codes are checked independently. The picker returns
        // EXTRA_SELECTED_USER_ID, and the default of -1 or any negative id means no chat is
        // created; an id of 42 leads to createChat(Session.userId(), 42).
        if (requestCode == REQUEST_CODE_SELECT_USERS && resultCode == Activity.RESULT_OK && data != null) {
            val userId = data.getIntExtra("EXTRA_SELECTED_USER_ID", -1)
            if (userId >= 0) {
                createChat(Session.userId(), userId)
            }
        }
        if (requestCode == REQUEST_CODE_CHAT && resultCode == Activity.RESULT_OK && data != null) {
            // A chat returned from MessagesActivity is merged into the list; a missing extra ends
            // the method here.
            val chat = data.getParcelableExtra<Chat?>("ARGUMENT_CHAT") ?: return
            if (isAdded) {
                adapter.addOrUpdate(chat)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Reports the item as handled only when there is an activity to launch the user picker
            // from; otherwise it returns false.
            R.id.action_chat_create -> {
                activity?.let { a ->
                    startActivityForResult(Intent(a, UsersActivity::class.java).putExtra("EXTRA_USER_PAGE_TYPE", UserPageType.SELECT_CHAT_USER), REQUEST_CODE_SELECT_USERS)
                    true
                } ?: false
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // The create action shows only inside ChatsActivity with an authorized session, so it
        // stays hidden when hosted by RoomsMainActivity.
        menu.findItem(R.id.action_chat_create)?.isVisible = activity is ChatsActivity && Session.isAuthorized()

    }

    private fun setupViews() {
        // When hosted by RoomsMainActivity, the deprecation notice is shown above the list.
        if (activity is RoomsMainActivity) {
            tvOldChatsDeprecated.visibility = View.VISIBLE
        }

        chatsCallback = newChatsCallback()
        adapter.setItemListener(object : ChatItemListener<Chat> {
            override fun onItemClick(view: View, item: Chat) {
                // Opened for a result so that the chat sent back under REQUEST_CODE_CHAT can
                // update this list.
                activity?.let { a -> startActivityForResult(MessagesActivity.Companion().createIntent(a, item.uid), REQUEST_CODE_CHAT) }
            }

            // relatedUid is a string; a null or non-numeric value opens the profile of user 0.
            override fun onAvatarClick(item: Chat) { Navigator.openProfile(activity, User(item.relatedUid?.toIntOrNull() ?: 0)) }
        })

        rvChatsList.setEmptyView(tvEmptyView)
        rvChatsList.layoutManager = layoutManager
        rvChatsList.adapter = adapter

        containerSwipeToRefresh.setOnRefreshListener(this)

    }

    private fun loadChats() {
        // The spinner is cleared by showChats or showChatsError once the callback runs.
        containerSwipeToRefresh.isRefreshing = true
        WebApiManager.getInstance().getChats(since, chatsCallback)
    }

    private fun openChat(chat: Chat?) {
        // The progress indicator is hidden before the attachment check, so it is cleared even when
        // no screen is opened. The chat opens with startActivity, so its changes do not come back
        // through onActivityResult.
        hideProgress()
        if (!isAdded || chat == null) {
            return
        }
        Toaster.show("Chat created!")
        activity?.let { a -> startActivity(MessagesActivity.Companion().createIntent(a, chat.uid)) }
    }

    private fun showCreateChatError(message: String, response: ErrorResponse? = null) {
        if (isAdded) {
            hideProgress()
            ErrorHandler.showError(response, message)
        }
    }

    private fun showChats(response: GetChatsResponse) {
        // Both the attachment and the view are required because the synthetic view references need
        // a live view.
        if (isAdded && view != null) {
            containerSwipeToRefresh.isRefreshing = false
            // Keep the list at the top if it was there before the update
            val isOnFirstPosition = layoutManager.findFirstVisibleItemPosition() == 0
            adapter.setItems(response.chats)
            if (isOnFirstPosition) {
                rvChatsList.scrollToPosition(0)
            }
        }
    }

    private fun showChatsError(message: String, response: ErrorResponse? = null) {
        if (isAdded && view != null) {
            containerSwipeToRefresh.isRefreshing = false
            ErrorHandler.showError(response, message)
        }
    }

    companion object {
        /**
         * These codes tell the user-picker result apart from the chat-screen result in
         * onActivityResult.
         */
        private const val REQUEST_CODE_SELECT_USERS = 999
        private const val REQUEST_CODE_CHAT = 9999

        /**
         * Takes no arguments, so the fragment needs no Bundle to start.
         */
        fun newInstance(): ChatsFragment {
            return ChatsFragment()
        }
    }

}
