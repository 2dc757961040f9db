/*
 * Shows the pending requests to join one crew and lets the user accept or decline each one. The
 * crew uid comes from the fragment arguments written by Factory.newInstanceWithUid and is read
 * lazily the first time a request is made. requestUsers loads pages of requests through
 * WebApiManager. Tapping one of the two row action icons calls respondToRequest, which sends the
 * accept or decline call, removes the row when it succeeds and asks a CrewSectionListener parent
 * to switch section. Looked-up child views are kept in viewCache until onDestroyView clears it.
 */
package com.zenratra.battleme.section.crew.section;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.zenratra.battleme.R;
import com.zenratra.battleme.fragment.users.list.SearchableUsersListFragment;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.crew.CrewSection;
import com.zenratra.battleme.v2.model.rest.RestResource;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.model.rest.response.GetListUsersResponse;
import com.zenratra.battleme.v2.rest.WebApiManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.CrewSectionListener;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.ErrorUtils;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.ResourceHelper;
import kotlin.Unit;
import unnamed.UsersListAdapter;

/**
 * Фрагмент вкладки заявок на вступление в команду (Requests)
 */
public final class CrewRequestsPageFragment extends SearchableUsersListFragment<GetListUsersResponse> {
    /**
     * Shared factory; callers create instances through it so the crew uid ends up in the arguments
     * bundle.
     */
    @NotNull
    public static final Factory FACTORY = new Factory(null);
    /**
     * Maps a view id to the view found under the root view; findCachedView creates it on first use
     * and onDestroyView empties it so views from a destroyed layout are not reused.
     */
    public HashMap viewCache;
    /**
     * Defaults to false; isSearchEnabled returns it as is.
     */
    public boolean searchEnabled;
    /**
     * Holds the crew uid; it is computed on the first getCrewUid call, so the arguments must be
     * set before any request is made.
     */
    public final Lazy crewUidLazy;
    public final boolean emptyStateEnabled;
    public final String emptyText;
    public final boolean paginationEnabled;

    public static final class Factory {
        public Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final CrewRequestsPageFragment newInstance() {
            return new CrewRequestsPageFragment();
        }

        @NotNull
        public final CrewRequestsPageFragment newInstanceWithUid(@Nullable String str) {
            CrewRequestsPageFragment crewRequestsPageFragment = newInstance();
            Bundle bundle = new Bundle();
            bundle.putString("ARG_CREW_UID", str);
            crewRequestsPageFragment.setArguments(bundle);
            return crewRequestsPageFragment;
        }
    }

    public final class CrewUidProvider extends Lambda<String> implements Function0<String> {
        CrewUidProvider() {
            super(0);
        }

        @Override
        @NotNull
        public final String invoke() {
            // Returns "" when there are no arguments or no ARG_CREW_UID entry, so getCrewUid never
            // returns null.
            @Nullable Bundle arguments = CrewRequestsPageFragment.this.getArguments();
            @Nullable String string = null != arguments ? arguments.getString("ARG_CREW_UID", null) : null;
            return null != string ? string : "";
        }
    }

    public CrewRequestsPageFragment() {
        this.crewUidLazy = LazyKt.lazy(new CrewUidProvider());
        this.emptyStateEnabled = true;
        this.paginationEnabled = true;
        String emptyText = ResourceHelper.getString(R.string.crews_requests_empty_text);
        this.emptyText = emptyText;
    }

    public final String getCrewUid() {
        return (String) this.crewUidLazy.getValue();
    }

    /**
     * Shows progress, then sends the accept or decline call for this user to the current crew. The
     * same callback handles both calls: progress is hidden in onCompleted whatever the outcome,
     * and errors go to ErrorUtils.
     */
    public final void respondToRequest(@NotNull User user, boolean accept) {
        showProgress();
        ApiCallback<Unit> callback = new ApiCallback<Unit>() {
            @Override
            public void onCompleted(boolean interactive) {
                CrewRequestsPageFragment.this.hideProgress();
            }

            @Override
            public void onError(@Nullable ErrorResponse errorResponse, @Nullable Throwable th) {
                ErrorUtils.showError(errorResponse, 0, 2, null);
            }

            @Override
            public void onSuccess(Unit data, @NotNull ApiResponse<Unit> response) {
                Intrinsics.checkNotNullParameter(response, "response");
                // The row is removed only after the server confirms, so a failed call leaves the
                // request in the list.
                CrewRequestsPageFragment.this.getAdapter().removeUser(user);
                CrewSectionListener crewSectionListener = null;
                // Only a parent that implements CrewSectionListener is told; with any other
                // parent, or none, the section is left as it is.
                @Nullable Fragment parentFragment = CrewRequestsPageFragment.this.getParentFragment();
                if (!(parentFragment instanceof CrewSectionListener)) {
                    parentFragment = null;
                }
                if (parentFragment != null) {
                    crewSectionListener = (CrewSectionListener) parentFragment;
                }
                if (crewSectionListener != null) {
                    // Accepting moves the parent to the MEMBERS section, where the new member
                    // appears; declining passes null.
                    CrewSection section = accept ? CrewSection.MEMBERS : null;
                    crewSectionListener.selectSection(section);
                }
            }
        };
        if (accept) {
            WebApiManager.getWebApi().acceptCrewMember(getCrewUid(), user.getUserId()).enqueue(callback);
        } else {
            WebApiManager.getWebApi().declineCrewMember(getCrewUid(), user.getUserId()).enqueue(callback);
        }
    }

    @Override
    public void clearViewCache() {
        @Nullable HashMap hashMap = this.viewCache;
        if (null != hashMap) {
            hashMap.clear();
        }
    }

    @Override
    public boolean isFullScreenLoading() {
        return this.paginationEnabled;
    }

    @Override
    public boolean isSearchEnabled() {
        return this.searchEnabled;
    }

    @Override
    public void onUserSecondaryAction(@NotNull View view, @NotNull User user) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(user, "user");
        // The two ids match the icons set in setupAdapterListeners: ivAction shows the accept
        // icon, ivActionSecond the decline icon. Taps on other views are ignored.
        switch (view.getId()) {
            case R.id.ivAction:
                respondToRequest(user, true);
                break;
            case R.id.ivActionSecond:
                respondToRequest(user, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void requestUsers(int limit, boolean isInitial, boolean forceRefresh, @NotNull MutableLiveData<RestResource<List<User>>> data, @NotNull ApiCallback<GetListUsersResponse> callback, @Nullable String query) {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // The offset is 0 on the first load and otherwise the number of rows already in the
        // adapter; with 20 rows loaded, the next page starts at offset 20 and asks for limit more.
        WebApiManager.getWebApi().getCrewJoinRequests(getCrewUid(), (isInitial ? 0 : getAdapter().getUsersCount()), limit).enqueue(callback);
    }

    @Override
    public View findCachedView(int id) {
        HashMap hashMap = this.viewCache;
        if (hashMap == null) {
            hashMap = new HashMap();
            this.viewCache = hashMap;
        }

        // A miss is looked up under the current root view and stored; when there is no root view
        // yet, null is returned and nothing is cached.
        View cached = (View) hashMap.get(id);
        if (null == cached) {
            @Nullable View rootView = getView();
            if (null == rootView) {
                return null;
            }
            cached = rootView.findViewById(id);
            hashMap.put(id, cached);
        }
        return cached;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is cleared after the base class tears down the view, so later lookups search
        // the next layout.
        clearViewCache();
    }

    @Override
    public void setupAdapterListeners(@NotNull UsersListAdapter adapter) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        super.setupAdapterListeners(adapter);
        // Both action icons are shown on every row, accept on the first slot and decline on the
        // second, matching the ids handled in onUserSecondaryAction.
        adapter.setSecondActionVisible(true);
        adapter.setActionVisible(true);
        adapter.setActionIcon(R.drawable.ic_crew_member_accept);
        adapter.setSecondActionIcon(R.drawable.ic_crew_member_decline);
    }

    @Override
    public boolean isPaginationEnabled() {
        return this.emptyStateEnabled;
    }

    @Override
    public String getEmptyText() {
        return this.emptyText;
    }
}
