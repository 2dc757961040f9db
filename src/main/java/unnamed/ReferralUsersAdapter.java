/*
 * Reuses the general user list and changes two things: paging, where a later page is merged after
 * the loaded users, and the row text, where the holder's tvUserName view is overwritten with the
 * referral time.
 */
package unnamed;

import android.text.format.DateUtils;
import android.view.View;

import com.zenratra.battleme.v2.model.ReferralUser;
import com.zenratra.battleme.v2.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The users a user brought to the app (ReferralUsersListFragment): one row per user with avatar
 * and name, and under it when the user came; a "loading more" row while the next page loads.
 */
public class ReferralUsersAdapter extends UsersListAdapter {

    /** The number of users loaded (the offset of the next page). */
    public int getDataCount() {
        return getUsersCount();
    }

    public void setLoading(boolean loading) {
        setLoadingMore(loading);
    }

    /**
     * Adds a page after the loaded users (append), leaving out the ones already shown (a page
     * loaded again); without append the page replaces them.
     */
    public void setItems(List<? extends ReferralUser> items, boolean append) {
        if (!append) {
            setUsers(items, true);
            return;
        }
        List<User> added = new ArrayList<>();
        if (items != null) {
            for (ReferralUser user : items) {
                // Checked only against users already loaded, through indexOf, so a page fetched
                // twice adds nothing; null items with append add nothing either.
                if (indexOf(user) < 0) {
                    added.add(user);
                }
            }
        }
        updateUsers(added, true);
    }

    @Override
    protected void onBindUser(UserHolder holder, User user, int position) {
        super.onBindUser(holder, user, position);
        Long date = user instanceof ReferralUser ? ((ReferralUser) user).getReferralDate() : null;
        if (date != null) {
            holder.tvUserName.setVisibility(View.VISIBLE);
            // Runs after the base binding, so it overrides the text set there; a date three hours
            // back reads "3 hours ago". Without a date the base binding stays.
            holder.tvUserName.setText(DateUtils.getRelativeTimeSpanString(date, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
        }
    }
}
