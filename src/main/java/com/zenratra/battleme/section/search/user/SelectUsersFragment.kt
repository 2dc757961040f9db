/*
 * Shows a searchable list of users inside a collapsible app bar and hands the chosen users back to
 * the hosting activity as its result. Text typed in the SearchView is trimmed and debounced
 * through a main-thread Handler before SelectUsersViewModel.search runs. The view model's users
 * LiveData feeds the UserAdapter, and resourceState toggles the progress indicator. When
 * singleSelection or selectionMode is set, a click adds the user to adapter.items, which is copied
 * into a horizontal SelectedUsersAdapter strip and unlocks the app bar; otherwise a click finishes
 * at once with that one user. setupViewModel runs in onCreateView but setupAdapters runs only in
 * onViewCreated, so the observers rely on LiveData not delivering until the view lifecycle is
 * started.
 */
package com.zenratra.battleme.section.search.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.SearchView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.section.feed.view.LinearLayoutManagerWrapper
import com.zenratra.battleme.v2.base.BaseActivity
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.rest.Status
import com.zenratra.battleme.v2.ui.misc.BlockableAppBarBehavior
import kotlinx.android.synthetic.main.fragment_select_users.*
import kotlinx.android.synthetic.main.fragment_select_users.view.*
import unnamed.AndroidUtils
import unnamed.BeatItemListener
import unnamed.DiscoveryDivider
import unnamed.ProfileNavigator
import unnamed.ResourceHelper
import unnamed.SelectUsersViewModel
import unnamed.SelectedUsersAdapter
import unnamed.ToastHelper
import unnamed.UserAdapter

/**
 * Fragment for reuse by allowing the user to select a user, then returning the selected user(s).
 */
class SelectUsersFragment : BaseFragment() {

    /**
     * Assigned by setupViewModel during onCreateView; being lateinit, any search through it before
     * then would throw.
     */
    private lateinit var viewModel: SelectUsersViewModel
    /**
     * Besides showing search results, its items serve as the current selection: they are counted
     * against maxUsers, copied into selectedAdapter and returned by submitSelection. Set only in
     * setupAdapters.
     */
    lateinit var adapter: UserAdapter
        private set

    /**
     * Backs the horizontal rvUsersSelected strip; it gets a fresh copy of adapter.items after each
     * addSelectedUser call, and clicking an entry there routes back through addSelectedUser.
     */
    private var selectedAdapter: SelectedUsersAdapter? = null

    /**
     * Factory used by setupAdapters, which attaches the click listeners and the scroll-reset
     * observer to whatever it returns.
     */
    open fun createAdapter() = UserAdapter()

    private var appBarBehavior: BlockableAppBarBehavior? = null
    /**
     * False until the first users delivery, so the observer restores the selection only once.
     */
    private var dataLoaded: Boolean = false

    /**
     * Layout for an optional header inside the app bar; 0 leaves the stub uninflated.
     */
    @LayoutRes
    open val appBarHeaderLayoutRes: Int = 0

    private var appBarHeaderView: View? = null

    /**
     * Returning null skips adding a divider to rvUsers.
     */
    open fun createItemDecoration(): RecyclerView.ItemDecoration? = DiscoveryDivider(getLifecycleActivity(), R.dimen.divider_discovery_size, R.dimen.divider_discovery_size)

    /**
     * Like appBarHeaderLayoutRes but for the stub above the content; 0 means none.
     */
    @LayoutRes
    open val contentHeaderLayoutRes: Int = 0

    private var contentHeaderView: View? = null

    open val title = ResourceHelper.getString(R.string.title_users)

    /**
     * Compared by equality with the selection size in addSelectedUser; -1 can never equal a size,
     * so by default there is no limit.
     */
    open val maxUsers = -1

    /**
     * Either this or selectionMode turns clicks into building a selection and shows the Done
     * action instead of returning the clicked user at once.
     */
    open val singleSelection: Boolean = false

    /**
     * Mutable counterpart of singleSelection with the same effect on clicks, the Done action and
     * submitSelection.
     */
    open var selectionMode: Boolean = false

    /**
     * Last trimmed search text, empty once the field is cleared; it is searched again whenever the
     * page becomes visible.
     */
    private var query: String = ""

    /**
     * Used only for the search debounce here; each keystroke clears its earlier pending searches,
     * and onDestroyView clears it as well.
     */
    val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    override fun onPageVisible(visible: Boolean) {
        super.onPageVisible(visible)
        if (visible) {
            // Re-runs the current query so the list is refreshed each time the page is shown.
            viewModel.search(query)
        }
    }

    /**
     * With user null and neither selection flag set, listOfNotNull yields an empty list, so
     * finishWithResult just closes the activity without setting a result.
     */
    fun submitSelection(user: User? = null) {
        if (!isAdded) {
            return
        }

        // Without multiple selection only the clicked User is returned
        val users =
            if (singleSelection || selectionMode)
                adapter.items
            else
                listOfNotNull(user)

        finishWithResult(users)
    }

    /**
     * In selection mode the Done action later submits the whole selection; otherwise this click
     * ends the screen.
     */
    open fun onUserClicked(user: User) {
        if (singleSelection || selectionMode) {
            // Selects this User in the selectedAdapter
            addSelectedUser(user)
        } else {
            // Submit selected User
            submitSelection(user)
        }
    }

    private fun addSelectedUser(user: User) {
        // Prevents User from being added if max number of Users are already in adapter
        val size = adapter.items.size
        // A user already among the items passes even at the limit. Example: with maxUsers 3 and
        // three users selected, clicking a fourth shows the toast and returns, while clicking one
        // of the three goes on to addItem.
        if (size == maxUsers && !adapter.items.contains(user)) {
            ToastHelper.show("Reached max of users - $maxUsers", false)
            return
        }

        adapter.addItem(user)
        AndroidUtils.hideKeyboard(searchView)

        // Update selectedAdapter
        val items: ArrayList<User> = ArrayList(adapter.items.toList())
        selectedAdapter?.submitList(items)
        // Scrolls the strip to its start only when the count grew; the scroll is posted to a later
        // main-thread pass, and the isAdded check drops it if the fragment left in the meantime.
        if(size < items.size){
            rvUsersSelected.post {
                if (!isAdded) return@post
                rvUsersSelected.smoothScrollToPosition(0)
            }
        }

        // The app bar follows the selection: expanded and draggable while any user is selected,
        // collapsed and locked when none is.
        val showSelectedUsers = items.isNotEmpty()
        appBarLayoutInner.setExpanded(showSelectedUsers, true)
        appBarBehavior?.setScrollable(showSelectedUsers)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.actions_select_users, menu)
    }

    /**
     * The view model and its observers are set up before inflating; each ViewStub is inflated only
     * when its layout resource is non-zero, and the inflated view is kept in its header field.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        setupViewModel()

        val view = inflater.inflate(R.layout.fragment_select_users, container, false)

        if (appBarHeaderLayoutRes != 0) {
            view.stubContainerAppBarHeader.layoutResource = appBarHeaderLayoutRes
            appBarHeaderView = view.stubContainerAppBarHeader.inflate()
        }
        if (contentHeaderLayoutRes != 0) {
            view.stubContainerContentHeader.layoutResource = contentHeaderLayoutRes
            contentHeaderView = view.stubContainerContentHeader.inflate()
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops a pending debounced search so it cannot run after the view is gone.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_done -> {
                submitSelection()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Done is shown only when clicks build a selection; otherwise a row click already submits.
        menu.findItem(R.id.action_done)?.isVisible = singleSelection || selectionMode
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbarAndAppBar()
    }

    /**
     * Row clicks go to onUserClicked, and profile clicks open that user's profile; any item move
     * reported by the adapter scrolls rvUsers back to the top.
     */
    private fun setupAdapters() {
        adapter = createAdapter().apply {
            setOnItemClickListener(object : BeatItemListener<User> {
                override fun onItemClick(view: View?, item: User) = onUserClicked(item)
            })
            setOnProfileClickListener(object : BeatItemListener<User> {
                override fun onItemClick(view: View?, item: User) = ProfileNavigator.openProfile(getLifecycleActivity(), item.userId, item)
            })

            // Reset scroll to top when filter changes
            registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                    if (isAdded) {
                        rvUsers?.scrollToPosition(0)
                    }
                }
            })
        }
        rvUsers.layoutManager = LinearLayoutManagerWrapper(getLifecycleActivity())
        rvUsers.adapter = adapter

        val itemDecoration = createItemDecoration()
        if (itemDecoration != null) {
            rvUsers.addItemDecoration(itemDecoration)
        }

        selectedAdapter = SelectedUsersAdapter().apply {
            setOnItemClickListener(object : BeatItemListener<User> {
                override fun onItemClick(view: View?, item: User) = addSelectedUser(item)
            })
        }
        rvUsersSelected.layoutManager = LinearLayoutManagerWrapper(getLifecycleActivity(), RecyclerView.HORIZONTAL, false)
        rvUsersSelected.adapter = selectedAdapter
    }

    private fun setupSearchView() {
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Every keystroke is forwarded; returning false keeps SearchView's default handling,
            // and submit adds nothing since searching already follows the text.
            override fun onQueryTextChange(newText: String): Boolean {
                onSearchTextChanged(newText)
                return false
            }

            override fun onQueryTextSubmit(query: String) = false
        })
    }

    open fun finishWithResult(users: List<User>) {
        if (users.isNotEmpty()) {
            val intent = Intent()
            intent.putParcelableArrayListExtra("EXTRA_SELECTED_USERS", ArrayList(users))
            intent.putExtra("EXTRA_SINGLE_SELECTION", singleSelection)
            getLifecycleActivity()?.setResult(Activity.RESULT_OK, intent)
        }
        getLifecycleActivity()?.finish()
    }

    private fun onSearchTextChanged(text: String) {
        val trimmedText = text.trim()

        val oldQueryLength = query.length
        // Example: with query "ab", the field becoming "  " gives 0 < 2, so query becomes empty
        // and an empty search is scheduled; clearing an already empty query returns here.
        if (trimmedText.length < 1) {
            query = ""
            // Nothing to reload if the query was already empty
            if (trimmedText.length >= oldQueryLength) {
                return
            }
        } else {
            query = trimmedText
        }

        // Cancels the earlier pending search, so typing "a", "ab" and "abc" within 500 ms sends
        // only one search, for "abc".
        handler.removeCallbacksAndMessages(null)

        // Delay the actual call to avoid redundant requests
        if (isAdded) {
            handler.postDelayed({
                // Checked again when the delayed search fires, since the fragment may have
                // detached during the delay.
                if (isAdded) {
                    viewModel.search(query)
                }
            }, 500L)
        }
    }

    /**
     * Runs from onViewCreated, once the layout views exist.
     */
    private fun setupToolbarAndAppBar() {
        // Set up toolbar
        (getLifecycleActivity() as? BaseActivity)?.run {
            setSupportActionBar(toolbar)

            supportActionBar?.run {
                setTitle(this@SelectUsersFragment.title)
                setDisplayHomeAsUpEnabled(true)
            }
        }

        // Set behavior so AppBar is only expanded when there are selected users
        appBarLayoutInner.setExpanded(false, false)
        // A behavior of any other type leaves appBarBehavior null, and the later setScrollable
        // calls are skipped.
        appBarBehavior = (appBarLayoutInner.layoutParams as CoordinatorLayout.LayoutParams).behavior as? BlockableAppBarBehavior
        appBarBehavior?.setScrollable(false)

        setupSearchView()
        setupAdapters()
    }

    private fun setupViewModel() {
        viewModel = obtainViewModel(SelectUsersViewModel::class.java).apply {
            users.observe(viewLifecycleOwner, Observer { dataResource ->
                // Remember whether this is the first data load
                val firstLoad = !dataLoaded
                dataLoaded = true

                // Save the currently selected Users before the adapter data is updated
                val selectedUsers = adapter.items

                // Update adapter data
                adapter.submitList(dataResource)

                // Reselect previously selected users after adapter is updated
                if (firstLoad) {
                    // Only on the first delivery, each held user is passed through addSelectedUser
                    // on a later pass, which refreshes the strip, the limit check and the app bar
                    // state.
                    rvUsers.post {
                        if (isAdded) {
                            selectedUsers.forEach {
                                addSelectedUser(it)
                            }
                        }
                    }
                }

                // Reset scroll to top when filter changes
                rvUsers.post {
                    if (isAdded) {
                        rvUsers.scrollToPosition(0)
                    }
                }
            })

            resourceState.observe(viewLifecycleOwner, Observer { state ->
                // Show/hide progress accordingly
                if (state.status == Status.RUNNING) {
                    showProgress()
                } else {
                    hideProgress()
                }
            })
        }
    }

    companion object
}
