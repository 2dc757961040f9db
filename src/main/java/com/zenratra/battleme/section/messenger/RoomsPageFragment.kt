/*
 * Shows one messenger tab, private or public rooms, in a RecyclerView that is fed by a single
 * ConcatAdapter built from several Firestore-backed room lists. The section comes from the
 * fragment arguments written by newInstance. For the public section, setupRecyclerView builds the
 * lists as soon as the view exists. For the private section, they are built on first visibility,
 * and each page request from the presenter becomes a query through PagedQueryFlow and then a new
 * RoomsListAdapter. onDestroyView stops every list's listener and swaps in an empty ConcatAdapter,
 * so a recreated view builds its lists again.
 */
package com.zenratra.battleme.section.messenger

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.zenratra.battleme.R
import com.zenratra.battleme.section.feed.view.LinearLayoutManagerWrapper
import com.zenratra.battleme.section.main.MainTabActivity
import com.zenratra.battleme.section.messenger.section.MessengerSection
import com.zenratra.battleme.util.notification.UserUpdatesHelper
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.model.messenger.firestore.MessengerUser
import com.zenratra.battleme.v2.model.messenger.firestore.Room
import com.zenratra.battleme.v2.model.messenger.firestore.getPersonalOtherUserId
import com.zenratra.battleme.v2.ui.view.RecyclerViewWithEmptyView
import com.zenratra.battleme.v2.model.messenger.firestore.isMeJoined
import kotlinx.coroutines.flow.catch
import unnamed.AppSettings2
import unnamed.Logger
import unnamed.LayoutListItemGetMoreRoomBinding
import unnamed.MessengerHelper
import unnamed.MessengerRoomsPresenterImpl
import unnamed.GetMoreRoomAdapter
import unnamed.RoomsHeaderAdapter
import unnamed.RoomsViewModel
import kotlinx.coroutines.flow.filterNotNull
import unnamed.ServerConfig
import unnamed.AnalyticsEvents
import unnamed.SessionLimits
import unnamed.isSameDay
import unnamed.plusMonths
import unnamed.suggestedRoomsQuery

class RoomsPageFragment : BaseFragment() {

    /**
     * In the private section this header is the first child added. Pages are always inserted at
     * size - 1, so it stays the last child while pages pile up before it in load order.
     */
    private val messengerHelper by lazy { RoomsHeaderAdapter() }
    /**
     * Parsed from the enum name that newInstance stores under ARG_ROOM_TYPE.
     */
    private val section by lazy {
        MessengerSection.parse(arguments?.getString(ARG_ROOM_TYPE))
    }

    /**
     * This is a var because onDestroyView replaces it. setupRecyclerView attaches whichever
     * instance is current when the view is created.
     */
    private var concatAdapter = ConcatAdapter()
    /**
     * The store comes from this fragment itself, through ViewModelStoreProvider and
     * FragmentProvider, so the view model is scoped to the fragment.
     */
    private val viewModel by createViewModelLazy(
        RoomsViewModel::class,
        ViewModelStoreProvider(FragmentProvider(this))
    )

    override fun onPageHidden() {
        super.onPageHidden()
        if (section == MessengerSection.PRIVATE) {
            UserUpdatesHelper.updateUnreadMessages(updateRooms = true)
        }
    }

    override fun onPageVisible(firstTime: Boolean) {
        super.onPageVisible(firstTime)

        if (section == MessengerSection.PRIVATE) {
            if (lifecycleActivity is MainTabActivity) {
                UserUpdatesHelper.updateUnreadMessages(
                    updateRooms = true
                )
            }
            // The private lists are built once per view, only when the adapter set is still empty
            // and the user is logged in. createPrivateAdapter calls requireView, so this needs the
            // view to exist already.
            if (concatAdapter.adapters.isEmpty() && AppSettings2.isLoggedIn()) {
                createPrivateAdapter(concatAdapter)
            }
        }
    }

    /**
     * Inside RoomsMainActivity the base center text is used. Anywhere else only the
     * includedProgressRooms view is shown, and the text arguments are ignored.
     */
    override fun showCenterText(vararg textInCenter: String) {
        if (lifecycleActivity is RoomsMainActivity) {
            super.showCenterText(*textInCenter)
        } else if (isAdded) {
            requireView().findViewById<View>(R.id.includedProgressRooms).isVisible = true
        }
    }

    override fun hideProgress() {
        super.hideProgress()
        if (isAdded) {
            requireView().findViewById<View>(R.id.includedProgressRooms).isVisible = false
        }
    }

    private fun createPrivateAdapter(
        concatAdapter: ConcatAdapter
    ) {
        // Every page adapter captures this flag, so the analytics event is sent once per build, on
        // the first data change of whichever page reports first.
        var firstRun = true
        showCenterText()

        concatAdapter.addAdapter(messengerHelper)
        // Any user update redraws the whole concatenated list, because room rows show user data
        // fetched through updateUser.
        viewModel.usersUpdates().collectFlow {
            concatAdapter.notifyDataSetChanged()
        }

        // Init config
        val firstPage: Pair<Timestamp?, Int> = null to ServerConfig.instance.privateChatsPageDays()

        // Init presenter
        val presenter = MessengerRoomsPresenterImpl.create(
            requireView().findViewById<RecyclerViewWithEmptyView>(R.id.rvChatsList),
            firstPage
        )
        // The first request has no timestamp, so its window ends now and spans
        // privateChatsPageDays days.
        presenter.requestPage(firstPage)

        val query = presenter.pageRequests().filterNotNull()

        // An exception here ends collection. onPageLoaded still runs, but no later page requests
        // become adapters.
        PagedQueryFlow(query).catch {
            presenter.onPageLoaded()
        }.collectFlow { (query, lastMessageCreatedAt, daysCount) ->
            var isFirstLoad = true
            // Each page gets its own adapter. Here lastMessageCreatedAt is the window's lower
            // bound from PagedQueryFlow, and isFirstLoad is kept separately for each page.
            val privateRooms = object : RoomsListAdapter(
                null,
                query,
                lastMessageCreatedAt,
                ::updateUser,
            ) {
                override fun onError(e: FirebaseFirestoreException) {
                    super.onError(e)
                    hideProgress()
                }

                override fun onDataChanged() {
                    super.onDataChanged()
                    hideProgress()

                    if (firstRun) {
                        AnalyticsEvents.onPrivateRoomsLoaded(
                            0,
                            daysCount,
                            snapshots.size
                        )
                        firstRun = false
                    }

                    // This is the oldest date private history may reach: a date saved earlier in
                    // SessionLimits, or 36 months before now.
                    val lastInterval = SessionLimits.privateChatsHistoryStart
                        ?: plusMonths(
                            Timestamp.now(),
                            -36
                        )

                    // Paging stops once this page's lower bound lands on the same day as that
                    // limit.
                    val datesIsEquals = isSameDay(lastInterval, lastMessageCreatedAt)

                    Logger.debug("---->  last =  $datesIsEquals lt = ${lastMessageCreatedAt.toDate()}")
                    Logger.debug("-------> ${itemCount} ${lastCreatedAt?.toDate()}")

                    // Only the first data set of each page decides how to continue paging
                    if (isFirstLoad) {
                        isFirstLoad = false
                        // The next window ends where this one began and is longer. For example,
                        // with 30 page days and 2 next-page weeks, successive spans are 30, 44, 58
                        // days.
                        val nextPage = lastMessageCreatedAt to
                                daysCount + (7 * ServerConfig.instance.privateChatsNextPageWeeks()).toInt()

                        // There are three outcomes. On reaching the history limit, paging ends. A
                        // page with rows re-arms the scroll trigger, then fetches at once if the
                        // list is still short or waits for scrolling if it is not. An empty page
                        // fetches the next one immediately.
                        when {
                            datesIsEquals -> {
                                presenter.onEndReached()
                                val roomsAdapters = concatAdapter.adapters.toList().filterIsInstance<RoomsListAdapter>()
                                val chosenAdapter = roomsAdapters.firstOrNull { item -> item.itemCount > 0 }
                                // The date comes from the first page adapter that has rows, or
                                // from the last page adapter when none has rows. Saving it in
                                // SessionLimits makes later onDataChanged calls use it as the
                                // limit.
                                val headerDate = chosenAdapter?.lastCreatedAt ?: roomsAdapters.last().lastCreatedAt

                                SessionLimits.privateChatsHistoryStart = headerDate
                                messengerHelper.setVisible(false)
                            }
                            itemCount > 0 -> {
                                presenter.scrollTrigger().reset()
                                presenter.scrollTrigger().attach()

                                // This counts room rows only, excluding the header. Fewer than 10
                                // means the screen probably cannot be scrolled to trigger the next
                                // page, so the request is made directly.
                                if (concatAdapter.itemCount - messengerHelper.itemCount < 10) {
                                    presenter.requestPage(nextPage)
                                } else {
                                    presenter.setNextPage(
                                        nextPage,
                                        datesIsEquals
                                    )
                                }
                            }
                            else -> presenter.requestPage(nextPage)
                        }
                    }

                    // This runs on every data change of the page, not only the first.
                    presenter.onPageLoaded()
                }
            }

            // Insert the new page before the last adapter
            concatAdapter.addAdapter(concatAdapter.adapters.size - 1, privateRooms)

            // The header appears once the list holds more than two rows in total.
            if (concatAdapter.itemCount > 2) {
                messengerHelper.setVisible(true)
            }
        }
    }

    /**
     * The public tab starts with official rooms, then public rooms the user belongs to, then a
     * get-more footer. Suggested lists are appended only while the whole list stays short.
     */
    private fun createPublicAdapter(concatAdapter: ConcatAdapter) {
        showCenterText()

        // These are official public rooms for the user's region, ordered by priority and then
        // recency, capped at 40.
        val channelsQueryOfficial = MessengerHelper.Reference.rooms()
            .whereIn(
                "type", listOf(
                    "channel",
                    "groupPublic",
                    "broadcast"
                )
            )
            .whereEqualTo("region", AppSettings2.region())
            .whereEqualTo("contentType", "official")
            .whereEqualTo("visibility", "public")
            .orderBy("priority", Query.Direction.DESCENDING)
            .orderBy("lastMessage.createdAt", Query.Direction.DESCENDING)
            .limit(40)

        val officialRoomsListAdapter = RoomsListAdapter(null, channelsQueryOfficial)

        // These are public rooms whose member ids include the user, ordered the same way, capped
        // at 50.
        val channelsQueryYouTube = MessengerHelper.Reference.rooms()
            .whereIn(
                "type", listOf(
                    "channel",
                    "groupPublic",
                    "broadcast"
                )
            )
            .whereArrayContains("usersMeta.ids", "${AppSettings2.userId()}")
            .whereEqualTo("visibility", "public")
            .orderBy("priority", Query.Direction.DESCENDING)
            .orderBy("lastMessage.createdAt", Query.Direction.DESCENDING)
            .limit(50)

        val youtubeRoomsListAdapter = RoomsListAdapter(null, channelsQueryYouTube)

        val getMoreAdapter = GetMoreRoomAdapter(
            LayoutListItemGetMoreRoomBinding::inflate,
        )

        // The query and adapter are created only when first read, so this list costs nothing until
        // it is needed.
        val lazyOtherRoomsAdapter = lazy {
            FilteredRoomsAdapter(
                RoomsListAdapter(null, suggestedRoomsQuery(false))
            )
        }

        // The first suggested list. When its data still leaves fewer than footer + 5 rows, it
        // appends the other suggested list once, with indexOf preventing duplicates.
        val mainQueryDelegate = lazy {
            FilteredRoomsAdapter(
                object : RoomsListAdapter(null, suggestedRoomsQuery(true)) {
                    override fun onDataChanged() {
                        if (concatAdapter.itemCount < getMoreAdapter.itemCount + 5) {
                            if (concatAdapter.adapters.indexOf(lazyOtherRoomsAdapter.value) == -1) {
                                concatAdapter.addAdapter(lazyOtherRoomsAdapter.value)
                            }
                        }
                    }
                }
            )
        }

        // Every change in any child hides the progress view and appends the main suggested list
        // once while rows number fewer than footer + 5. The footer is shown only when a suggested
        // list has rows.
        concatAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                hideProgress()

                if (concatAdapter.itemCount < getMoreAdapter.itemCount + 5) {
                    if (concatAdapter.adapters.indexOf(mainQueryDelegate.value) == -1) {
                        concatAdapter.addAdapter(mainQueryDelegate.value)
                    }
                }

                val visible = if (mainQueryDelegate.value.itemCount > 0 && mainQueryDelegate.isInitialized()) {
                    true
                } else if (lazyOtherRoomsAdapter.value.itemCount > 0 && lazyOtherRoomsAdapter.isInitialized()) {
                    true
                } else {
                    false
                }
                getMoreAdapter.setVisible(visible)
            }

            // All range events go to onChanged, so partial updates refresh the footer and the
            // suggestions just as full changes do.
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

        // The observer is registered before these adds, so insertions from the child lists reach
        // it.
        concatAdapter.addAdapter(officialRoomsListAdapter)
        concatAdapter.addAdapter(youtubeRoomsListAdapter)
        concatAdapter.addAdapter(getMoreAdapter)
    }

    private fun setupRecyclerView() {
        with(requireView().findViewById<RecyclerViewWithEmptyView>(R.id.rvChatsList)) {
            layoutManager = LinearLayoutManagerWrapper(lifecycleActivity)
            // The empty-state text depends on the section; only PUBLIC and PRIVATE have a text
            // resource.
            val btnTextId = when (section) {
                MessengerSection.PUBLIC -> R.string.empty_text_messenger_no_channels
                MessengerSection.PRIVATE -> R.string.empty_text_messenger_no_private
                else -> 0
            }

            val emptyTextView = requireView().findViewById<TextView>(R.id.tvEmptyView).also { emptyView ->
                emptyView.setText(btnTextId)
                emptyView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    R.drawable.ic_messenger_room_empty,
                    0,
                    0
                )
            }

            adapter = concatAdapter
            setEmptyView(emptyTextView)

            // Public lists are built here. Private lists wait for onPageVisible, which also checks
            // login.
            if (section != MessengerSection.PRIVATE) {
                createPublicAdapter(concatAdapter)
            }
        }
    }

    /**
     * Given to each private page adapter, this resolves the other participant of a personal room
     * through the view model.
     */
    private fun updateUser(room: Room): MessengerUser {
        return viewModel.getMessengerUser(room.getPersonalOtherUserId(), room)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_rooms_page, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Each Firestore-backed list stops listening, including lists wrapped by
        // FilteredRoomsAdapter, so no snapshot callbacks reach adapters of a destroyed view.
        concatAdapter.adapters.forEach { adapter ->
            if (adapter is RoomsListAdapter) {
                adapter.stopListening()
            }
            if (adapter is FilteredRoomsAdapter) {
                adapter.delegated.stopListening()
            }
        }
        // A recreated view starts again from a fresh, empty adapter set.
        concatAdapter = ConcatAdapter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
    }

    /**
     * Every range callback is routed into onChanged. The base onChanged throws, so subclasses must
     * override it.
     */
    open class RoomsDataObserver : RecyclerView.AdapterDataObserver() {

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

        override fun onChanged() {
            throw NullPointerException()
        }
    }

    /**
     * Show non joined rooms
     */
    class FilteredRoomsAdapter(
        val delegated: RoomsListAdapter
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * These are indices into delegated.snapshots of rooms the user has not joined. They are
         * rebuilt completely on every change of the delegate.
         */
        val positions: MutableList<Int> = mutableListOf()

        init {
            // For example, snapshots [joined, not joined, not joined] give positions [1, 2], an
            // item count of 2, and row 0 bound to snapshot 1.
            delegated.registerAdapterDataObserver(object : RoomsDataObserver() {
                override fun onChanged() {
                    positions.clear()
                    val positions = delegated.snapshots.mapIndexed { index, item -> index to item }
                        .filter { !it.second.isMeJoined() }
                        .map { it.first }
                        .toMutableList()

                    this@FilteredRoomsAdapter.positions.addAll(positions)
                    this@FilteredRoomsAdapter.notifyDataSetChanged()
                }
            })
        }

        /**
         * Binding, creation and view types are all passed to the delegate, with each row mapped to
         * its snapshot index through positions.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            delegated.onBindViewHolder(holder, positions[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return delegated.onCreateViewHolder(parent, viewType)
        }

        override fun getItemCount(): Int {
            return positions.size
        }

        override fun getItemViewType(position: Int): Int {
            return delegated.getItemViewType(positions[position])
        }
    }

    companion object {

        private const val ARG_ROOM_TYPE = "ARG_ROOM_TYPE"

        /**
         * The section's enum name is stored as a string; section parses it back lazily.
         */
        fun newInstance(section: MessengerSection): RoomsPageFragment {
            return RoomsPageFragment().apply {
                arguments = Bundle().apply {
                    putString(Companion.ARG_ROOM_TYPE, section.name)
                }
            }
        }
    }
}
