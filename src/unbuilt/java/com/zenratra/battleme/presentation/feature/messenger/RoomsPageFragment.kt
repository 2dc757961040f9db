/*
 * Shows one tab of messenger rooms, private or public, chosen by the section stored in the
 * fragment's arguments, in a single list built from a ConcatAdapter. For the private tab, a
 * ScrollPaginator emits time windows that become Firestore queries. Each window gets its own
 * RoomsListAdapter, placed before a loading footer, and that adapter's first data delivery decides
 * whether paging stops, waits for a scroll or loads the next window at once. For the public tab,
 * fixed queries are shown, and lazily built wrappers of unjoined rooms are appended when the list
 * holds few items. Both tabs share swipe-left deletion behind a confirmation dialog, and list
 * adapters stop listening when the view is destroyed.
 */
package com.zenratra.battleme.presentation.feature.messenger

import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.firebase.ui.firestore.FirestoreRecyclerAdapter
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.Query.Direction.DESCENDING
import com.zenratra.battleme.R
import com.zenratra.battleme.databinding.LayoutListItemGetMoreRoomBinding
import com.zenratra.battleme.domain.model.messenger.firestore.MessengerUser
import com.zenratra.battleme.domain.model.messenger.firestore.Room
import com.zenratra.battleme.domain.model.messenger.firestore.getPersonalOtherUserId
import com.zenratra.battleme.domain.model.messenger.firestore.isMeJoined
import com.zenratra.battleme.presentation.base.BaseFragment
import com.zenratra.battleme.presentation.base.misc.LinearLayoutManagerWrapper
import com.zenratra.battleme.presentation.feature.main.MainTabActivity
import com.zenratra.battleme.shared.notification.UserUpdatesHelper
import kotlinx.android.synthetic.main.fragment_rooms_page.*
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import unnamed.BindingItemAdapter
import unnamed.LoadingAdapter
import unnamed.MessengerHelper
import unnamed.MessengerSettings
import unnamed.RemoteConfig
import unnamed.RoomSection
import unnamed.RoomsViewModel
import unnamed.ScrollPaginator
import unnamed.UserUtil
import unnamed.isAfter
import unnamed.logDebug
import unnamed.plusDays
import unnamed.plusHours
import unnamed.publicRoomsQuery
import unnamed.showDialog

class RoomsPageFragment : BaseFragment() {

    /**
     * Loading footer for the private tab; added first in createPrivateAdapter, so each later page
     * adapter is inserted before it.
     */
    private val listController by lazy { LoadingAdapter() }

    /**
     * Parsed from the string newInstance stores with section.name.
     */
    private val section: RoomSection by lazy { RoomSection.from(arguments?.getString(ARG_ROOM_TYPE)) }
    /**
     * Field of the fragment, not the view, so it keeps its adapters when the view is recreated;
     * onViewCreated and onVisibilityChanged check whether it is empty before building.
     */
    private val concatAdapter = ConcatAdapter()

    private val viewModel: RoomsViewModel by viewModels()

    override fun onScreenResumed() {
        super.onScreenResumed()
        // Only the private tab marks unread messages as read when the screen resumes.
        if (section == RoomSection.PRIVATE) {
            UserUpdatesHelper.updateUnreadMessages(markRead = true)
        }
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        super.onVisibilityChanged(isVisible)
        if (section == RoomSection.PRIVATE) {
            if (activity is MainTabActivity) {
                UserUpdatesHelper.updateUnreadMessages(markRead = true)
            }
            // Builds the private list once, on the first visibility change with an empty
            // ConcatAdapter and a logged-in user; the isVisible argument isn't checked.
            if (concatAdapter.adapters.size == 0 && UserUtil.isLoggedIn()) {
                createPrivateAdapter(concatAdapter)
            }
        }
    }

    override fun hideProgress() {
        super.hideProgress()
        // The progress view is reached through synthetic view access, so this runs only while the
        // fragment is attached.
        if (isAdded) {
            includedProgressRooms.visibility = View.GONE
        }
    }

    override fun showPlaceholder(vararg textInCenter: String) {
        // Inside RoomsMainActivity the base placeholder is used with the text; anywhere else the
        // text is ignored and only the progress view is shown.
        if (activity is RoomsMainActivity) {
            super.showPlaceholder(*textInCenter)
        } else if (isAdded) {
            includedProgressRooms.visibility = View.VISIBLE
        }
    }

    private fun createPrivateAdapter(concatAdapter: ConcatAdapter) {
        showPlaceholder()
        concatAdapter.addAdapter(listController)
        // Any room update rebinds every page, since all pages share this ConcatAdapter.
        observe(viewModel.roomUpdates()) {
            concatAdapter.notifyDataSetChanged()
        }
        // The first page request is (null, page days): a null start means the window ends now.
        val paginator = ScrollPaginator.create(rvChatsList, null to RemoteConfig.Messenger.privateRoomsPageDays())
        val pageRequests = paginator.pageRequests().filterNotNull()
        observe(
            pageRequests
                .map { (before, pageDays) ->
                    val until = before ?: Timestamp.now()
                    val since = until.plusDays(-pageDays)
                    logDebug("NEXT PAGE ----> ${before?.toDate()} $pageDays ${until.toDate()} - ${since.toDate()}")
                    val query = MessengerHelper.References.rooms()
                        .whereArrayContains("usersMeta.ids", UserUtil.userId().toString())
                        .whereIn("type", arrayListOf("personal", "group", "groupPrivate"))
                    // Only later pages get the upper bound, so the first page stays open to rooms
                    // with new messages. A later page ends below the previous page's since, which
                    // that page included with >=, so windows never overlap. Example: with 3 days,
                    // page one covers now-3d up to now, and page two covers rooms older than
                    // now-3d.
                    Triple(
                        (if (before != null) query.whereLessThan("lastMessage.createdAt", until) else query)
                            .whereGreaterThanOrEqualTo("lastMessage.createdAt", since)
                            .orderBy("lastMessage.createdAt", Query.Direction.DESCENDING),
                        since,
                        pageDays
                    )
                }
                .catch { paginator.onPageLoaded() }
        ) { (query, since, pageDays) ->
            var isFirstLoad = true
            val adapter = object : RoomsListAdapter(null, query, since, this@RoomsPageFragment::updateUser) {
                override fun onError(e: FirebaseFirestoreException) {
                    super.onError(e)
                    hideProgress()
                    listController.setLoading(false)
                }

                override fun onDataChanged() {
                    super.onDataChanged()
                    hideProgress()
                    // With no stored timestamp, it falls back to 36 hours ago.
                    val lastTimestamp = MessengerSettings.lastRoomTimestamp ?: Timestamp.now().plusHours(-36)
                    // The page is the last one once its window starts before the stored
                    // oldest-room time. Example: a stored time 10 days ago and since 12 days ago
                    // means isAfter is true, so paging stops.
                    val isLastPage = lastTimestamp.isAfter(since)
                    logDebug("---->  last =  $isLastPage lt = ${since.toDate()}")
                    logDebug("-------> $itemCount ${lastItemTimestamp()?.toDate()}")
                    // Only the first data delivery of a page decides how paging continues
                    if (isFirstLoad) {
                        isFirstLoad = false
                        // Each next window grows by 7 × growth days, truncated. Example: pageDays
                        // 3 and growth 0.5 give 3 + 3 = 6.
                        val nextPageDays = pageDays + (7 * RemoteConfig.Messenger.privateRoomsPageGrowth()).toInt()
                        if (isLastPage) {
                            paginator.finish()
                            // Reversed order puts the oldest page first. The oldest non-empty
                            // page's last item is stored as the new limit; if every page is empty,
                            // the first page's lastItemTimestamp() is used.
                            val roomsAdapters = concatAdapter.adapters.reversed().filterIsInstance<RoomsListAdapter>()
                            MessengerSettings.lastRoomTimestamp =
                                roomsAdapters.firstOrNull { it.itemCount > 0 }?.lastItemTimestamp()
                                    ?: roomsAdapters.last().lastItemTimestamp()
                            listController.setLoading(false)
                        } else if (itemCount > 0) {
                            // When the content already overflows the list, the next window is
                            // queued for the next scroll; otherwise it is requested now to fill
                            // the screen.
                            if (rvChatsList.computeVerticalScrollRange() > rvChatsList.height) {
                                paginator.setNextPage(since to nextPageDays)
                                listController.setLoading(false)
                            } else {
                                paginator.requestPage(since to nextPageDays)
                            }
                        } else {
                            // An empty, non-final window moves straight on to the next, wider and
                            // older window.
                            paginator.requestPage(since to nextPageDays)
                        }
                    }
                    paginator.onPageLoaded()
                }
            }
            // New pages go right before the loading footer
            concatAdapter.addAdapter(concatAdapter.adapters.size - 1, adapter)
            // The footer turns on as soon as the list holds two or more items, counting the footer
            // itself.
            if (concatAdapter.itemCount >= 2) {
                listController.setLoading(true)
            }
        }
    }

    private fun createPublicAdapter(concatAdapter: ConcatAdapter) {
        showPlaceholder()

        // Official public rooms of the user's region, by priority and then latest message, at most
        // 40.
        val mainRecentRoomQuery = MessengerHelper.References
            .rooms()
            .whereIn("type", arrayListOf("channel", "groupPublic", "broadcast"))
            .whereEqualTo("region", UserUtil.region())
            .whereEqualTo("contentType", "official")
            .whereEqualTo("visibility", "public")
            .orderBy("priority", DESCENDING)
            .orderBy("lastMessage.createdAt", DESCENDING)
            .limit(40)

        val adapterRecent = RoomsListAdapter(null, mainRecentRoomQuery)

        // Public rooms whose usersMeta.ids contain the current user's id, at most 50.
        val regionRecentRoomQuery = MessengerHelper.References
            .rooms()
            .whereIn("type", arrayListOf("channel", "groupPublic", "broadcast"))
            .whereArrayContains("usersMeta.ids", UserUtil.userId().toString())
            .whereEqualTo("visibility", "public")
            .orderBy("priority", DESCENDING)
            .orderBy("lastMessage.createdAt", DESCENDING)
            .limit(50)

        val adapterLocalRecent = RoomsListAdapter(null, regionRecentRoomQuery)

        // The get-more-rooms row; observers below switch it on and off with setVisible.
        val concatAdapterEmpty = BindingItemAdapter(LayoutListItemGetMoreRoomBinding::inflate)

        // Wrapper of unjoined rooms from publicRoomsQuery(false), built only when first read.
        val headerVote = lazy { RoomsAdapterWrapper(RoomsListAdapter(null, publicRoomsQuery(false))) }

        val mainQueryDelegate = lazy {
            RoomsAdapterWrapper(object : RoomsListAdapter(null, publicRoomsQuery(true)) {
                override fun onDataChanged() {
                    // When the list holds fewer than the get-more row's items plus 5, the
                    // headerVote wrapper is appended, once only, guarded by the indexOf check.
                    // Example: 1 row item and 4 items in total gives 4 < 6, so it is added. This
                    // override doesn't call super.
                    if (concatAdapter.itemCount < concatAdapterEmpty.itemCount + 5L) {
                        if (concatAdapter.adapters.indexOf(headerVote.value) == -1) {
                            concatAdapter.addAdapter(headerVote.value)
                        }
                    }
                }
            })
        }

        // Every change anywhere in the combined list hides progress, appends the mainQueryDelegate
        // wrapper once when the list holds fewer than the get-more row's items plus 5, and shows
        // the get-more row when either wrapper has rooms.
        concatAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                hideProgress()
                if (concatAdapter.itemCount < concatAdapterEmpty.itemCount + 5L)
                    (concatAdapter.adapters.indexOf(mainQueryDelegate.value) == -1)
                        .let {
                            if (it)
                                concatAdapter.addAdapter(mainQueryDelegate.value)
                        }
                // && binds tighter than ||, so each wrapper's count is paired with its own
                // isInitialized check.
                concatAdapterEmpty.setVisible(
                    mainQueryDelegate.value.itemCount > 0
                            && mainQueryDelegate.isInitialized()
                            || headerVote.value.itemCount > 0
                            && headerVote.isInitialized()
                )
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                onChanged()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                onChanged()
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                onChanged()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                onChanged()
            }
        })
        // Order on screen: official rooms, then the user's public rooms, then the get-more row;
        // wrappers are appended after these.
        concatAdapter.addAdapter(adapterRecent)
        concatAdapter.addAdapter(adapterLocalRecent)
        concatAdapter.addAdapter(concatAdapterEmpty)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_rooms_page, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only Firestore-backed lists are stopped; the footer and the get-more row hold no
        // listeners.
        concatAdapter.adapters.forEach {
            when (it) {
                is RoomsListAdapter -> it.stopListening()
                is RoomsAdapterWrapper -> it.delegated.stopListening()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        setupSwipeDelete()
    }

    private fun setupRecyclerView() {
        rvChatsList.layoutManager = LinearLayoutManagerWrapper(activity)

        // Sections other than PUBLIC and PRIVATE pass resource id 0.
        tvEmptyView.setText(when (section) {
            RoomSection.PUBLIC -> R.string.empty_text_messenger_no_channels
            RoomSection.PRIVATE -> R.string.empty_text_messenger_no_private
            else -> 0
        })

        tvEmptyView.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            R.drawable.ic_messenger_room_empty,
            0,
            0
        )

        rvChatsList.adapter = concatAdapter

        rvChatsList.emptyView = tvEmptyView

        // The private list is built in onVisibilityChanged instead. A recreated view for the
        // public tab reuses the kept adapters and only restarts their listeners.
        if (section != RoomSection.PRIVATE) {
            if (concatAdapter.adapters.isEmpty()) {
                createPublicAdapter(concatAdapter)
            } else {
                concatAdapter.adapters.forEach {
                    when (it) {
                        is RoomsListAdapter -> it.startListening()
                        is RoomsAdapterWrapper -> it.delegated.startListening()
                    }
                }
            }
        }
    }

    private fun setupSwipeDelete() {
        // No drag directions, swipe left only.
        val swipeDeleteCallback = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            // Only the holder's foreground view is moved by the default UI helper, leaving the
            // rest of the row in place.
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                (viewHolder as? RoomsListAdapter.RoomViewHolder)?.foregroundView()?.let {
                    ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(it)
                }
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // Skipped when j() returns -1.
                if (viewHolder.j() != -1) {
                    // Only FirestoreRecyclerAdapter instances with items are searched, so rows
                    // shown through RoomsAdapterWrapper are never matched here.
                    concatAdapter.adapters.forEach { adapter ->
                        if (adapter is FirestoreRecyclerAdapter<*, *> && adapter.itemCount > 0) {
                            // ConcatAdapter returns -1 when the holder doesn't belong to this
                            // adapter, so only the owning adapter opens the dialog.
                            val position = concatAdapter.findRelativeAdapterPositionIn(adapter, viewHolder, viewHolder.j())
                            if (position != -1) {
                                // Confirming deletes the room by id through the view model.
                                // Cancelling rebinds the row, bringing the swiped row back into
                                // view.
                                showDialog(
                                    message = getString(R.string.warn_delete_chat),
                                    positiveText = getString(android.R.string.ok),
                                    negativeText = getString(android.R.string.cancel),
                                    onPositive = {
                                        viewModel.deleteRoom((adapter.getItem(position) as Room).id)
                                    },
                                    onNegative = {
                                        adapter.notifyItemChanged(position)
                                    }
                                )
                            }
                        }
                    }
                }
            }

            override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                // Swipe is allowed only for room holders that report isSwipeable() and aren't
                // selected; every other holder gets 0, meaning no swipe.
                if (viewHolder is RoomsListAdapter.RoomViewHolder && viewHolder.isSwipeable()) {
                    if (!viewHolder.itemView.isSelected) {
                        return super.getSwipeDirs(recyclerView, viewHolder)
                    }
                }
                return 0
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                (viewHolder as? RoomsListAdapter.RoomViewHolder)?.foregroundView()?.let {
                    ItemTouchHelper.Callback.getDefaultUIUtil().clearView(it)
                }
            }

            override fun onChildDraw(
                c: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {
                (viewHolder as? RoomsListAdapter.RoomViewHolder)?.foregroundView()?.let {
                    ItemTouchHelper.Callback.getDefaultUIUtil()
                        .onDraw(c, recyclerView, it, dX, dY, actionState, isCurrentlyActive)
                }
            }

            override fun onChildDrawOver(
                c: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder?,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {
                (viewHolder as? RoomsListAdapter.RoomViewHolder)?.foregroundView()?.let {
                    ItemTouchHelper.Callback.getDefaultUIUtil()
                        .onDrawOver(c, recyclerView, it, dX, dY, actionState, isCurrentlyActive)
                }
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Reordering is never allowed.
                return false
            }
        }
        ItemTouchHelper(swipeDeleteCallback).attachToRecyclerView(rvChatsList)
    }

    /**
     * Handed to each private page adapter; it resolves the other participant of a personal room
     * through the view model.
     */
    private fun updateUser(room: Room) : MessengerUser = viewModel.getUser(room.getPersonalOtherUserId(), room)

    /**
     * Sends every range callback to onChanged, so a subclass overrides just that one method; the
     * base onChanged throws, so that override is required.
     */
    open class SimpleAdapterDataObserver : RecyclerView.AdapterDataObserver() {

        override fun onChanged() {
            throw NullPointerException()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            onChanged()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            onChanged()
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            onChanged()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            onChanged()
        }
    }

    /**
     * Shows only the rooms of [delegated] that the current user hasn't joined.
     */
    class RoomsAdapterWrapper(val delegated: RoomsListAdapter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Positions in delegated.snapshots of rooms the user hasn't joined. Example: rooms [A
         * joined, B, C joined, D] give [1, 3], so the count is 2, and position 1 binds delegated
         * item 3.
         */
        val snapshots = mutableListOf<Int>()

        init {
            delegated.registerAdapterDataObserver(object : SimpleAdapterDataObserver() {
                override fun onChanged() {
                    // Any change in the delegated adapter rebuilds the whole index list and
                    // refreshes this wrapper.
                    snapshots.clear()
                    snapshots.addAll(delegated.snapshots.mapIndexedNotNull { i: Int, it: Room ->
                        i.takeIf { !it.isMeJoined() }
                    })
                    notifyDataSetChanged()
                }
            })
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
            delegated.onBindViewHolder(viewHolder, snapshots[i])
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
            // The view type comes from the mapped position in getItemViewType, so the delegated
            // adapter creates the matching holder.
            return delegated.onCreateViewHolder(viewGroup, i)
        }

        override fun getItemCount(): Int {
            return snapshots.size
        }

        override fun getItemViewType(i: Int): Int {
            return delegated.getItemViewType(snapshots[i])
        }
    }

    companion object {

        private const val ARG_ROOM_TYPE = "ARG_ROOM_TYPE"

        /**
         * Stores the section by name under ARG_ROOM_TYPE, to be read back by the lazy section
         * field.
         */
        fun newInstance(section: RoomSection): RoomsPageFragment {
            val fragment = RoomsPageFragment()
            val bundle = Bundle()
            bundle.putString(ARG_ROOM_TYPE, section.name )
            fragment.arguments = bundle
            return fragment
        }
    }
}
