/*
 * Turns a tap on a user row's follow control into a follow change. A selected view means the user
 * is already followed, so unfollowing first goes through a confirmation dialog. An unselected view
 * calls the fragment's setFollowState at once, with the adapter this listener was built with.
 */
package com.zenratra.battleme.fragment.users.list;

import android.view.View;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.model.User;

import unnamed.BeatItemListener;
import unnamed.DialogHelper;
import kotlin.jvm.internal.Intrinsics;
import unnamed.UsersListAdapter;

public final class FollowClickListener<T> implements BeatItemListener {
    public final UserListFragment fragment;
    public final UsersListAdapter adapter;

    @Override
    public void onItemClick(View view, Object obj) {
        handleClick(view, (User) obj);
    }

    public final void handleClick(View view, User user) {
        // The view's selected state is read as the current follow state, and the request is for
        // its opposite.
        boolean follow = !view.isSelected();
        if (!follow) {
            DialogHelper.showConfirmDialog(fragment.getContext(), R.string.unfollow_suggest, R.string.action_user_unfollow, R.string.cancel, new UnfollowConfirmCallback(this, user));
        } else {
            UserListFragment fragment = this.fragment;
            UsersListAdapter adapter = this.adapter;
            Intrinsics.checkNotNullExpressionValue(user, "user");
            fragment.setFollowState(adapter, user, follow);
        }
    }

    public FollowClickListener(UserListFragment fragment, UsersListAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }
}
