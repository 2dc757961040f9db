/*
 * Adds two modes to the follow list. Compact mode is fixed at construction, swaps in a card layout
 * and drops the follow button; blurred dims the cards and hides the names. Its hook runs after the
 * base bind, so it overrides the base's texts, and in normal mode a Visitor's second line shows
 * the visit time.
 */
package unnamed;

import android.text.format.DateUtils;
import android.view.View;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.statistics.Visitor;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * A list of users with follow buttons (FollowUsersListAdapter); a visitor's row also tells when
 * the visit was. Made with a click function it shows compact cards instead (a row of avatars, as
 * in the statistics), which may be blurred for those who may not see them.
 */
public class UsersAdapter extends FollowUsersListAdapter {
    private final boolean compact;
    private boolean blurred;

    public UsersAdapter() {
        this.compact = false;
    }

    /** Compact cards; a tap on one calls onUserClick with its user. */
    public UsersAdapter(final Function1<? super User, ?> onUserClick) {
        this.compact = true;
        // blurred is checked at tap time, so taps do nothing while it is on; with a null callback
        // they never do anything.
        setOnItemClickListener((view, user) -> {
            if (onUserClick != null && !blurred) {
                onUserClick.invoke(user);
            }
        });
    }

    public void setOnUserClickListener(BeatItemListener<User> listener) {
        setOnItemClickListener(listener);
    }

    public void setUsers(List<? extends User> users) {
        setUsers(users, true);
    }

    public void setItems(List<? extends User> users) {
        setUsers(users, true);
    }

    public boolean isEmpty() {
        return getUsersCount() == 0;
    }

    /** Hides who the users are (the cards are dimmed and unnamed) until it is turned off. */
    public void setBlurred(boolean blurred) {
        if (this.blurred != blurred) {
            this.blurred = blurred;
            notifyItemsChanged();
        }
    }

    @Override
    public boolean isFollowButtonEnabled() {
        // Compact cards never show the follow button, whatever listener is set.
        return !compact && super.isFollowButtonEnabled();
    }

    @Override
    protected int getUserLayoutRes() {
        return compact ? R.layout.layout_list_item_user_compact : super.getUserLayoutRes();
    }

    @Override
    protected void onBindUser(UserHolder holder, User user, int position) {
        super.onBindUser(holder, user, position);
        if (compact) {
            // Set on every bind because rows are recycled.
            holder.itemView.setAlpha(blurred ? 0.35f : 1f);
            if (blurred) {
                // The base bind wrote the real name just before, so a redraw after unblurring
                // shows it again.
                holder.tvName.setText(R.string.statistics_hidden_user);
            }
            holder.tvUserName.setVisibility(View.GONE);
        } else if (user instanceof Visitor) {
            long time = ((Visitor) user).getLastViewTime();
            // The base bind hides this line for a user without a user name, so it is shown again
            // here for the time.
            holder.tvUserName.setVisibility(View.VISIBLE);
            // Given relative to now, at minute resolution.
            holder.tvUserName.setText(DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
        }
    }
}
