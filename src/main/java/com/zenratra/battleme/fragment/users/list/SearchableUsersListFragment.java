/*
 * Base fragment for a paged, optionally searchable list of users, where a subclass supplies the
 * network request in requestUsers. loadData wires each request to a fresh LiveData whose observer
 * hands the users to the adapter or shows the error, then ends the loading state. The first page
 * loads whenever the page becomes visible and on each newly submitted search. After that, the
 * scroll listener from onViewCreated asks for more through refreshData until a short page sets
 * endReached. onCreateView must run before onViewCreated, because the lazily found search field
 * depends on the search stub it inflates.
 */
package com.zenratra.battleme.fragment.users.list;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.base.BillingFragment;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.rest.RestResource;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.ui.view.RecyclerViewWithEmptyView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.AndroidUtils;
import unnamed.BeatItemListener;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.ErrorUtils;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.ListResponse;
import unnamed.PaginationCallbacks;
import unnamed.PaginationScrollListener;
import unnamed.SearchCallback;
import unnamed.SearchTextWatcher;
import kotlin.Unit;
import unnamed.UserNavigationHelper;
import unnamed.UsersListAdapter;

public abstract class SearchableUsersListFragment<ResponseType extends ListResponse>
        extends BillingFragment implements SearchCallback {

    /**
     * Used both as the number of users asked for per request and as the threshold in showUsers: a
     * reply with fewer users than this marks the end of the list.
     */
    private static final int DEFAULT_PAGE_SIZE = 20;

    /**
     * Created on first use by calling createAdapter, so a subclass override decides the adapter
     * type. The same adapter then stays with the fragment instance, also across view recreation.
     */
    public final Lazy adapterLazy = LazyKt.lazy(new AdapterProvider());

    /**
     * Resolved once from the inflated search container. If it is read before onCreateView inflates
     * that container, or when search is off, the cached result is null.
     */
    public final Lazy searchEditTextLazy = LazyKt.lazy(new SearchEditTextProvider());

    public int headerLayoutRes;
    public View headerView;

    /**
     * True while a silent page load started by refreshData is in flight; canLoadMore refuses
     * further pages until finishLoading clears it.
     */
    public boolean refreshing;

    /**
     * Set by showUsers when the last reply held fewer users than were requested, which stops the
     * scroll listener from asking for more.
     */
    public boolean endReached;
    public View searchContainer;
    public final boolean loadMoreEnabled = true;
    public boolean searchEnabled;

    public String emptyText;

    /**
     * The last query accepted by updateSearchQuery; refreshData reuses it, so later pages stay
     * within the same search.
     */
    public String searchQuery = "";

    public final int searchHintRes = R.string.search_users;

    public boolean fullScreenLoading;

    public final int searchLayoutRes = R.layout.layout_user_search_default;

    public final int searchEditTextId = R.id.etSearchUsers;

    /**
     * LiveData of the latest request. Its observers are removed before a new request starts and
     * when loading finishes, so a late reply to an older request is not applied.
     */
    public LiveData<RestResource<List<User>>> pendingResult;
    /**
     * Id-to-view cache for findCachedView, created on the first lookup and emptied in
     * onDestroyView.
     */
    public HashMap viewCache4;

    static {
        new Companion(null);
    }

    @Override
    public void clearCachedViews() {
        HashMap hashMap = this.viewCache4;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public boolean isFullScreenLoading() {
        return this.fullScreenLoading;
    }

    public boolean isSearchEnabled() {
        return this.searchEnabled;
    }

    public final void loadData(int count, boolean reload, boolean silent, String searchQuery) {
        // Detaching the previous request's observer first means a slower earlier reply cannot
        // overwrite the newest one.
        LiveData<RestResource<List<User>>> liveData = this.pendingResult;
        if (liveData != null) {
            liveData.removeObservers(this);
        }
        showLoadingIfNotSilent(silent);
        MutableLiveData mutableLiveData = new MutableLiveData();
        // The observer passes silent and count on to showUsers, or shows the error when the
        // resource or its data is null; either way it then ends the loading state.
        mutableLiveData.observe(this, new Observer() {
            public final void handleResource(RestResource<? extends List<? extends User>> restResource) {
                List users = restResource == null ? null : (List) restResource.getData();
                if (users != null) {
                    appendUsers(SearchableUsersListFragment.this, users, silent, count);
                } else {
                    ErrorUtils.showError(restResource == null ? null : restResource.getError(), 0, 2, null);
                }
                finishLoading(silent);
            }

            @Override
            public void onChanged(Object obj) {
                handleResource((RestResource<? extends List<User>>) obj);
            }
        });
        this.pendingResult = mutableLiveData;
        // requestUsers gets a callback from createResponseCallback that writes into this same
        // LiveData, which is how replies reach the observer above.
        requestUsers(count, reload, silent, mutableLiveData, createResponseCallback(mutableLiveData), searchQuery);
    }

    /**
     * Serves pagination. It marks refreshing so the scroll listener stops asking, then loads 20
     * users silently with reload false and the stored query. A task posted to the list then turns
     * on the adapter's loading-more state on the UI thread. finishLoading(true) later clears both.
     */
    public final void refreshData() {
        this.refreshing = true;
        loadData(DEFAULT_PAGE_SIZE, false, true, this.searchQuery);
        ((RecyclerViewWithEmptyView) findCachedView(R.id.rvUsers)).post (new Runnable() {
            @Override
            public final void run() {
                SearchableUsersListFragment.this.getAdapter().setLoadingMore(true);
            }
        });
    }

    /**
     * Subclasses start the request here. The callback's onSuccess and onError write into result,
     * which feeds the observer set up in loadData. searchQuery is null when the page has just
     * become visible.
     */
    public abstract void requestUsers(int count, boolean reload, boolean silent,
                                         MutableLiveData<RestResource<List<User>>> result,
                                         ApiCallback<ResponseType> callback, String searchQuery);

    /**
     * Turns a response into the users to show. A null response gives null, which the observer then
     * treats as an error.
     */
    public List<User> extractItems(ResponseType responseType) {
        return responseType == null ? null : responseType.getItems();
    }

    /**
     * Hook called after a successful reply has been posted to the LiveData; empty in the base
     * class.
     */
    public void onDataLoaded(ResponseType responseType) {
    }

    public void openUserProfile(User user) {
		Intrinsics.checkNotNullParameter(user, "user");
        if (isAdded()) {
            UserNavigationHelper.openProfile(getContext(), user);
        }
    }

	/**
	 * Hook for the row's action click; the base class only checks its arguments.
	 */
	public void onUserSecondaryAction(View view, User user) {
		Intrinsics.checkNotNullParameter(view, "view");
		Intrinsics.checkNotNullParameter(user, "user");
	}

    /**
     * Uses the row's ivIcon as the shared element of the transition. Without a row view or that
     * icon it opens the profile plainly, and nothing happens while the fragment is detached.
     */
    public void openUserProfileWithTransition(User user, View view) {
		Intrinsics.checkNotNullParameter(user, "user");
        if (isAdded()) {
            View findViewById = view == null ? null : view.findViewById(R.id.ivIcon);
            if (findViewById == null) {
                UserNavigationHelper.openProfile(getLifecycleActivity(), user);
            } else
                UserNavigationHelper.openProfileWithTransition(getLifecycleActivity(), user, findViewById);
        }
    }

    /**
     * endReached is set even when the fragment is detached. Example: asking for 20 and getting 12
     * sets it true, while getting exactly 20 leaves it false, so one more request is made and may
     * come back empty. A silent load with no users leaves the adapter untouched, while a
     * non-silent empty list still goes to updateUsers.
     */
    public final void showUsers(List<? extends User> list, boolean z, int i) {
        endReached = list.size() < i;
        if (isAdded()) {
            if (z && list.isEmpty())
                return;
            getAdapter().updateUsers(list, z);
        }
    }

    /**
     * Runs after every reply, success or error. refreshing is cleared only for silent loads, the
     * only kind refreshData starts.
     */
    public final void finishLoading(boolean z) {
        LiveData<RestResource<List<User>>> liveData = this.pendingResult;
        if (liveData != null) {
            liveData.removeObservers(this);
        }
        getAdapter().setLoadingMore(false);
        if (z) {
            refreshing = false;
        }
        hideProgress();
    }

    /**
     * Repeating the current query does nothing, and Intrinsics.areEqual also counts two nulls as
     * equal. A new query reloads the first page visibly.
     */
    public final void updateSearchQuery(String str) {
        if (Intrinsics.areEqual(str, searchQuery)) {
            return;
        }
        searchQuery = str;
        loadData(DEFAULT_PAGE_SIZE, true, false, str);
    }

    @Override
    public void showCenterText(String... strArr) {
		Intrinsics.checkNotNullParameter(strArr, "textInCenter");
        // In full-screen loading mode the includedProgress overlay is shown instead of the base
        // center text, and the given text goes unused.
        if (isFullScreenLoading()) {
            if (isAdded()) {
                View includedProgress = findCachedView(R.id.includedProgress);
				Intrinsics.checkNotNullExpressionValue(includedProgress, "includedProgress");
                includedProgress.setVisibility(View.VISIBLE);
            }
        } else {
            super.showCenterText(Arrays.copyOf(strArr, strArr.length));
        }
    }

    @Override
    public void hideProgress() {
        // Also hides the includedProgress overlay, so both loading modes end here.
        super.hideProgress();
        if (isAdded()) {
            View hide = findCachedView(R.id.includedProgress);
			Intrinsics.checkNotNullExpressionValue(hide, "includedProgress");
            hide.setVisibility(View.GONE);
        }
    }

    public final void showLoadingIfNotSilent(boolean z) {
        // Silent loads keep the current list on screen with no loading indicator.
        if (!z)
            showCenterText();
    }

    @Override
    public void onPageVisible(boolean visible) {
        super.onPageVisible(visible);
        // Each time the page becomes visible, the first page is reloaded visibly with a null
        // query.
        if (visible) {
            loadData(DEFAULT_PAGE_SIZE, true, false, null);
        }
    }

    @Override
    public void onSearchTextSubmitted(String str) {
		Intrinsics.checkNotNullParameter(str, "searchText");
        // Search runs only on submit, and only while the fragment is attached.
        if (isAdded()) {
            updateSearchQuery(str);
        }
    }

    @Override
    public void onSearchTextChanged(String str) {
		Intrinsics.checkNotNullParameter(str, "newText");
        // Typed changes start no load; only onSearchTextSubmitted does.
        isAdded();
    }

    /**
     * Returns null when the fragment has no view. A miss looks the id up in the root view and
     * stores the result; a stored null is looked up again next time. UserListFragment overrides
     * this with its own map.
     */
    public View findCachedView(int id) {
        if (this.viewCache4 == null) {
            this.viewCache4 = new HashMap();
        }
        View view = (View) this.viewCache4.get(id);
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(id);
            this.viewCache4.put(id, view);
        }
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the shared list layout and fills the optional stubs: the search stub only when
        // search is on and a layout is set, and the header stub whenever getHeaderLayoutRes is
        // nonzero.
        View fragmentView =  inflater.inflate(R.layout.fragment_user_list_page, container, false);
        if (isSearchEnabled() && getSearchLayoutRes() != 0) {
			Intrinsics.checkNotNullExpressionValue(fragmentView, "view");
            ViewStub searchStub = fragmentView.findViewById(R.id.stubContainerSearch);
            searchStub.setLayoutResource(getSearchLayoutRes());
            this.searchContainer = searchStub.inflate();
        }
        if (getHeaderLayoutRes() != 0) {
			Intrinsics.checkNotNullExpressionValue(fragmentView, "view");
            ViewStub headerStub = fragmentView.findViewById(R.id.stubContainerHeader);
            headerStub.setLayoutResource(getHeaderLayoutRes());
            this.headerView = headerStub.inflate();
        }
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache drops references into the destroyed view tree, so later lookups
        // search the new one.
        clearCachedViews();
    }

    public UsersListAdapter createAdapter() {
        return new UsersListAdapter();
    }

    @Override
    public void onViewCreated(View fragmentView, Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(fragmentView, "view");
        super.onViewCreated(fragmentView, savedInstanceState);
        // The first call here also creates the adapter through adapterLazy.
        setupAdapterListeners(getAdapter());
        String emptyText = getEmptyText();
        // Without empty text, the list gets no empty view.
        if (emptyText != null) {
            TextView emptyTextView = (TextView) findCachedView(R.id.tvEmptyView);
			Intrinsics.checkNotNullExpressionValue(emptyTextView, "tvEmptyView");
            emptyTextView.setText(emptyText);
            ((RecyclerViewWithEmptyView) findCachedView(R.id.rvUsers)).setEmptyView((TextView) findCachedView(R.id.tvEmptyView));
        }
		RecyclerViewWithEmptyView rvUsers = (RecyclerViewWithEmptyView) findCachedView(R.id.rvUsers);
		Intrinsics.checkNotNullExpressionValue(rvUsers, "rvUsers");
		rvUsers.setLayoutManager(new LinearLayoutManager(getLifecycleActivity(), LinearLayoutManager.VERTICAL, false));
		RecyclerViewWithEmptyView rvUsers2 = (RecyclerViewWithEmptyView) findCachedView(R.id.rvUsers);
		Intrinsics.checkNotNullExpressionValue(rvUsers2, "rvUsers");
		rvUsers2.setAdapter(getAdapter());
        Drawable drawable = AndroidUtils.getDrawable(R.drawable.shape_divider_default);
        // The divider is added only when the drawable resolves.
        if (drawable != null) {
            DividerItemDecoration divider = new DividerItemDecoration(getLifecycleActivity(), DividerItemDecoration.VERTICAL);
            divider.setDrawable(drawable);
            ((RecyclerViewWithEmptyView) findCachedView(R.id.rvUsers)).addItemDecoration(divider);
        }
        ((RecyclerViewWithEmptyView) findCachedView(R.id.rvUsers)).addOnScrollListener(new PaginationScrollListener(new PaginationCallbacks() {
            @Override
            public boolean canLoadPrevious() {
                return false;
            }

            @Override
            public boolean canLoadMore() {
                return isPaginationEnabled()
                        && !SearchableUsersListFragment.isEndReached(SearchableUsersListFragment.this)
                        && !SearchableUsersListFragment.isRefreshing(SearchableUsersListFragment.this);
            }

            @Override
            public void loadMore() {
                SearchableUsersListFragment.loadNextPage(SearchableUsersListFragment.this);
            }

            @Override
            public void loadPrevious() {

            }
        }));
        // Present only if onCreateView inflated a search layout containing an EditText with
        // getSearchEditTextId. The watcher reports submitted and changed text back to this
        // fragment.
        EditText searchEditText = getSearchEditText();
        if (searchEditText != null) {
            searchEditText.setVisibility(View.VISIBLE);
            searchEditText.setHint(getSearchHintRes());
            new SearchTextWatcher(searchEditText, 0, false, 6, null).setSearchCallback(this);
			Unit unit = Unit.INSTANCE;
        }
    }

    /**
     * Wires three row clicks: primary opens the profile with the icon transition, secondary opens
     * it plainly, and the action click goes to onUserSecondaryAction. Each listener casts the item
     * to User and ignores null items.
     */
    public void setupAdapterListeners(UsersListAdapter adapter) {
		Intrinsics.checkNotNullParameter(adapter, "adapter");
        adapter.setOnPrimaryClickListener(new BeatItemListener() {
            public final void onPrimaryClick(View view, User user) {
                if (user != null)
                    openUserProfileWithTransition(user, view);
            }

            @Override
            public void onItemClick(View view, Object obj) {
                onPrimaryClick(view, (User) obj);
            }
        });
        adapter.setOnSecondaryClickListener(new BeatItemListener() {
            public final void onSecondaryClick(View view, User user) {
                if (user != null)
                    openUserProfile(user);
            }

            @Override
            public void onItemClick(View view, Object obj) {
                onSecondaryClick(view, (User) obj);
            }
        });
        adapter.setOnActionClickListener(new BeatItemListener() {
            public final void onActionClick(View view, User user) {
                if (user != null)
                    onUserSecondaryAction(view, user);
            }

            @Override
            public void onItemClick(View view, Object obj) {
                onActionClick(view, (User) obj);
            }
        });
    }

    public final UsersListAdapter getAdapter() {
        return (UsersListAdapter) adapterLazy.getValue();
    }

    public int getHeaderLayoutRes() {
        return headerLayoutRes;
    }

    public final View getHeaderView() {
        return this.headerView;
    }

    public int getSearchLayoutRes() {
        return searchLayoutRes;
    }

    public final View getSearchContainer() {
        return this.searchContainer;
    }

    public boolean isPaginationEnabled() {
        return loadMoreEnabled;
    }

    public String getEmptyText() {
        return emptyText;
    }

    public int getSearchHintRes() {
        return searchHintRes;
    }

    public final EditText getSearchEditText() {
        return (EditText) searchEditTextLazy.getValue();
    }

    public int getSearchEditTextId() {
        return searchEditTextId;
    }

    /**
     * Turns the API callback into values on the given LiveData. Success posts the extracted items
     * and then calls onDataLoaded, while an error posts null data with the error for the observer
     * to show. When the call finishes, cancelled or not, the fragment's observers on that LiveData
     * are removed.
     */
    public ApiCallback<ResponseType> createResponseCallback(final MutableLiveData<RestResource<List<User>>> mutableLiveData) {
		Intrinsics.checkNotNullParameter(mutableLiveData, "data");
        return new ApiCallback<ResponseType>() {
            @Override
            public void onFinished(boolean cancelled) {
                mutableLiveData.removeObservers(SearchableUsersListFragment.this);
            }

            @Override
            public void onError(ErrorResponse errorResponse, Throwable th) {
                mutableLiveData.setValue(new RestResource<>(null, errorResponse));
            }

            @Override
            public void onSuccess(ResponseType responsetype, ApiResponse<ResponseType> apiResponse) {
				Intrinsics.checkNotNullParameter(apiResponse, "response");
                mutableLiveData.setValue(new RestResource<>(extractItems(responsetype), null));
                onDataLoaded(responsetype);
            }
        };
    }

    /**
     * Static accessors used by the anonymous pagination callbacks and the loadData observer.
     */
    public static final boolean isEndReached(SearchableUsersListFragment<?> searchableUsersListFragment) {
        return searchableUsersListFragment.endReached;
    }

    public static final boolean isRefreshing(SearchableUsersListFragment<?> searchableUsersListFragment) {
        return searchableUsersListFragment.refreshing;
    }

    public static final void loadNextPage(SearchableUsersListFragment<?> searchableUsersListFragment) {
        searchableUsersListFragment.refreshData();
    }

    public static final void appendUsers(SearchableUsersListFragment<?> searchableUsersListFragment, List list, boolean z, int i) {
        searchableUsersListFragment.showUsers(list, z, i);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Supplies adapterLazy; calling the overridable createAdapter here leaves the choice of
     * adapter to the subclass.
     */
    private final class AdapterProvider extends Lambda<UsersListAdapter> implements Function0<UsersListAdapter> {
        public AdapterProvider() {
            super(0);
        }

        @Override
        public final UsersListAdapter invoke() {
            return createAdapter();
        }
    }

    private final class SearchEditTextProvider extends Lambda<EditText> implements Function0<EditText> {
        public SearchEditTextProvider() {
            super(0);
        }

        @Override
        public final EditText invoke() {
            // Yields null when there is no search container or the view with that id is not an
            // EditText.
            View view = getSearchContainer();
            EditText editText = null;
            View findViewById = view == null ? null : view.findViewById(getSearchEditTextId());
            if (findViewById instanceof EditText) {
                editText = (EditText) findViewById;
            }
            return editText;
        }
    }
}
