/*
 * Static helpers that forward to list adapter methods for following, choosing and redrawing items,
 * each doing nothing when the adapter is null. The $default forms accept the extra payload, mask
 * and marker arguments of a Kotlin default-argument call, drop them and hand the remaining
 * arguments to the plain method.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.zenratra.battleme.v2.model.User;

/**
 * Updates one item of a list adapter in place and redraws it (Kotlin extension functions of the
 * adapters, called from Java with their default-argument mask: the payload argument is unused
 * and may be left out with bit 8).
 */
public final class ContinueHelper {
    private ContinueHelper() {
    }

    /** Shows the user as followed (or not) in the list. */
    public static void updateFollowState(UsersListAdapter adapter, User user, boolean isFollowed, Object payload, int mask, Object marker) {
        if (adapter != null) {
            adapter.setUserFollowed(user, isFollowed);
        }
    }

    /**
     * Chooses the user in the list (a selecting list): in a multi-select list a second choice of
     * the same user takes it back; otherwise the choice replaces the former one.
     */
    public static void continueWithUser(UsersListAdapter adapter, User user, boolean isSelected) {
        if (adapter == null || user == null) {
            return;
        }
        // A second pick of an already chosen user in a multi-select list clears it: with
        // isSelected true, multi-select on and the user already selected, the user ends
        // unselected. In a single-select list the same call sets the user selected again, and
        // false always clears.
        if (isSelected && adapter.isMultiSelect() && adapter.isUserSelected(user)) {
            adapter.setUserSelected(user, false);
        } else {
            adapter.setUserSelected(user, isSelected);
        }
    }

    /**
     * mask and marker are not read, so every argument is passed on exactly as given.
     */
    public static void continueWithUser$default(UsersListAdapter adapter, User user, boolean isSelected, Object payload, int mask, Object marker) {
        continueWithUser(adapter, user, isSelected);
    }

    /**
     * After an item of a list was acted on (played): the list is drawn again when {@code refresh},
     * so the item's row shows its new state.
     */
    public static void continueWith(RecyclerView.Adapter<?> adapter, Object item, boolean refresh) {
        // notifyDataSetChanged redraws every row, not only the one holding item, which is never
        // read; with refresh false nothing happens.
        if (adapter != null && refresh) {
            adapter.notifyDataSetChanged();
        }
    }

    public static void continueWith$default(RecyclerView.Adapter<?> adapter, Object item, boolean refresh, Object payload, int mask, Object marker) {
        continueWith(adapter, item, refresh);
    }
}
