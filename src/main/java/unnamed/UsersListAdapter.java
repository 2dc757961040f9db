/*
 * Keeps the users in one list and the selection in a LinkedHashMap keyed by user id, so the
 * selection keeps its order and a reload keeps only the ids still listed. The row count is the
 * users plus an optional spacer and an optional loading row, and getItemViewType tells them apart
 * by position alone. Each holder wires its click handlers once, when it is made, and looks up the
 * user by its bound position at tap time, so a recycled row always reports its current user. bind
 * sets every view afresh from the adapter's flags and then calls onBindUser, so subclasses can
 * override what it set.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.ImageSection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The list of users of the user-list screens (followers, following, voters, opponents, crew
 * members, blocked users, suggestions): one row per user (layout_list_item_user) with avatar,
 * names, an optional follow button, selection checkbox, crew role and title, and up to two action
 * icons; after the users an optional spacer and a "loading more" row.
 *
 * Clicks: the row goes to the item listener (or the primary one), the avatar to the secondary
 * one, the action icons to the action listener and the follow button to the follow listener; each
 * gets the clicked view and the user. The follow button is selected while the user is followed
 * (isItemFollowed, which subclasses may read from elsewhere).
 */
public class UsersListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Users come first, then the spacer, then the loading row.
     */
    private static final int TYPE_USER = 0;
    private static final int TYPE_SPACER = 1;
    private static final int TYPE_LOADING = 2;

    /**
     * setUsers copies into this list and getUsers hands out copies, so later changes to a caller's
     * list do not reach the rows.
     */
    private final List<User> users = new ArrayList<>();
    /** Selected users by id, in the order they were selected. */
    private final Map<Integer, User> selected = new LinkedHashMap<>();

    /**
     * A row tap goes to this listener, or to the primary one when this is null.
     */
    private BeatItemListener<User> onItemClickListener;
    private BeatItemListener<User> onPrimaryClickListener;
    /**
     * An avatar tap goes here first, then falls back to the item listener and then to the primary
     * one.
     */
    private BeatItemListener<User> onSecondaryClickListener;
    private BeatItemListener<User> onActionClickListener;
    private BeatItemListener<User> onFollowClickListener;

    /**
     * While set, a spacer row sits at position users.size().
     */
    private boolean footerVisible;
    /**
     * The loading row exists only while both this and loadingMore are true.
     */
    private boolean showLoadingFooter = true;
    private boolean loadingMore;
    /**
     * While this is off, setLoadingMore can never turn the loading row on.
     */
    private boolean paginationEnabled = true;
    /**
     * When nonzero, set as the follow button's image on every bind.
     */
    private int placeholderRes;
    private boolean multiSelect;
    private boolean checkboxVisible;
    /**
     * For the resource ids here and below, 0 leaves the layout's own drawable or background in
     * place.
     */
    private int checkboxDrawable;
    private int selectedBackground;
    private boolean actionVisible;
    private int actionIcon;
    private boolean secondActionVisible;
    private int secondActionIcon;
    private boolean crewRoleVisible;
    private boolean crewTitleVisible;

    // Users

    public List<User> getUsers() {
        return new ArrayList<>(users);
    }

    /** Replaces the users. */
    public void setUsers(List<? extends User> list, boolean notify) {
        // The list is cleared first, so a null list leaves no users.
        users.clear();
        if (list != null) {
            users.addAll(list);
        }
        // Drops selections whose id is no longer listed: with 5 and 9 selected and new ids [9,
        // 12], only 9 stays, still in its old place in the order.
        selected.keySet().retainAll(ids(users));
        // With notify false the caller has to redraw, because the rows no longer match the list.
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /** Adds a page of users after the loaded ones (append), or replaces them with it. */
    public void updateUsers(List<? extends User> list, boolean append) {
        // Replacing goes through setUsers, so the selection is pruned and every row redrawn.
        if (!append) {
            setUsers(list, true);
            return;
        }
        // An empty or null page changes nothing, not even the loading row.
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = users.size();
        users.addAll(list);
        // Only the new rows are announced: 20 users loaded plus a page of 10 inserts positions 20
        // to 29, ahead of the footer rows; the selection is left as it is.
        notifyItemRangeInserted(start, list.size());
    }

    public Object getItem(int position) {
        // Out of range, such as -1 for a row being removed or a footer position, gives null, which
        // dispatch and the follow reads treat as no user.
        return position >= 0 && position < users.size() ? users.get(position) : null;
    }

    /** The position of the user with this id, or -1. */
    public int indexOf(User user) {
        // A null user is never listed.
        if (user == null) {
            return -1;
        }
        for (int i = 0; i < users.size(); i++) {
            // Matched by user id, so a fresh object for the same user finds the old row.
            if (users.get(i).getUserId() == user.getUserId()) {
                return i;
            }
        }
        return -1;
    }

    public void removeUser(User user) {
        int index = indexOf(user);
        if (index >= 0) {
            // The user leaves the list and the selection together, keeping the two in step; only
            // this row is animated out.
            users.remove(index);
            selected.remove(user.getUserId());
            notifyItemRemoved(index);
        }
    }

    /** Puts this user in place of the loaded one with the same id. */
    public void updateUser(User user) {
        int index = indexOf(user);
        if (index >= 0) {
            // The new object takes the old one's position, and only that row redraws.
            users.set(index, user);
            notifyItemChanged(index);
        }
    }

    /**
     * Here and in the two counts below, only users are counted, never the spacer or the loading
     * row.
     */
    public int getUsersCount() {
        return users.size();
    }

    public int getCount() {
        return users.size();
    }

    public int getLoadedItemCount() {
        return users.size();
    }

    /** The offset of the next page: the number of users loaded. */
    public int getCurrentOffset() {
        // With 20 users loaded, the next page is asked for from offset 20.
        return users.size();
    }

    public void notifyItemsChanged() {
        // Redraws the user rows only; the spacer and loading rows keep their views.
        notifyItemRangeChanged(0, users.size());
    }

    // Follow state

    public boolean isItemFollowed(int position) {
        Object item = getItem(position);
        // False for a footer position or a position out of range.
        return item instanceof User && ((User) item).isFollowed();
    }

    public void setItemFollowed(int position, boolean isFollowed) {
        Object item = getItem(position);
        // Writes to the listed User itself without a redraw; setUserFollowed adds the redraw.
        if (item instanceof User) {
            ((User) item).setFollowed(isFollowed);
        }
    }

    /** Marks the user followed (or not) and redraws its row. */
    public void setUserFollowed(User user, boolean isFollowed) {
        // When the user is listed, the listed object is changed, which may be another instance
        // with the same id; otherwise the given object is changed, so it still carries the state.
        int index = indexOf(user);
        if (index >= 0) {
            setItemFollowed(index, isFollowed);
            notifyItemChanged(index);
        } else if (user != null) {
            user.setFollowed(isFollowed);
        }
    }

    /** Whether rows show the follow button; by default when a follow listener is set. */
    public boolean isFollowButtonEnabled() {
        // Subclasses override this; bind also hides the button on the signed-in user's own row.
        return onFollowClickListener != null;
    }

    // Selection

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        // Takes effect at the next setUserSelected; the current selection stays as it is.
        this.multiSelect = multiSelect;
    }

    public boolean isUserSelected(User user) {
        // Looks up by id, so any object for the same user counts.
        return user != null && selected.containsKey(user.getUserId());
    }

    /** Selects or unselects the user; without multi-select a selection replaces the former one. */
    public void setUserSelected(User user, boolean isSelected) {
        if (user == null) {
            return;
        }
        if (isSelected) {
            if (!multiSelect) {
                // Single-select: with user 3 selected, selecting 8 leaves only 8.
                selected.clear();
            }
            // Putting an id that is already present keeps its first place in the order.
            selected.put(user.getUserId(), user);
        } else {
            selected.remove(user.getUserId());
        }
        // All user rows redraw, because a single-select change can clear another row.
        notifyItemsChanged();
    }

    /** The selected users, in the order they were selected. */
    public List<User> getSelectedUsers() {
        // A copy in selection order, holding the objects that were passed in when each was
        // selected.
        return new ArrayList<>(selected.values());
    }

    public void clearSelection() {
        selected.clear();
        notifyItemsChanged();
    }

    public void setCheckboxVisible(boolean visible) {
        // Like the other setters here without a notify, this shows only on rows bound afterwards.
        this.checkboxVisible = visible;
    }

    public void setCheckboxDrawable(int drawableRes) {
        this.checkboxDrawable = drawableRes;
    }

    public void setSelectedBackground(int drawableRes) {
        this.selectedBackground = drawableRes;
    }

    // Look

    public void setPlaceholderRes(int drawableRes) {
        this.placeholderRes = drawableRes;
    }

    public void setActionVisible(boolean visible) {
        this.actionVisible = visible;
        notifyItemsChanged();
    }

    public void setActionIcon(int drawableRes) {
        this.actionIcon = drawableRes;
        // Setting an icon also shows the first action, and 0 hides it.
        this.actionVisible = drawableRes != 0;
        notifyItemsChanged();
    }

    public void setSecondaryActionIcon(int drawableRes) {
        setActionIcon(drawableRes);
    }

    public void setSecondActionVisible(boolean visible) {
        this.secondActionVisible = visible;
        notifyItemsChanged();
    }

    public void setSecondActionIcon(int drawableRes) {
        this.secondActionIcon = drawableRes;
        // Same rule for the second icon: nonzero shows it, 0 hides it.
        this.secondActionVisible = drawableRes != 0;
        notifyItemsChanged();
    }

    public void setCrewRoleVisible(boolean visible) {
        this.crewRoleVisible = visible;
    }

    public void setCrewTitleVisible(boolean visible) {
        this.crewTitleVisible = visible;
    }

    // Footer

    /** A blank row after the users, so the last one can scroll clear of what covers the list's end. */
    public void setFooterVisible(boolean visible) {
        // A full refresh, because the row count changes by one.
        if (footerVisible != visible) {
            footerVisible = visible;
            notifyDataSetChanged();
        }
    }

    /** Whether the "loading more" row may show at all. */
    public void setShowLoadingFooter(boolean show) {
        // The row count changes only while loadingMore is on, but any change of the flag
        // refreshes.
        if (showLoadingFooter != show) {
            showLoadingFooter = show;
            notifyDataSetChanged();
        }
    }

    public void setPaginationEnabled(boolean enabled) {
        this.paginationEnabled = enabled;
        if (!enabled) {
            // Turning pagination off also takes down a loading row that is already shown.
            setLoadingMore(false);
        }
    }

    public boolean isPaginationEnabled() {
        return paginationEnabled;
    }

    /** Shows the "loading more" row while the next page loads. */
    public void setLoadingMore(boolean loading) {
        // While pagination is off, a call is taken as false, so loading true then shows nothing.
        boolean show = loading && paginationEnabled;
        // Refreshes only on a real change, so repeated calls with the same value cost nothing.
        if (loadingMore != show) {
            loadingMore = show;
            notifyDataSetChanged();
        }
    }

    private boolean isLoadingRowShown() {
        // loadingMore may stay true while the footer is suppressed, so turning the footer back on
        // shows the row at once.
        return loadingMore && showLoadingFooter;
    }

    // Listeners

    public void setOnItemClickListener(BeatItemListener<User> listener) {
        this.onItemClickListener = listener;
    }

    public void setOnPrimaryClickListener(BeatItemListener<User> listener) {
        this.onPrimaryClickListener = listener;
    }

    public void setOnSecondaryClickListener(BeatItemListener<User> listener) {
        this.onSecondaryClickListener = listener;
    }

    public void setOnActionClickListener(BeatItemListener<User> listener) {
        this.onActionClickListener = listener;
    }

    public void setOnFollowClickListener(BeatItemListener<User> listener) {
        this.onFollowClickListener = listener;
        // Redraws so the rows pick up the follow button, which shows while this listener is set.
        notifyItemsChanged();
    }

    // RecyclerView.Adapter

    @Override
    public int getItemCount() {
        // For example, 3 users with the spacer and the loading row give 5 rows: 0 to 2 users, 3
        // the spacer, 4 the loading row.
        return users.size() + (footerVisible ? 1 : 0) + (isLoadingRowShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < users.size()) {
            return TYPE_USER;
        }
        // Without the spacer, position users.size() falls through to the loading row.
        if (footerVisible && position == users.size()) {
            return TYPE_SPACER;
        }
        return TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_USER) {
            return new UserHolder(inflater.inflate(getUserLayoutRes(), parent, false));
        }
        // The spacer and the loading row share the load-more footer layout; the spacer only hides
        // its progress bar.
        View view = inflater.inflate(R.layout.layout_list_view_load_more_footer, parent, false);
        if (viewType == TYPE_SPACER) {
            // INVISIBLE keeps the bar's space, so the spacer is as tall as the loading row.
            view.findViewById(R.id.progressLoadMore).setVisibility(View.INVISIBLE);
        }
        // A bare holder, because these rows are never bound.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer positions are skipped, since their holders are not UserHolders.
        if (holder instanceof UserHolder) {
            ((UserHolder) holder).bind(users.get(position), position);
        }
    }

    /**
     * Boxed ids, so retainAll on the selection's Integer keys compares them by value.
     */
    private static List<Integer> ids(List<User> list) {
        List<Integer> result = new ArrayList<>();
        for (User user : list) {
            result.add(user.getUserId());
        }
        return result;
    }

    private void dispatch(BeatItemListener<User> listener, View view, int position) {
        Object item = getItem(position);
        // Nothing happens without a listener or when the position holds no user, such as -1 while
        // the row is animating out.
        if (listener != null && item instanceof User) {
            listener.onItemClick(view, (User) item);
        }
    }

    /** The layout of a user's row (it holds the views of layout_list_item_user under their ids). */
    protected int getUserLayoutRes() {
        // Subclasses may swap the layout; onCreateViewHolder inflates it for every user row.
        return R.layout.layout_list_item_user;
    }

    /** Binds the view model of one row to its user. */
    protected void onBindUser(UserHolder holder, User user, int position) {
    }

    /**
     * An inner class, so its handlers read the adapter's listeners as they are at tap time, not as
     * they were when the holder was made.
     */
    public class UserHolder extends RecyclerView.ViewHolder {
        public final ImageView ivIcon;
        public final TextView tvName;
        public final TextView tvUserName;
        public final TextView tvCrewRole;
        public final TextView tvCrewTitle;
        public final ImageView ivCheckbox;
        public final ImageView ivFollow;
        public final ImageView ivAction;
        public final ImageView ivActionSecond;
        public final ImageView ivVote;

        public UserHolder(View itemView) {
            super(itemView);
            // Every lookup is used below without a null check, so a row layout lacking one of
            // these ids fails while the holder is made.
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvName = itemView.findViewById(R.id.tvName);
            tvUserName = itemView.findViewById(R.id.tvUserName);
            tvCrewRole = itemView.findViewById(R.id.tvCrewRole);
            tvCrewTitle = itemView.findViewById(R.id.tvCrewTitle);
            ivCheckbox = itemView.findViewById(R.id.ivCheckbox);
            ivFollow = itemView.findViewById(R.id.ivFollow);
            ivAction = itemView.findViewById(R.id.ivAction);
            ivActionSecond = itemView.findViewById(R.id.ivActionSecond);
            ivVote = itemView.findViewById(R.id.ivVote);
            // getBindingAdapterPosition is read at tap time, so the user is the one bound now, not
            // the one bound when the handler was set.
            itemView.setOnClickListener(view -> dispatch(onItemClickListener != null ? onItemClickListener : onPrimaryClickListener, view, getBindingAdapterPosition()));
            ivIcon.setOnClickListener(view -> {
                BeatItemListener<User> listener = onSecondaryClickListener != null ? onSecondaryClickListener
                        : onItemClickListener != null ? onItemClickListener : onPrimaryClickListener;
                // The whole row view is passed on, not the avatar that was tapped.
                dispatch(listener, itemView, getBindingAdapterPosition());
            });
            ivAction.setOnClickListener(view -> dispatch(onActionClickListener, view, getBindingAdapterPosition()));
            // Both action icons report to the same listener; the view passed on tells them apart.
            ivActionSecond.setOnClickListener(view -> dispatch(onActionClickListener, view, getBindingAdapterPosition()));
            ivFollow.setOnClickListener(view -> dispatch(onFollowClickListener, view, getBindingAdapterPosition()));
        }

        void bind(User user, int position) {
            ImageLoader.loadAvatar(ivIcon, user, ImageSection.ICON, false, 0, null);
            String displayName = user.getDisplayName();
            String userName = user.getUserName();
            // The display name when it is non-empty, else the user name, which may itself be null.
            tvName.setText(displayName != null && !displayName.isEmpty() ? displayName : userName);
            // "@" is added only for a non-empty user name; without one, the line is hidden.
            tvUserName.setText(userName != null && !userName.isEmpty() ? "@" + userName : "");
            tvUserName.setVisibility(userName != null && !userName.isEmpty() ? View.VISIBLE : View.GONE);

            // With no crew role, or no title for it, the text stays null and the view hidden.
            Integer roleTitle = user.getCrewRole() != null ? user.getCrewRole().getTitleResId() : null;
            String role = roleTitle != null ? itemView.getContext().getString(roleTitle) : null;
            tvCrewRole.setText(role);
            tvCrewRole.setVisibility(crewRoleVisible && role != null ? View.VISIBLE : View.GONE);
            tvCrewTitle.setText(user.getCrewMemberTitle());
            // Each crew line shows only when its flag is on and its value exists.
            tvCrewTitle.setVisibility(crewTitleVisible && user.getCrewMemberTitle() != null ? View.VISIBLE : View.GONE);

            boolean isSelected = isUserSelected(user);
            // The selected state lets a state-list background and the checkbox image show the
            // pick.
            itemView.setSelected(isSelected);
            if (selectedBackground != 0) {
                itemView.setBackgroundResource(selectedBackground);
            }
            ivCheckbox.setVisibility(checkboxVisible ? View.VISIBLE : View.GONE);
            if (checkboxDrawable != 0) {
                ivCheckbox.setImageResource(checkboxDrawable);
            }
            ivCheckbox.setSelected(isSelected);

            // Never shown on the signed-in user's own row, even with a follow listener set.
            boolean showFollow = isFollowButtonEnabled() && user.getUserId() != AppSettings.getCurrentUserId();
            ivFollow.setVisibility(showFollow ? View.VISIBLE : View.GONE);
            if (placeholderRes != 0) {
                ivFollow.setImageResource(placeholderRes);
            }
            // position is the adapter position at bind time, so it matches the user just bound.
            ivFollow.setSelected(isItemFollowed(position));

            ivAction.setVisibility(actionVisible ? View.VISIBLE : View.GONE);
            if (actionIcon != 0) {
                ivAction.setImageResource(actionIcon);
            }
            ivActionSecond.setVisibility(secondActionVisible ? View.VISIBLE : View.GONE);
            if (secondActionIcon != 0) {
                ivActionSecond.setImageResource(secondActionIcon);
            }
            // The vote icon is hidden on every row here; a subclass may show it in onBindUser.
            ivVote.setVisibility(View.GONE);
            // Runs last, so whatever a subclass sets wins over the values set above.
            onBindUser(this, user, position);
        }
    }
}
