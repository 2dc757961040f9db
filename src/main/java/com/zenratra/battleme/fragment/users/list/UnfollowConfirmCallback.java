/*
 * Runs once the unfollow dialog opened by FollowClickListener is confirmed, setting the stored
 * user to unfollowed through that listener's fragment and adapter. The boolean argument is not
 * used.
 */
package com.zenratra.battleme.fragment.users.list;

import com.zenratra.battleme.v2.model.User;

import unnamed.ConfirmCallback;

public final class UnfollowConfirmCallback implements ConfirmCallback {
    public final FollowClickListener listener;
    public final User user;

    @Override
    public void onConfirmed(boolean z) {
        this.listener.fragment.setFollowState(this.listener.adapter, this.user, false);
    }

    public UnfollowConfirmCallback(FollowClickListener followClickListener, User user) {
        super();
        this.listener = followClickListener;
        this.user = user;
    }
}
