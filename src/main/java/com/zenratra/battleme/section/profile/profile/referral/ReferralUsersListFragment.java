/*
 * Shows a paged list of referred users that is driven by ReferralUsersViewModel. onCreateView
 * obtains the view model and subscribes to its users and refreshing LiveData. onViewCreated then
 * builds the RecyclerView and the generate-link button, and each time the page becomes visible it
 * asks for a refresh. When the scroll listener asks for more, a page is requested with the current
 * item count as its offset, gated by isLoading and hasMoreData. Each users result resets those
 * flags and hands the list to the adapter. The generate-link button shares a referral link, and so
 * can the info dialog from the menu item; the progress indicator stays up until link creation
 * calls back.
 */
package com.zenratra.battleme.section.profile.profile.referral;

import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.model.ReferralUser;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.rest.RestResource;
import com.zenratra.battleme.v2.ui.view.RecyclerViewWithEmptyView;

import java.util.HashMap;
import java.util.List;

import unnamed.BeatItemListener;
import unnamed.ConfirmCallback;
import unnamed.DialogHelper;
import unnamed.ErrorUtils;
import unnamed.LoadMoreCallback;
import unnamed.LoadMoreScrollListener;
import kotlin.jvm.functions.Function1;
import unnamed.MarginItemDecoration;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ProfileNavigator;
import kotlin.Unit;
import unnamed.ReferralLinkHelper;
import unnamed.ReferralUsersAdapter;
import unnamed.ReferralUsersViewModel;
import unnamed.ResourceHelper;
import io.branch.referral.BranchError;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.collections.CollectionsKt;

public final class ReferralUsersListFragment extends BaseFragment {
    public HashMap _$_findViewCache;
    /**
     * Stays true until a result arrives with a size other than 30; together with isLoading it
     * decides canLoadMore.
     */
    public boolean hasMoreData = true;
    /**
     * Set when a page request starts and cleared only in updateUserSection, so canLoadMore returns
     * false while a request is pending.
     */
    public boolean isLoading;
    public ReferralUsersAdapter usersAdapter;
    public ReferralUsersViewModel viewModel;

    public static final boolean getHasMoreData(ReferralUsersListFragment data) {
        return data.hasMoreData;
    }

    public static final boolean isLoading(ReferralUsersListFragment data) {
        return data.isLoading;
    }

    /**
     * These getters throw UninitializedPropertyAccessException when read before setupRecyclerView
     * or observeViewModel has assigned the field.
     */
    public static final ReferralUsersAdapter getUsersAdapter(ReferralUsersListFragment data) {
        ReferralUsersAdapter adapter = data.usersAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("usersAdapter");
        }
        return adapter;
    }

    public static final ReferralUsersViewModel getViewModel(ReferralUsersListFragment data) {
        ReferralUsersViewModel vm = data.viewModel;
        if (vm == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        return vm;
    }

    /**
     * This forwarder and the two below let the listener and reference classes call the instance
     * methods.
     */
    public static final void onLoadMoreRequested(ReferralUsersListFragment data) {
        data.loadNextPage();
    }

    public static final void invokeShareClicked(ReferralUsersListFragment data, View replacement) {
        data.onShareClicked(replacement);
    }

    public static final void onUsersUpdated(ReferralUsersListFragment data, RestResource restResource) {
        data.updateUserSection(restResource);
    }

    // Default-argument bridge: bit 0 of the mask means the view argument was omitted.
    public static void onShareClicked$default(ReferralUsersListFragment data, View consumer, int interfaces, Object position) {
        data.onShareClicked((interfaces & 1) != 0 ? null : consumer);
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    /**
     * While the fragment has no view, before onCreateView returns or after onDestroyView, this
     * returns null and caches nothing.
     */
    public View _$_findCachedViewById(int index) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View v = (View) this._$_findViewCache.get(index);
        if (null == v) {
            v = getView();
            if (null == v) {
                return null;
            } else {
                v = v.findViewById(index);
                this._$_findViewCache.put(index, v);
                return v;
            }
        } else {
            return v;
        }
    }

    public final CharSequence getReferralInfoText() {
        SpannableString spannableString = new SpannableString(ResourceHelper.getText(R.string.referral_info_text));
        // The alignment span covers the whole text, so it is centered both in the empty view and
        // in the info dialog.
        spannableString.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, spannableString.length(), 18);
        return spannableString;
    }

    public final void loadNextPage() {
        // For example, with 30 users already shown the request uses offset 30, and canLoadMore
        // stays false until the result arrives.
        isLoading = true;
        ReferralUsersViewModel vm = this.viewModel;
        if (vm == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        ReferralUsersAdapter adapter = this.usersAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("usersAdapter");
        }
        // The number of users already shown is the offset of the next page.
        vm.loadUsers(adapter.getDataCount());
        ((RecyclerViewWithEmptyView) _$_findCachedViewById(R.id.rvReferralUsers)).post(new Runnable() {
            @Override
            public final void run() {
                ReferralUsersListFragment.getUsersAdapter(ReferralUsersListFragment.this).setLoading(true);
            }
        });
    }

    /**
     * Observers are tied to the view lifecycle, so they stop when the view is destroyed and are
     * attached again on each onCreateView.
     */
    public final <T> void observeData(LiveData<T> liveData, Function1<? super T, Unit> p1) {
        liveData.observe(getViewLifecycleOwner(), new CallbackObserver<>(p1));
    }

    public final void observeViewModel() {
        ReferralUsersViewModel viewModel2 = (ReferralUsersViewModel) BaseFragment.obtainViewModel(this, ReferralUsersViewModel.class, null, getLifecycleActivity(), null, 10, null);
        // This reference is bound to this fragment and forwards every users result to
        // updateUserSection; a null resource would fail the parameter check, but CallbackObserver
        // drops nulls first.
        final class UpdateUserSectionReference extends FunctionReferenceImpl implements Function1 {

            public UpdateUserSectionReference(ReferralUsersListFragment data) {
                super(1, data, ReferralUsersListFragment.class, "updateUserSection", "updateUserSection(Lcom/zenratra/battleme/v2/model/rest/RestResource;)V", 0);
            }

            public final void invoke(RestResource<? extends List<ReferralUser>> restResourceListClass) {
                Intrinsics.checkNotNullParameter(restResourceListClass, "p1");
                ReferralUsersListFragment.onUsersUpdated((ReferralUsersListFragment) receiver, restResourceListClass);
            }

            @Override
            public Object invoke(Object consumer) {
                invoke((RestResource) consumer);
                return Unit.INSTANCE;
            }
        }
        observeData(viewModel2.getUsers(), new UpdateUserSectionReference(this));
        final class RefreshingLambda extends Lambda implements Function1 {

            public RefreshingLambda() {
                super(1);
            }

            /**
             * Keeps the swipe layout's spinner in step with the view model's refreshing flag.
             */
            public final void invoke(Boolean refreshing) {
                SwipeRefreshLayout layout = (SwipeRefreshLayout) ReferralUsersListFragment.this._$_findCachedViewById(R.id.swipeRefreshLayout);
                Intrinsics.checkNotNullExpressionValue(layout, "swipeRefreshLayout");
                Intrinsics.checkNotNullExpressionValue(refreshing, "it");
                layout.setRefreshing(refreshing);
            }

            @Override
            public Object invoke(Object consumer) {
                invoke((Boolean) consumer);
                return Unit.INSTANCE;
            }
        }
        observeData(viewModel2.getRefreshing(), new RefreshingLambda());
        // Assigned only after both observers are attached; onViewCreated, onOptionsItemSelected
        // and onPageVisible read this field and throw if onCreateView has not run.
        this.viewModel = viewModel2;
    }

    public final void onShareClicked(View replacement) {
        // The listener hides progress on every callback, whether it carries a link or an error.
        showProgress();
        ReferralLinkHelper.shareReferralLink$default(ReferralLinkHelper.INSTANCE, getLifecycleActivity(), false, new io.branch.referral.Branch.BranchLinkCreateListener() {
            @Override
            public final void onLinkCreate(String s, BranchError error) {
                ReferralUsersListFragment.this.hideProgress();
            }
        }, 2, null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_referrals, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle instance) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.onCreateView(inflater, group, instance);
        observeViewModel();
        return inflater.inflate(R.layout.fragment_referral_users_list, group, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Only action_referrals is handled here, and returning true marks it as consumed; every
        // other item goes to the default handling.
        if (R.id.action_referrals != item.getItemId()) {
            return super.onOptionsItemSelected(item);
        }
        // The button label is invite_verb when the user may invite and otherwise the fixed
        // resource id passed here; onClosed ignores its flag, so any close it reports starts
        // sharing whenever canInvite holds.
        DialogHelper.showInfoDialog(getLifecycleActivity(), ResourceHelper.getString(R.string.referrals_title), getReferralInfoText(), getViewModel(this).canInvite() ? R.string.invite_verb : 17039370, 0, 0, new ConfirmCallback() {
            @Override
            public void onClosed(boolean isLoading) {
                if (ReferralUsersListFragment.getViewModel(ReferralUsersListFragment.this).canInvite()) {
                    ReferralUsersListFragment.onShareClicked$default(ReferralUsersListFragment.this, null, 1, null);
                }
            }
        });
        return true;
    }

    @Override
    public void onViewCreated(View consumer, Bundle holder) {
        Intrinsics.checkNotNullParameter(consumer, "view");
        super.onViewCreated(consumer, holder);
        // Must run first, because it creates usersAdapter, which later page requests and results
        // use.
        setupRecyclerView();
        SwipeRefreshLayout loading = (SwipeRefreshLayout) _$_findCachedViewById(R.id.swipeRefreshLayout);
        Intrinsics.checkNotNullExpressionValue(loading, "swipeRefreshLayout");
        // Pulling to refresh is turned off, so the spinner follows only the view model's
        // refreshing flag.
        loading.setEnabled(false);
        // Taps on the generate-link text reach onShareClicked through this reference and
        // ClickCallbackListener.
        final class ShareClickReference extends FunctionReferenceImpl implements Function1 {

            public ShareClickReference(ReferralUsersListFragment interfaces) {
                super(1, interfaces, ReferralUsersListFragment.class, "onShareClicked", "onShareClicked(Landroid/view/View;)V", 0);
            }

            public final void invoke(View view) {
                ReferralUsersListFragment.invokeShareClicked((ReferralUsersListFragment) receiver, view);
            }

            @Override
            public Object invoke(Object consumer) {
                invoke((View) consumer);
                return Unit.INSTANCE;
            }
        }
        ((TextView) _$_findCachedViewById(R.id.tvGenerateLink)).setOnClickListener(new ClickCallbackListener(new ShareClickReference(this)));
        setEmptyText();
        ReferralUsersViewModel vm = this.viewModel;
        if (vm == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        // Users who cannot invite get no generate-link button, but its click listener stays
        // attached.
        if (!vm.canInvite()) {
            TextView emptyGroup = (TextView) _$_findCachedViewById(R.id.tvGenerateLink);
            Intrinsics.checkNotNullExpressionValue(emptyGroup, "tvGenerateLink");
            emptyGroup.setVisibility(View.GONE);
        }
    }

    public final void setEmptyText() {
        TextView emptyGroup = (TextView) _$_findCachedViewById(R.id.tvEmptyView);
        Intrinsics.checkNotNullExpressionValue(emptyGroup, "tvEmptyView");
        emptyGroup.setText(getReferralInfoText());
    }

    public final void setupRecyclerView() {
        // A new adapter is made for each created view; a tapped item is treated as a User and its
        // profile is opened.
        ReferralUsersAdapter invoke = new ReferralUsersAdapter();
        invoke.setOnItemClickListener(new BeatItemListener() {
            @Override
            public void onItemClick(View consumer, Object holder) {
                ProfileNavigator.openProfile(ReferralUsersListFragment.this.getLifecycleActivity(), (User) holder);
            }
        });
        this.usersAdapter = invoke;
        RecyclerViewWithEmptyView vwe = (RecyclerViewWithEmptyView) _$_findCachedViewById(R.id.rvReferralUsers);
        Intrinsics.checkNotNullExpressionValue(vwe, "rvReferralUsers");
        // A vertical list that is not reversed.
        vwe.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
        RecyclerViewWithEmptyView data = (RecyclerViewWithEmptyView) _$_findCachedViewById(R.id.rvReferralUsers);
        Intrinsics.checkNotNullExpressionValue(data, "rvReferralUsers");
        data.setAdapter(getUsersAdapter(this));
        ((RecyclerViewWithEmptyView) _$_findCachedViewById(R.id.rvReferralUsers)).setEmptyView((Group) _$_findCachedViewById(R.id.emptyGroup));
        ((RecyclerViewWithEmptyView) _$_findCachedViewById(R.id.rvReferralUsers)).addItemDecoration(new MarginItemDecoration(getLifecycleActivity(), R.dimen.margin_medium, 0, R.dimen.margin_small, false, 0, 52, null));
        ((RecyclerViewWithEmptyView) _$_findCachedViewById(R.id.rvReferralUsers)).addOnScrollListener(new LoadMoreScrollListener(new LoadMoreCallback() {
            @Override
            public boolean canLoadMore() {
                return (ReferralUsersListFragment.getHasMoreData(ReferralUsersListFragment.this)) && !ReferralUsersListFragment.isLoading(ReferralUsersListFragment.this);
            }

            @Override
            public boolean isRefreshing() {
                // Reports false whatever state the swipe layout is in.
                return false;
            }

            @Override
            public void onLoadMore() {
                ReferralUsersListFragment.onLoadMoreRequested(ReferralUsersListFragment.this);
            }

            @Override
            public void onScrollReset() {
            }
        }));
    }

    public final void updateUserSection(RestResource<? extends List<ReferralUser>> restResource) {
        // loading stays false and is used both for isLoading and as the other outcome of
        // hasMoreData: a result of 30 users keeps paging on, while 12 users, or an error with no
        // data, ends it.
        boolean loading = false;
        if (!restResource.isSuccessful()) {
            // The error is shown but processing goes on, so a failed result still clears isLoading
            // and the adapter's loading state, and null data becomes an empty list.
            ErrorUtils.showError$default(restResource.getError(), 0, 2, null);
        }
        List<ReferralUser> users = restResource.getData();
        if (users == null) {
            users = CollectionsKt.emptyList();
        }
        ReferralUsersAdapter adapter = this.usersAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("usersAdapter");
        }
        adapter.setLoading(false);
        isLoading = loading;
        // A full page of 30 users means more may follow.
        hasMoreData = users.size() == 30 ? true : loading;
        ReferralUsersAdapter currentAdapter = this.usersAdapter;
        if (currentAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("usersAdapter");
        }
        currentAdapter.setItems(users, true);
    }

    @Override
    public void onPageVisible(boolean isVisible) {
        super.onPageVisible(isVisible);
        // Each time the page becomes visible the view model is asked to refresh; calling this
        // before observeViewModel has run throws.
        if (isVisible) {
            ReferralUsersViewModel vm = this.viewModel;
            if (vm == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            }
            vm.refresh();
        }
    }
}
