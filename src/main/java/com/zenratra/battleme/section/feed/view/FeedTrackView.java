/*
 * Composite feed item that inflates the track layout into itself in its constructor and then acts
 * only as a dispatcher for three child views: a header, an avatar block and a footer. Each child
 * is fetched through getCachedView, which memoizes findViewById lookups in a map keyed by view id.
 * bindFeed fills all three children, updateFeed refreshes only the header preview and the avatars,
 * and refreshViews clears the state of all three. Each setter hands one listener or helper to the
 * single child that uses it.
 */
package com.zenratra.battleme.section.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.profile.util.ProfileListHelper;
import com.zenratra.battleme.v2.model.Invite;
import com.zenratra.battleme.v2.model.Skin;
import com.zenratra.battleme.v2.model.news.Feed;
import com.zenratra.battleme.v2.ui.view.feed.FeedAvatarSingleView;

import java.util.Arrays;
import java.util.HashMap;

import unnamed.FeedListHelper;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.PlaybackStartSection;
import unnamed.LinkClickHelper;
import kotlin.jvm.internal.Intrinsics;
import unnamed.BeatItemListener;
import unnamed.TournamentTrackListener;
import unnamed.RadioHelper;
import unnamed.Section;

public final class FeedTrackView extends RelativeLayout {
    // Child views looked up by id
    public HashMap viewCache;

    public FeedTrackView(Context context) {
        this(context, null, 0, 6, null);
    }

    public FeedTrackView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public FeedTrackView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        final Section api = Section.FEED;
        inflateTrackLayout(context);
    }

    /**
     * Bit 2 of the mask replaces attributeSet with null, and bit 4 replaces defStyleAttr with 0.
     * The one-argument constructor passes 6, so both become defaults, while the two-argument
     * constructor passes 4, which keeps its attributeSet and sets only the style to 0.
     */
    public FeedTrackView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * The map is created on first use. A hit returns the stored view without searching the
     * hierarchy. A miss calls findViewById and stores the result, and a null result is also
     * stored, so that id is searched again on the next call.
     */
    public View getCachedView(final int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    public final void inflateTrackLayout(final Context context) {
        // Attaches the inflated children directly to this layout, so the ids looked up later
        // resolve under this view.
        RelativeLayout.inflate(context, R.layout.view_feed_track, this);
    }

    /**
     * Clears the header listeners, the avatar views and the footer state together, leaving no part
     * of the previous feed behind in any child.
     */
    public final void refreshViews() {
        ((FeedTrackHeaderView) this.getCachedView(R.id.viewFeedBattleHeader)).clearListeners();
        ((FeedAvatarSingleView) this.getCachedView(R.id.viewFeedAvatars)).clearViews();
        ((FeedFooterView) this.getCachedView(R.id.viewFeedFooter)).clearState();
    }

    public final void resetAvatars() {
        ((FeedAvatarSingleView) this.getCachedView(R.id.viewFeedAvatars)).resetAvatarViews();
    }

    /**
     * Each child receives its own Arrays.copyOf copy of userProfileId, so no child shares the
     * caller's array or another child's array. A null feed or a null id array throws before any
     * child is touched.
     */
    public final void bindFeed(final Feed feed, final boolean expanded, final boolean showSkin, final Skin skin, final int... userProfileId) {
        Intrinsics.checkNotNullParameter(feed, "feed");
        Intrinsics.checkNotNullParameter(userProfileId, "userProfileId");
        ((FeedTrackHeaderView) this.getCachedView(R.id.viewFeedBattleHeader)).bindFeed(feed, expanded, Arrays.copyOf(userProfileId, userProfileId.length));
        ((FeedAvatarSingleView) this.getCachedView(R.id.viewFeedAvatars)).bindFeed(feed, expanded, false, showSkin, skin, Arrays.copyOf(userProfileId, userProfileId.length));
        // Mask 8 leaves the last argument at its default value
        ((FeedFooterView) this.getCachedView(R.id.viewFeedFooter)).bindFeed(feed, expanded, Arrays.copyOf(userProfileId, userProfileId.length), null);
    }

    public final void updateFeed(final Feed feed, final boolean expanded, final int... userProfileId) {
        Intrinsics.checkNotNullParameter(userProfileId, "userProfileId");
        // A null feed is ignored. Unlike bindFeed, the footer is never updated here, and the
        // header gets its preview binding rather than a full one.
        if (feed != null) {
            ((FeedTrackHeaderView) this.getCachedView(R.id.viewFeedBattleHeader)).bindFeedPreview(feed, Arrays.copyOf(userProfileId, userProfileId.length));
            ((FeedAvatarSingleView) this.getCachedView(R.id.viewFeedAvatars)).updateFeed(feed, expanded);
        }
    }

    /**
     * The footer owns the list helper, the link, favorite, send-to-hot, profile, radio and section
     * hooks. The avatar block owns the tournament and playback hooks, and the header owns the
     * respond listener.
     */
    public final void setFeedListHelper(final FeedListHelper feedListHelper) {
        ((FeedFooterView) this.getCachedView(R.id.viewFeedFooter)).setFeedListHelper(feedListHelper);
    }

    public final void setLinkClickListener(final LinkClickHelper.OnLinkClickListener linkClickListener) {
        ((FeedFooterView) this.getCachedView(R.id.viewFeedFooter)).setLinkClickListener(linkClickListener);
    }

    public final void setOnFavoriteClickListener(final BeatItemListener<Feed> onFavoriteClickListener) {
        ((FeedFooterView) this.getCachedView(R.id.viewFeedFooter)).setOnFavoriteClickListener(onFavoriteClickListener);
    }

    public final void setOnSendToHotClickListener(final BeatItemListener<Feed> onSendToHotClickListener) {
        ((FeedFooterView) this.getCachedView(R.id.viewFeedFooter)).setOnSendToHotClickListener(onSendToHotClickListener);
    }

    public final void setOnTournamentClickListener(final TournamentTrackListener onTournamentTrackClickListener) {
        ((FeedAvatarSingleView) this.getCachedView(R.id.viewFeedAvatars)).setOnTournamentTrackClickListener(onTournamentTrackClickListener);
    }

    public final void setPlaybackStartSection(final PlaybackStartSection startSection) {
        // A null section throws here instead of reaching the avatar view.
        Intrinsics.checkNotNullParameter(startSection, "startSection");
        ((FeedAvatarSingleView) this.getCachedView(R.id.viewFeedAvatars)).setPlaybackStartSection(startSection);
    }

    public final void setProfileListHelper(final ProfileListHelper profileListHelper) {
        ((FeedFooterView) this.getCachedView(R.id.viewFeedFooter)).setProfileListHelper(profileListHelper);
    }

    public final void setRadioHelper(final RadioHelper radioHelper) {
        ((FeedFooterView) this.getCachedView(R.id.viewFeedFooter)).setRadioHelper(radioHelper);
    }

    public final void setRespondClickListener(final BeatItemListener<Invite> respondClickListener) {
        ((FeedTrackHeaderView) this.getCachedView(R.id.viewFeedBattleHeader)).setRespondClickListener(respondClickListener);
    }

    public final void setSection(final Section value) {
        // A null section is rejected before it reaches the footer.
        Intrinsics.checkNotNullParameter(value, "value");
        ((FeedFooterView) this.getCachedView(R.id.viewFeedFooter)).setSection(value);
    }
}
