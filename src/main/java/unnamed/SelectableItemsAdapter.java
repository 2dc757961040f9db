/*
 * Static helpers only; the class has no instances. updateFollow forwards to
 * ContinueHelper.updateFollowState with a null payload and mask 4. The $default form ignores its
 * payload, mask and marker and does the same.
 */
package unnamed;

import com.zenratra.battleme.v2.model.User;

/** Follow state of a user in a user list: hands on to ContinueHelper. */
public final class SelectableItemsAdapter {
    private SelectableItemsAdapter() {
    }

    public static void updateFollow(UsersListAdapter adapter, User user, boolean isFollowed) {
        ContinueHelper.updateFollowState(adapter, user, isFollowed, null, 4, null);
    }

    public static void updateFollow$default(UsersListAdapter adapter, User user, boolean isFollowed, Object payload, int mask, Object marker) {
        updateFollow(adapter, user, isFollowed);
    }
}
