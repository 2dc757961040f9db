/*
 * Binds an activity-scoped RoomViewModel to a reversed message list, a toolbar and an input row.
 * onViewCreated wires the views before it starts observing, because every observer writes into
 * views reached through findCachedView. Observers tied to viewLifecycleOwner push messages,
 * avatar, title, subtitle and room state into the views, and roomLiveData decides whether the
 * input, the join button or a read-only or banned note is shown. User actions (send, join, vote,
 * delete, load older) go straight to the view model. The view cache is cleared in onDestroyView,
 * since its views belong to the hierarchy being destroyed.
 */
package com.zenratra.battleme.section.messenger.room.messages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zenratra.battleme.R
import com.zenratra.battleme.section.messenger.room.details.RoomDetailsActivity
import com.zenratra.battleme.v2.base.BaseActivity
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.model.messenger.firestore.Room
import com.zenratra.battleme.v2.model.messenger.firestore.RoomMessage
import com.zenratra.battleme.v2.model.messenger.firestore.getMyBanExpiredAtReadable
import com.zenratra.battleme.v2.model.messenger.firestore.getPersonalOtherUserId
import com.zenratra.battleme.v2.model.messenger.firestore.isAllUsersChat
import com.zenratra.battleme.v2.model.messenger.firestore.isBroadcast
import com.zenratra.battleme.v2.model.messenger.firestore.isMeAdmin
import com.zenratra.battleme.v2.model.messenger.firestore.isMeBanned
import com.zenratra.battleme.v2.model.messenger.firestore.isMeJoined
import com.zenratra.battleme.v2.model.messenger.firestore.isMeOwner
import com.zenratra.battleme.v2.model.messenger.firestore.isPersonal
import com.zenratra.battleme.v2.ui.view.NoMenuEditText
import com.zenratra.battleme.v2.ui.view.RecyclerViewWithEmptyView
import unnamed.AndroidUtils
import unnamed.ConfirmCallback
import unnamed.DialogHelper
import unnamed.MessageIdHelper
import unnamed.MessagesAdapter
import unnamed.MessengerHelper
import unnamed.ProfileNavigator
import unnamed.ResourceHelper
import unnamed.RoomViewModel

/**
 * The conversation of a messenger room (RoomMessagesActivity): the messages, newest at the
 * bottom, older ones by pulling down; the toolbar shows the room (or the other user of a personal
 * chat) and opens its details; the user writes below, or joins a public chat first. A broadcast
 * room reopens at the message the user last had on screen. The view model is the activity's.
 */
class RoomMessagesFragment : BaseFragment() {

    private lateinit var viewModel: RoomViewModel
    /**
     * Nulled in onDestroyView, so Java callers of getMessagesAdapter must handle null.
     */
    private var messagesAdapter: MessagesAdapter? = null
    private lateinit var messageLayoutManager: LinearLayoutManager
    private var lastUpdateTime = 0L
    private var scrollRequestPosition = 0
    /**
     * getOrPut treats a stored null as absent, so an id with no view is looked up again on every
     * call rather than cached.
     */
    private val viewCache = HashMap<Int, View?>()

    /** The view of [id] in this fragment's layout, looked up once per view. */
    fun findCachedView(id: Int): View? {
        // Returns null without caching while the fragment has no view.
        val root = view ?: return null
        return viewCache.getOrPut(id) { root.findViewById(id) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_room_messages, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(RoomViewModel::class.java)
        setupToolbar()
        setupList()
        setupInput()
        observeViewModel()
        // Only a non-empty text prefills the input. CommentFocusRunnable is posted rather than
        // run, so it runs only once the view is attached.
        arguments?.getString(ARG_INIT_MESSAGE)?.takeIf { it.isNotEmpty() }?.let { text ->
            (findCachedView(R.id.etComment) as NoMenuEditText).setText(text)
            view.post(CommentFocusRunnable(text, this))
        }
    }

    private fun setupToolbar() {
        val toolbar = findCachedView(R.id.toolbarRoom) as Toolbar
        (lifecycleActivity as? BaseActivity)?.run {
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowTitleEnabled(false)
        }
        // The up arrow behaves like Back.
        toolbar.setNavigationOnClickListener { lifecycleActivity?.onBackPressed() }
        findCachedView(R.id.containerToolbarRoom)?.setOnClickListener { openRoomInfo() }
    }

    private fun openRoomInfo() {
        val room = viewModel.getRoom() ?: return
        val context = lifecycleActivity ?: return
        if (room.isPersonal()) {
            // A missing or non-numeric other-user id opens nothing.
            room.getPersonalOtherUserId()?.toIntOrNull()?.let { ProfileNavigator.openProfile(context, it, null) }
        } else {
            BattleMeIntent.startIntent(context, RoomDetailsActivity.launcher.createIntent(context, room.id, null))
        }
    }

    private fun setupList() {
        // reverseLayout is true, so position 0 is laid out at the bottom and higher positions
        // stack upward.
        messageLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, true)
        val adapter = MessagesAdapter()
        adapter.onMessageLongClick = { anchor, message -> showMessageMenu(anchor, message) }
        adapter.onVoteClick = { message -> viewModel.voteForMessage(message) }
        messagesAdapter = adapter
        (findCachedView(R.id.rvChatMessages) as RecyclerViewWithEmptyView).apply {
            layoutManager = messageLayoutManager
            this.adapter = adapter
            setEmptyView(findCachedView(R.id.tvEmptyMessages))
        }
        (findCachedView(R.id.swipeRefreshLayout) as SwipeRefreshLayout).setOnRefreshListener {
            // The header is set from hasMore as it stands before loadOlder runs.
            messagesAdapter?.setLoadingHeader(viewModel.hasMore)
            viewModel.loadOlder()
        }
    }

    private fun setupInput() {
        val input = findCachedView(R.id.etComment) as NoMenuEditText
        findCachedView(R.id.ivSend)?.setOnClickListener {
            // Only the trimmed text is checked. Blank input sends nothing. A 2001-character text
            // shows the warning and stays in the field, because the clearing below is never
            // reached.
            val text = input.text?.toString()?.trim().orEmpty()
            if (text.isEmpty()) return@setOnClickListener
            if (text.length > MAX_MESSAGE_LENGTH) {
                DialogHelper.showAlert(lifecycleActivity, R.string.messenger_validation_warn_long_message, android.R.string.ok, null)
                return@setOnClickListener
            }
            viewModel.sendMessage(text)
            // The field is cleared only after the text has been handed to the view model.
            input.setText("")
        }
        (findCachedView(R.id.btnJoin) as Button).setOnClickListener { viewModel.joinPublicChat() }
    }

    private fun observeViewModel() {
        viewModel.messagesLiveData.observe(viewLifecycleOwner, MessagesObserver<Any>(viewModel, this))
        viewModel.avatarLiveData.observe(viewLifecycleOwner, AvatarObserver<Any>(viewModel, this))
        viewModel.titleLiveData.observe(viewLifecycleOwner) { (findCachedView(R.id.tvToolbarTitle) as TextView).text = it }
        viewModel.subtitleLiveData.observe(viewLifecycleOwner) {
            (findCachedView(R.id.tvToolbarSubtitle) as TextView).apply {
                text = it
                // A null or empty subtitle hides the line instead of leaving a blank row.
                isVisible = !it.isNullOrEmpty()
            }
        }
        viewModel.roomLiveData.observe(viewLifecycleOwner) { room -> updateInput(room) }
    }

    /** Who may write: members of a room, not while banned, only admins in a broadcast room. */
    private fun updateInput(room: Room) {
        val joined = room.isMeJoined()
        // The join button shows only when the user is not a member and isAllUsersChat holds.
        val canJoin = !joined && room.isAllUsersChat()
        findCachedView(R.id.btnJoin)?.isVisible = canJoin
        val banned = room.isMeBanned()
        // For example, a joined, unbanned member of a broadcast room who is neither admin nor
        // owner gets canWrite false. With canJoin also false, that member sees the read-only note.
        val canWrite = joined && !banned && (!room.isBroadcast() || room.isMeAdmin() || room.isMeOwner())
        findCachedView(R.id.containerInput)?.isVisible = canWrite
        (findCachedView(R.id.tvInputDisabled) as TextView).apply {
            // The note shows only when neither the input nor the join button does.
            isVisible = !canWrite && !canJoin
            text = when {
                // Banned wins over read-only. A missing expiry is formatted as an empty string.
                banned -> ResourceHelper.getStringFormatted(R.string.messenger_banned_until_template, room.getMyBanExpiredAtReadable() ?: "")
                else -> ResourceHelper.getString(R.string.messenger_read_only)
            }
        }
    }

    private fun showMessageMenu(anchor: View, message: RoomMessage) {
        val room = viewModel.getRoom() ?: return
        val mine = message.senderId == MessengerHelper.myId()
        // A long click does nothing on a deleted message, or unless the user sent it or is the
        // room's admin or owner.
        if (message.isDeleted || !(mine || room.isMeAdmin() || room.isMeOwner())) return
        PopupMenu(requireContext(), anchor).apply {
            menu.add(R.string.delete)
            setOnMenuItemClickListener {
                DialogHelper.showConfirmDialog(lifecycleActivity, R.string.warn_delete_message, R.string.delete, R.string.cancel,
                    object : ConfirmCallback {
                        override fun onPositiveClicked(checked: Boolean) {
                            viewModel.deleteMessage(message)
                        }
                    })
                // Returning true marks the single Delete item's click as handled.
                true
            }
        }.show()
    }

    override fun onStop() {
        super.onStop()
        // A broadcast room reopens where the user stopped reading.
        if (::viewModel.isInitialized && viewModel.getRoom()?.isBroadcast() == true && ::messageLayoutManager.isInitialized) {
            // In the reversed layout, the last visible position is the topmost row on screen.
            val position = messageLayoutManager.findLastVisibleItemPosition()
            // When that row is not a RoomMessage, null is saved as the message id.
            val message = messagesAdapter?.getItemAt(position) as? RoomMessage
            MessageIdHelper.Store.saveMessageId(viewModel.getRoomId(), message?.messageId)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AndroidUtils.hideKeyboard(findCachedView(R.id.etComment))
        // The next onViewCreated looks every view up again in the new hierarchy.
        viewCache.clear()
        messagesAdapter = null
    }

    companion object FACTORY {
        private const val ARG_MESSAGE_ID = "ARG_MESSAGE_ID"
        private const val ARG_INIT_MESSAGE = "ARG_INIT_MESSAGE"
        /**
         * The limit is in characters of the trimmed text.
         */
        private const val MAX_MESSAGE_LENGTH = 2000

        /** The room's messages, opened at [messageId] when given, with [initMessage] ready to send. */
        fun newInstance(messageId: String?, initMessage: String?): RoomMessagesFragment =
            RoomMessagesFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_MESSAGE_ID, messageId)
                    putString(ARG_INIT_MESSAGE, initMessage)
                }
            }

        @JvmStatic
        fun getMessagesAdapter(fragment: RoomMessagesFragment): MessagesAdapter? = fragment.messagesAdapter

        @JvmStatic
        fun getMessageLayoutManager(fragment: RoomMessagesFragment): LinearLayoutManager = fragment.messageLayoutManager

        @JvmStatic
        fun getLastUpdateTime(fragment: RoomMessagesFragment): Long = fragment.lastUpdateTime

        @JvmStatic
        fun setLastUpdateTime(fragment: RoomMessagesFragment, time: Long) {
            fragment.lastUpdateTime = time
        }

        @JvmStatic
        fun getScrollRequestPosition(fragment: RoomMessagesFragment): Int = fragment.scrollRequestPosition

        @JvmStatic
        fun setScrollRequestPosition(fragment: RoomMessagesFragment, position: Int) {
            fragment.scrollRequestPosition = position
        }
    }
}
