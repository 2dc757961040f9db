/*
 * Lists users matching a typed query so one can be picked for a chat, with search and paging
 * turned on and a loading footer shown on the adapter. Each page request asks the web API for a
 * slice. The slice starts at offset zero on refresh, or otherwise at the number of items already
 * in the adapter, and the reply goes to the callback supplied by the base list fragment. Picking a
 * user through the transition path does not open a profile: it sets the picked user id as the
 * activity's OK result and finishes the activity. Views found by id are memoized in a map that is
 * emptied when the view is destroyed.
 */
package com.zenratra.battleme.fragment.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.zenratra.battleme.R;
import com.zenratra.battleme.fragment.users.list.SearchableUsersListFragment;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.rest.RestResource;
import com.zenratra.battleme.v2.model.rest.response.GetListUsersResponse;
import com.zenratra.battleme.v2.rest.WebApiManager;

import java.util.HashMap;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.ProfileNavigator;
import unnamed.UsersListAdapter;

public class CreateChatSearchFragment extends SearchableUsersListFragment<GetListUsersResponse> {
    public static final Factory FACTORY = new Factory();

    public static final class Factory {
        public Factory() {
        }

        public final CreateChatSearchFragment createFragment() {
            return new CreateChatSearchFragment();
        }
    }

    @Override
    public void requestUsers(int limit, boolean refresh, boolean listScrolledOnTheEnd, MutableLiveData<RestResource<List<User>>> listData, ApiCallback<GetListUsersResponse> callback, String query) {
        // Appending continues after what is already shown: with 20 items loaded, a non-refresh
        // call asks for offset 20, while a refresh starts again from 0.
        int offset = refresh ? 0 : getAdapter().getItemCount();
        // A null query is sent as an empty string; the group-chat and exact-match flags are both
        // false here but are read through overridable methods.
        WebApiManager.getWebApi().searchUsers(query == null?"":query, offset, limit, CreateChatSearchFragment.this.isGroupChat(), CreateChatSearchFragment.this.isExactMatch()).enqueue(callback);
    }

    @Override
    public void openUserProfile(User user) {
        ProfileNavigator.openProfile(getLifecycleActivity(), user.getUserId(), user);
    }

    @Override
    public void openUserProfileWithTransition(User user, View sharedElementView) {
        if (isAdded()) {
            Intent intent = new Intent();
            // Result code -1 is Activity.RESULT_OK, so the screen that started this activity for a
            // result gets the chosen user id under this extra.
            intent.putExtra("EXTRA_SELECTED_USER_ID", user.getUserId());
            Activity activity = getLifecycleActivity();
            if (activity != null) {
                activity.setResult(-1, intent);
            }

            activity = getLifecycleActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public int getSearchHintRes() {
        return R.string.create_chat_search_hint;
    }

    @Override
    public boolean isPaginationEnabled() {
        return true;
    }

    @Override
    public boolean isSearchEnabled() {
        return true;
    }

    @Override
    public void setupAdapterListeners(UsersListAdapter adapter) {
        super.setupAdapterListeners(adapter);
        adapter.setShowLoadingFooter(true);
    }

    @Override
    public void clearCachedViews() {
        HashMap cache = this.viewCache5;
        if (cache != null) {
            cache.clear();
        }
    }

    public boolean isGroupChat() {
        return false;
    }

    public boolean isExactMatch() {
        return false;
    }



    /**
     * Maps a view id to the view found under the current root; it is created lazily and emptied
     * when the view is destroyed, so views from an old layout are not returned.
     */
    public HashMap viewCache5;

    @Override
    public View findCachedView(int resId) {
        if (this.viewCache5 == null) {
            this.viewCache5 = new HashMap();
        }

        HashMap cache = this.viewCache5;
        View cachedView = (View)cache.get(resId);
        // A null lookup result is stored too, but a null entry looks the same as a miss, so the
        // next call searches the layout again.
        if (cachedView == null) {
            View rootView = this.getView();
            // Before the view exists or after it is destroyed there is nothing to search, so null
            // is returned and nothing is cached.
            if (rootView == null) {
                return null;
            }

            cachedView = rootView.findViewById(resId);
            cache.put(resId, cachedView);
        }

        return cachedView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCachedViews();
    }
}
