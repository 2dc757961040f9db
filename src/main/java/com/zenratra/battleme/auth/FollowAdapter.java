/*
 * Makes the users list adapter read and write each row's follow state directly on the User object
 * at that position, casting every item to User.
 */
package com.zenratra.battleme.auth;

import com.zenratra.battleme.v2.model.User;

import kotlin.jvm.internal.Intrinsics;
import unnamed.UsersListAdapter;

public final class FollowAdapter extends UsersListAdapter {
    @Override
    public boolean isItemFollowed(int position) {
        Object item = getItem(position);
        // If getItem returns null, checkNotNull throws a NullPointerException, so the position
        // must hold a User.
        Intrinsics.checkNotNull(item);
        boolean result = ((User) item).isFollowed();
        return result;
    }

    @Override
    public void setItemFollowed(int position, boolean isFollowed) {
        Object item = getItem(position);
        Intrinsics.checkNotNull(item);
        ((User) item).setFollowed(isFollowed);
    }
}
