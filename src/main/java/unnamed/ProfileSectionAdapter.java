/*
 * Holds one flat list of Feed items plus a trailing load-more row that counts only while
 * loadMoreShown is set. The row type comes from the item's class (Battle, Photo, else track), and
 * each type gets a view built in code or inflated. Binding hands every row the current helper,
 * listeners, skin and user id, so these must be set before rows bind; after release() the next
 * binds pass nulls. Items are matched by identity or uid for removal and update.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.feed.view.FeedBattleView;
import com.zenratra.battleme.section.feed.view.FeedFooterView;
import com.zenratra.battleme.section.feed.view.FeedTrackView;
import com.zenratra.battleme.section.profile.util.ProfileListHelper;
import com.zenratra.battleme.v2.base.BillingFragment;
import com.zenratra.battleme.v2.model.Battle;
import com.zenratra.battleme.v2.model.ImageSection;
import com.zenratra.battleme.v2.model.Invite;
import com.zenratra.battleme.v2.model.Photo;
import com.zenratra.battleme.v2.model.Skin;
import com.zenratra.battleme.v2.model.Track;
import com.zenratra.battleme.v2.model.news.Feed;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of a profile page (tracks, battles, invites, photos, favorites): tracks and invites
 * in feed track rows, battles in feed battle rows, photos in photo rows, and a "loading more" row
 * while the next page may come. Each row's menu runs through a ProfileListHelper made of the page's
 * fragment, the profile's user id, the page's ProfileDataSource (action progress) and its
 * FeedActionListener (what changed); the row's playlist/favorite button goes to the item listener
 * and a tap on an invite to the item-click listener.
 */
public class ProfileSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecyclerView.RecyclerListener {
    /**
     * View type ids; TYPE_LOAD_MORE is never an item's type, only the position just past the list.
     */
    private static final int TYPE_TRACK = 0;
    private static final int TYPE_BATTLE = 1;
    private static final int TYPE_PHOTO = 2;
    private static final int TYPE_LOAD_MORE = 3;

    /**
     * The adapter's own list: setItems and addItems copy elements in and getItems hands out a
     * copy, so changes to a caller's list never reach the rows.
     */
    private final List<Feed> items = new ArrayList<>();
    private final PlaybackStartSection playbackSection;
    private final Skin skin;
    private final boolean expanded;
    private final TournamentTrackListener tournamentListener;
    /**
     * Not final: release() sets it to null, and the send-to-Hot lambda checks for that.
     */
    private ProfileListHelper profileListHelper;
    private BeatItemListener<Feed> itemListener;
    private BeatItemListener onItemClickListener;
    /**
     * Passed to every row's bindFeed; setCurrentUserId changes it and the helper's together.
     */
    private int currentUserId;
    /**
     * True while the extra last row is counted; showLoadMore and hideLoadMore each flip it once,
     * so notifications match getItemCount.
     */
    private boolean loadMoreShown;

    public ProfileSectionAdapter(ProfileDataSource dataSource, PlaybackStartSection playbackSection, int userId, Skin skin,
                                 BillingFragment fragment, Boolean expanded, ProfileListHelper.FeedActionListener feedListener,
                                 TournamentTrackListener tournamentListener) {
        this.playbackSection = playbackSection;
        this.currentUserId = userId;
        this.skin = skin;
        // A null Boolean counts as false, so unboxing cannot throw.
        this.expanded = expanded != null && expanded;
        this.tournamentListener = tournamentListener;
        // Built once here from the page's fragment, user id, data source and feed listener; row
        // menus reach these only through it.
        this.profileListHelper = new ProfileListHelper(fragment, userId, dataSource, feedListener);
    }

    /** Kotlin's default-argument form: bit 8 leaves the skin null, bit 32 the rows not expanded. */
    public ProfileSectionAdapter(ProfileDataSource dataSource, PlaybackStartSection playbackSection, int userId, Skin skin,
                                 BillingFragment fragment, Boolean expanded, ProfileListHelper.FeedActionListener feedListener,
                                 TournamentTrackListener tournamentListener, int mask, Object marker) {
        // Example: mask 40 (8 + 32) gives a null skin and FALSE whatever was passed; mask 0 keeps
        // both. The marker is not read.
        this(dataSource, playbackSection, userId, (mask & 8) != 0 ? null : skin, fragment,
                (mask & 32) != 0 ? Boolean.FALSE : expanded, feedListener, tournamentListener);
    }

    // Helper and listeners

    public ProfileListHelper getProfileListHelper() {
        return profileListHelper;
    }

    /** The profile's user id (whose profile the rows belong to). */
    public void setCurrentUserId(int userId) {
        this.currentUserId = userId;
        // After release() the helper is gone, so only the field changes.
        if (profileListHelper != null) {
            profileListHelper.setCurrentUserId(userId);
        }
    }

    /** The playlist (favorite) button of a track or battle row. */
    public void setItemListener(BeatItemListener<Feed> listener) {
        this.itemListener = listener;
    }

    /** A tap on an invite (its respond button). */
    public void setOnItemClickListener(BeatItemListener listener) {
        this.onItemClickListener = listener;
    }

    /** Lets go of the page's fragment and listeners (the page's view is gone). */
    public void release() {
        // Rows bound after this get a null helper and null listeners; the click lambdas check for
        // null before calling.
        profileListHelper = null;
        itemListener = null;
        onItemClickListener = null;
    }

    // Items

    public void setItems(List<? extends Feed> list) {
        // Replaces everything and redraws every row; a null list empties the adapter, and a shown
        // load-more row moves to the new end.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addItems(List<? extends Feed> list) {
        // Nothing to insert, so no notification; an empty page leaves the rows as they are.
        if (list == null || list.isEmpty()) {
            return;
        }
        // The old size is where the new rows begin. Example: 20 items plus 10 gives
        // notifyItemRangeInserted(20, 10).
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public List<Feed> getItems() {
        // A copy, so callers cannot change rows behind the adapter's notifications.
        return new ArrayList<>(items);
    }

    /** The offset of the next page: the number of items loaded. */
    public int getPageOffset() {
        // Example: 30 items with the load-more row shown still gives 30.
        return items.size();
    }

    public Feed getLastFeed() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    private int indexOf(Feed feed) {
        if (feed == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            Feed item = items.get(i);
            // Identity first, then uid equality; an item with a null uid matches only itself. The
            // first match wins, so with duplicate uids the earliest is found.
            if (item == feed || (item.getUid() != null && item.getUid().equals(feed.getUid()))) {
                return i;
            }
        }
        return -1;
    }

    public void removeItem(Feed feed) {
        // A null feed, or one not in the list, changes nothing.
        int index = indexOf(feed);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    /** Puts this feed in place of the loaded one with the same uid. */
    public void updateItem(Feed feed) {
        int index = indexOf(feed);
        if (index >= 0) {
            // The new object replaces the old, so later identity matches need the new object or
            // its uid.
            items.set(index, feed);
            notifyItemChanged(index);
        }
    }

    public void updateTrack(Track track) {
        updateItem(track);
    }

    public void showLoadMore() {
        // Guarded so a second call does not announce a row that already exists.
        if (!loadMoreShown) {
            loadMoreShown = true;
            // The new row's position equals the item count, just after the last item.
            notifyItemInserted(items.size());
        }
    }

    public void hideLoadMore() {
        if (loadMoreShown) {
            loadMoreShown = false;
            // items.size() is still the footer's position, since the footer always sits after the
            // items.
            notifyItemRemoved(items.size());
        }
    }

    /** Redraws the visible rows (their playback state changed). */
    public void onVisibleRangeChanged(int first, int last) {
        // A bad range, negative start or end before start, falls back to a full redraw.
        if (first < 0 || last < first) {
            notifyDataSetChanged();
            return;
        }
        // Clamped to the last item so the footer is never in the range. Example: first 5, last 12,
        // 10 items gives end 9 and notifyItemRangeChanged(5, 5).
        int end = Math.min(last, items.size() - 1);
        if (end >= first) {
            notifyItemRangeChanged(first, end - first + 1);
        }
    }

    // RecyclerView.Adapter

    @Override
    public int getItemCount() {
        return items.size() + (loadMoreShown ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= items.size()) {
            return TYPE_LOAD_MORE;
        }
        Feed feed = items.get(position);
        // Battle and Photo are tested first; every other Feed, invites included, uses the track
        // row.
        if (feed instanceof Battle) {
            return TYPE_BATTLE;
        }
        if (feed instanceof Photo) {
            return TYPE_PHOTO;
        }
        return TYPE_TRACK;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            case TYPE_BATTLE:
                // Battle and track rows are built in code, not inflated, so they get layout params
                // below.
                view = new FeedBattleView(parent.getContext());
                break;
            case TYPE_PHOTO:
                view = inflater.inflate(R.layout.layout_profile_photo_item, parent, false);
                break;
            case TYPE_LOAD_MORE:
                view = inflater.inflate(R.layout.layout_list_view_load_more_footer, parent, false);
                break;
            default:
                view = new FeedTrackView(parent.getContext());
                break;
        }
        // The built views get full width and content height; inflated layouts already have params
        // from parent.
        if (viewType != TYPE_PHOTO && viewType != TYPE_LOAD_MORE) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // An anonymous holder: views are found from itemView at bind time, nothing is cached in
        // it.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= items.size()) {
            return;
        }
        Feed feed = items.get(position);
        View view = holder.itemView;
        // One lambda per bind; it reads the helper field when clicked, so a release() after
        // binding makes clicks do nothing.
        BeatItemListener<Feed> sendToHot = (v, item) -> {
            if (profileListHelper != null) {
                profileListHelper.sendFeedToHot(item);
            }
        };
        // The branch follows the view class, which matches the item because both came from
        // getItemViewType.
        if (view instanceof FeedBattleView) {
            FeedBattleView battleView = (FeedBattleView) view;
            battleView.setProfileListHelper(profileListHelper);
            battleView.setPlaybackStartSection(playbackSection);
            battleView.setOnFavoriteClickListener(itemListener);
            battleView.setOnSendToHotClickListener(sendToHot);
            battleView.setOnTournamentClickListener(tournamentListener);
            // The third argument is false for battles, while track rows pass skin != null.
            battleView.bindFeed(feed, expanded, false, skin, currentUserId);
        } else if (view instanceof FeedTrackView) {
            FeedTrackView trackView = (FeedTrackView) view;
            trackView.setProfileListHelper(profileListHelper);
            trackView.setPlaybackStartSection(playbackSection);
            trackView.setOnFavoriteClickListener(itemListener);
            trackView.setOnSendToHotClickListener(sendToHot);
            trackView.setOnTournamentClickListener(tournamentListener);
            // The respond button goes to the item-click listener, read at click time so a later
            // release() holds.
            trackView.setRespondClickListener((v, invite) -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, invite);
                }
            });
            trackView.bindFeed(feed, expanded, skin != null, skin, currentUserId);
            if (feed instanceof Invite) {
                trackView.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, feed);
                    }
                });
            } else {
                // Clears a tap listener that an invite bound earlier may have left on this reused
                // view.
                trackView.setOnClickListener(null);
            }
        } else if (feed instanceof Photo) {
            // Photo rows are inflated layouts, so this branch tests the feed rather than the view
            // class.
            bindPhoto(view, (Photo) feed, sendToHot);
        }
    }

    private void bindPhoto(View view, Photo photo, BeatItemListener<Feed> sendToHot) {
        ImageView ivAvatar = view.findViewById(R.id.ivPhotoUserAvatar);
        TextView tvName = view.findViewById(R.id.tvPhotoUserName);
        ImageView ivPhoto = view.findViewById(R.id.ivPhoto);
        TextView tvDescription = view.findViewById(R.id.tvPhotoDescription);
        FeedFooterView footer = view.findViewById(R.id.viewFeedFooter);
        ImageLoader.loadAvatar(ivAvatar, photo.getUser(), ImageSection.ICON, false, 0, null);
        tvName.setText(photo.getUser() != null ? photo.getUser().getDisplayName() : null);
        ImageLoader.loadPhoto(ivPhoto, photo, null);
        tvDescription.setText(photo.getComment());
        // A null or empty comment hides the description so it takes no space.
        tvDescription.setVisibility(photo.getComment() == null || photo.getComment().isEmpty() ? View.GONE : View.VISIBLE);
        footer.setProfileListHelper(profileListHelper);
        footer.setOnSendToHotClickListener(sendToHot);
        // The current user id goes in as a one-element array.
        footer.bindFeed(photo, false, new int[]{currentUserId}, null);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        // Runs when a row is put aside for reuse, before it is bound to another item; photo and
        // footer rows have no step here.
        if (view instanceof FeedTrackView) {
            ((FeedTrackView) view).refreshViews();
        } else if (view instanceof FeedBattleView) {
            ((FeedBattleView) view).resetContent();
        }
    }
}
