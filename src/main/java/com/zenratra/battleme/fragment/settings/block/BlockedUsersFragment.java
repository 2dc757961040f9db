/*
 * Lists the users the current user has blocked and lets them be unblocked, reusing the searchable
 * users list base class. requestUsers ignores paging and the filter and fetches the whole block
 * list for the stored user id, handing the base class's callback straight to the call. Each row
 * gets a close icon; its secondary action opens a confirmation dialog, and a positive answer calls
 * unblockUser. unblockUser shows progress, removes the user on the server, drops the user from the
 * adapter on success and hides progress in onComplete. Views are found through a map keyed by
 * resource id that is cleared in onDestroyView.
 */
package com.zenratra.battleme.fragment.settings.block;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.zenratra.battleme.R;
import com.zenratra.battleme.fragment.users.list.SearchableUsersListFragment;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.rest.RestResource;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.model.rest.response.GetListUsersResponse;
import com.zenratra.battleme.v2.rest.WebApiManager;

import java.util.HashMap;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.DialogHelper;
import unnamed.ConfirmCallback;
import unnamed.AppSettings2;
import unnamed.UsersListAdapter;
import unnamed.ErrorUtils;
import unnamed.ResourceHelper;

/**
 * Fragment for blocked user management
 */
public final class BlockedUsersFragment extends SearchableUsersListFragment<GetListUsersResponse> {

    public HashMap viewCache10;
    /**
     * Resolved once, when the fragment instance is constructed, so the string is fixed for this
     * instance.
     */
    public final String emptyText = ResourceHelper.getString(R.string.blocked_users_empty);
    /**
     * Like searchEnabled, this is never assigned in this class, so it stays at its default of
     * false.
     */
    public boolean paginationEnabled;
    public boolean searchEnabled;

    /**
     * Companion object for creating instances of BlockedUsersFragment
     */
    public static final Companion Companion5 = new Companion();

    @Override
    public boolean isPaginationEnabled() {
        return this.paginationEnabled;
    }

    @Override
    public boolean isSearchEnabled() {
        return this.searchEnabled;
    }

    @Override
    public String getEmptyText() {
        return this.emptyText;
    }

    @Override
    public void setupAdapterListeners(UsersListAdapter adapter) {
        super.setupAdapterListeners(adapter);
        // Sets the icon the adapter shows for each row's action; tapping it reaches
        // onUserSecondaryAction.
        adapter.setActionIcon(R.drawable.ic_close_gold);
    }

    @Override
    public void onUserSecondaryAction(View view, User user) {
        // Unblocking always goes through the confirmation dialog first, never straight to the
        // server.
        this.confirmUnblock(user);
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.clearCachedViews();
    }

    @Override
    public void clearCachedViews() {
        if (this.viewCache10 != null) {
            this.viewCache10.clear();
        }
    }

    /**
     * Same lazy cache as RegionFragment: a missing root returns null without caching, and a null
     * result is stored and looked up again next time.
     */
    @Override
    public View findCachedView(int resourceId) {
        if (this.viewCache10 == null) {
            this.viewCache10 = new HashMap();
        }
        View contentView = (View) this.viewCache10.get(Integer.valueOf(resourceId));
        if (contentView == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }

            contentView = rootView.findViewById(resourceId);
            this.viewCache10.put(Integer.valueOf(resourceId), contentView);
        }
        return contentView;
    }

    @Override
    public void requestUsers(int page, boolean showProgress, boolean showError, MutableLiveData<RestResource<List<User>>> data, ApiCallback<GetListUsersResponse> callback, String filter) {
        // page, showProgress, showError, data and filter are all ignored; every call fetches the
        // full block list of the user id stored in AppSettings2.
        WebApiManager.getApi().getUserBlockList(AppSettings2.instance.getUserId()).enqueue(callback);
    }

    public final void confirmUnblock(User user) {
        FragmentActivity activity = this.getLifecycleActivity();
        // The message is the unblock template filled with the user's display name, with yes and no
        // buttons.
        DialogHelper.showConfirmDialog(activity, ResourceHelper.getFormattedString(R.string.warn_unblock_user_template, user.getDisplayName()), R.string.yes_button, 0, R.string.no_button, new ConfirmCallback() {
            @Override
            public void onResult(boolean isPositive) {
                // The user is unblocked only when the positive button is pressed.
                if (isPositive) {
                    BlockedUsersFragment.this.unblockUser(user);
                }
            }
        });
    }

    public final void unblockUser(User user) {
        this.showProgress();
        // The blocker is the stored current user and the blocked one is the chosen user; progress
        // is shown before the call and hidden in onComplete.
        WebApiManager.getApi().removeUserFromBlockList(AppSettings2.instance.getUserId(), user.getUserId()).enqueue(new ApiCallback<Void>() {
            @Override
            public void onComplete(boolean isCallFinish) {
                BlockedUsersFragment.this.hideProgress();
            }

            @Override
            public void onError(ErrorResponse errorResponse, Throwable t) {
                ErrorUtils.showErrorWithDefaults(errorResponse, 0, 2, null);
            }

            @Override
            public void onSuccess(Void voidResponse, ApiResponse<Void> response) {
                // The adapter is touched only while attached, since the response can arrive after
                // the view is gone.
                if (BlockedUsersFragment.this.isAdded()) {
                    UsersListAdapter adapter = BlockedUsersFragment.this.getAdapter();
                    // The row is removed locally and the list is not fetched again.
                    adapter.removeUser(user);
                }
            }
        });
    }

    /**
     * Companion object for creating instances of BlockedUsersFragment
     */
    public static final class Companion {
        public Companion() {
        }

        /**
         * Returns a new fragment with no arguments set.
         */
        public final BlockedUsersFragment createInstance() {
            return new BlockedUsersFragment();
        }
    }
}
