/*
 * Adds one flag to the follow-list adapter and applies it to each row's vote icon as the row is
 * bound.
 */
package unnamed;

import android.view.View;

import com.zenratra.battleme.v2.model.User;

/** The voters of an item: a FollowUsersListAdapter whose rows may show the vote mark. */
public class VotersAdapter extends FollowUsersListAdapter {
    private boolean votesVisible = true;

    public void setVotesVisible(boolean visible) {
        this.votesVisible = visible;
        // Rebinds the rows so the icon follows the new flag at once.
        notifyItemsChanged();
    }

    public boolean isVotesVisible() {
        return votesVisible;
    }

    @Override
    protected void onBindUser(UserHolder holder, User user, int position) {
        holder.ivVote.setVisibility(votesVisible ? View.VISIBLE : View.GONE);
    }
}
