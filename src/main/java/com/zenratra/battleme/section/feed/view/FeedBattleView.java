/*
 * Shows a feed item as a battle card by inflating one layout and passing each call on to its three
 * children: a header, an avatars view and a footer. It keeps no feed state of its own. bindFeed
 * binds all three children, and updateFeed refreshes only the header and the avatars. The
 * remaining methods switch layouts, clear content, or forward listeners and helpers to a single
 * child. Children are looked up by id through findCachedView and kept in the views map, so
 * repeated calls reuse the same instances.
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
import com.zenratra.battleme.v2.ui.view.feed.FeedAvatarsView;

import java.util.Arrays;
import java.util.HashMap;

import unnamed.BeatItemListener;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.FeedListHelper;
import kotlin.jvm.internal.Intrinsics;
import unnamed.LinkTextHelper;
import unnamed.PlaybackStartSection;
import unnamed.RadioHelper;
import unnamed.Section;
import unnamed.TournamentTrackListener;

public final class FeedBattleView extends RelativeLayout {
    /**
     * Created on first use; maps a view id to the child found by findViewById and is filled only
     * through findCachedView.
     */
    public HashMap views;

    public FeedBattleView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        Section section = Section.FEED;
        inflateLayout(context);
    }

    /**
     * Default-argument constructor: bit 2 of mask replaces attributeSet with null and bit 4
     * replaces defStyleAttr with 0. For example, mask 6 from the one-argument constructor yields
     * (context, null, 0).
     */
    public FeedBattleView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Inflates view_feed_battle with this view as root, which creates the header, avatars and
     * footer children that the other methods find by id.
     */
    public final void inflateLayout(Context context) {
        RelativeLayout.inflate(context, R.layout.view_feed_battle, this);
    }

    /**
     * Binds every child from the same feed. Each child receives its own Arrays.copyOf copy of
     * userProfileId, so none of them shares the caller's array. forPreview reaches all three
     * children, while animatePlaylist and skin go only to the avatars view.
     */
    public final void bindFeed(Feed feed, boolean forPreview, boolean animatePlaylist, Skin skin, int... userProfileId) {
        Intrinsics.checkNotNullParameter(feed, "feed");
        Intrinsics.checkNotNullParameter(userProfileId, "userProfileId");
        ((FeedBattleHeaderView) findCachedView(R.id.viewFeedBattleHeader)).bindFeed(feed, forPreview, Arrays.copyOf(userProfileId, userProfileId.length));
        ((FeedAvatarsView) findCachedView(R.id.viewFeedAvatars)).bindFeed(feed, forPreview, false, animatePlaylist, skin, Arrays.copyOf(userProfileId, userProfileId.length));
        ((FeedFooterView) findCachedView(R.id.viewFeedFooter)).bindFeed(feed, forPreview, Arrays.copyOf(userProfileId, userProfileId.length), null);
    }

    /**
     * Partial refresh: a null feed is accepted and changes nothing. Otherwise the header gets
     * bindFeedPartial and the avatars get rebindFeed, while the footer keeps its earlier binding.
     */
    public final void updateFeed(Feed feed, boolean forPreview, int... userProfileId) {
        Intrinsics.checkNotNullParameter(userProfileId, "userProfileId");
        if (feed != null) {
            ((FeedBattleHeaderView) findCachedView(R.id.viewFeedBattleHeader)).bindFeedPartial(feed, Arrays.copyOf(userProfileId, userProfileId.length));
            ((FeedAvatarsView) findCachedView(R.id.viewFeedAvatars)).rebindFeed(feed, forPreview);
        }
    }

    /**
     * Calls clickPlayButton on the avatars view; header and footer are untouched.
     */
    public final void refreshAvatars() {
        ((FeedAvatarsView) findCachedView(R.id.viewFeedAvatars)).clickPlayButton();
    }

    /**
     * The header shows both users and the avatars switch to split sizes; stopPlayback below
     * reverses both steps.
     */
    public final void startPlayback() {
        ((FeedBattleHeaderView) findCachedView(R.id.viewFeedBattleHeader)).showBothUsers();
        ((FeedAvatarsView) findCachedView(R.id.viewFeedAvatars)).layoutSplitSizes();
    }

    /**
     * Returns the header to its solo binding and the avatars to single sizes, the counterpart of
     * startPlayback.
     */
    public final void stopPlayback() {
        ((FeedBattleHeaderView) findCachedView(R.id.viewFeedBattleHeader)).bindSolo();
        ((FeedAvatarsView) findCachedView(R.id.viewFeedAvatars)).layoutSingleSizes();
    }

    /**
     * Clears header listeners, releases the avatars and clears footer state, so the same view can
     * be bound to another feed afterwards.
     */
    public final void resetContent() {
        ((FeedBattleHeaderView) findCachedView(R.id.viewFeedBattleHeader)).clearListeners();
        ((FeedAvatarsView) findCachedView(R.id.viewFeedAvatars)).releaseAvatars();
        ((FeedFooterView) findCachedView(R.id.viewFeedFooter)).clearState();
    }

    /**
     * None of the setters keeps state here; each forwards its argument to one child. The footer
     * receives the helpers, link, favorite, send-to-hot and section values. The avatars view
     * receives the tournament listener and playback start section, and the header receives the
     * respond listener.
     */
    public final void setFeedListHelper(FeedListHelper helper) {
        ((FeedFooterView) findCachedView(R.id.viewFeedFooter)).setFeedListHelper(helper);
    }

    public final void setLinkClickListener(LinkTextHelper.LinkClickListener listener) {
        ((FeedFooterView) findCachedView(R.id.viewFeedFooter)).setLinkClickListener(listener);
    }

    public final void setOnFavoriteClickListener(BeatItemListener<Feed> listener) {
        ((FeedFooterView) findCachedView(R.id.viewFeedFooter)).setOnFavoriteClickListener(listener);
    }

    public final void setOnSendToHotClickListener(BeatItemListener<Feed> listener) {
        ((FeedFooterView) findCachedView(R.id.viewFeedFooter)).setOnSendToHotClickListener(listener);
    }

    public final void setOnTournamentClickListener(TournamentTrackListener listener) {
        ((FeedAvatarsView) findCachedView(R.id.viewFeedAvatars)).setOnTournamentTrackClickListener(listener);
    }

    /**
     * A null section fails the Intrinsics check here before anything is forwarded to the avatars
     * view.
     */
    public final void setPlaybackStartSection(PlaybackStartSection playbackStartSection) {
        Intrinsics.checkNotNullParameter(playbackStartSection, "startSection");
        ((FeedAvatarsView) findCachedView(R.id.viewFeedAvatars)).setPlaybackStartSection(playbackStartSection);
    }

    public final void setProfileListHelper(ProfileListHelper helper) {
        ((FeedFooterView) findCachedView(R.id.viewFeedFooter)).setProfileListHelper(helper);
    }

    public final void setRadioHelper(RadioHelper radioHelper) {
        ((FeedFooterView) findCachedView(R.id.viewFeedFooter)).setRadioHelper(radioHelper);
    }

    public final void setRespondClickListener(BeatItemListener<Invite> listener) {
        ((FeedBattleHeaderView) findCachedView(R.id.viewFeedBattleHeader)).setRespondClickListener(listener);
    }

    public final void setSection(Section value) {
        Intrinsics.checkNotNullParameter(value, "value");
        ((FeedFooterView) findCachedView(R.id.viewFeedFooter)).setSection(value);
    }

    public FeedBattleView(Context context, AttributeSet attributeSet) {
        // Mask 4 keeps the given attributeSet and defaults defStyleAttr to 0.
        this(context, attributeSet, 0, 4, null);
    }

    public FeedBattleView(Context context) {
        this(context, null, 0, 6, null);
    }

    /**
     * Calls findViewById only the first time an id is requested and caches the result. If the
     * lookup returns null, null is stored; because get then yields null again, the lookup is
     * repeated on the next call.
     */
    public View findCachedView(int id) {
        if (this.views == null) {
            this.views = new HashMap();
        }
        View view = (View) this.views.get(id);
        if (view == null) {
            view = findViewById(id);
            this.views.put(id, view);
        }
        return view;
    }
}
