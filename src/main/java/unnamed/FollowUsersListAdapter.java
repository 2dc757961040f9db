/*
 * Turns the follow button on for every list built on this adapter.
 */
package unnamed;

/** A UsersListAdapter whose rows always show the follow button (except on one's own row). */
public class FollowUsersListAdapter extends UsersListAdapter {
    @Override
    public boolean isFollowButtonEnabled() {
        return true;
    }
}
