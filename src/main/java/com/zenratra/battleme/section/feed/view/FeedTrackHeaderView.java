/*
 * Fills in the single-performer header of a feed card for a track, an invite or a locally stored
 * track. It sets the background, type label, avatar, name and subtitle, and wires clicks that open
 * the shown user's profile. bindFeed picks the binder by the feed's runtime type, and every binder
 * reaches its views through findCachedView, which memoizes lookups in the views map. For invites,
 * the wording, the respond button and the blind-warning toast depend on comparing the passed
 * profile id with the invite's target user and with the user id stored in AppSettings. The respond
 * button calls whatever respondClickListener holds at click time, so the listener may be set
 * before or after binding.
 */
package com.zenratra.battleme.section.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.model.Crew;
import com.zenratra.battleme.v2.model.Invite;
import com.zenratra.battleme.v2.model.LocalTrack;
import com.zenratra.battleme.v2.model.Track;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.news.Feed;
import com.zenratra.battleme.v2.ui.view.CircleFeedView;

import java.util.Arrays;
import java.util.HashMap;

import unnamed.AppConfig;
import unnamed.AppSettings;
import unnamed.BeatItemListener;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ProfileNavigator;
import unnamed.ResourceHelper;
import unnamed.ViewExtensionsKt;

public final class FeedTrackHeaderView extends ConstraintLayout {
    /**
     * Receives respond clicks for incoming invites. It is read when the click happens, not when
     * bindInvite runs, and clearListeners sets it back to null.
     */
    public BeatItemListener<Invite> respondClickListener;
    public HashMap views;

    public FeedTrackHeaderView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        inflateLayout(context);
    }

    /**
     * Static pass-through that the anonymous click listeners below use to reach openUserProfile.
     */
    public static final void access$openUserProfile(FeedTrackHeaderView view, User user, View sharedView) {
        view.openUserProfile(user, sharedView);
    }

    /**
     * Inflates layout_feed_header_track into this view, then applies the image style with 2.0f to
     * the blind icon once, so the binders never repeat it.
     */
    public final void inflateLayout(Context context) {
        ConstraintLayout.inflate(context, R.layout.layout_feed_header_track, this);
        ViewExtensionsKt.applyImageStyle((ImageView) findCachedView(R.id.ivBlind), 2.0f);
    }

    /**
     * Opens the given user's profile; every caller in this class passes the avatar view as
     * sharedView.
     */
    public final void openUserProfile(User user, View sharedView) {
        ProfileNavigator.openProfile(getContext(), user, sharedView);
    }

    /**
     * Dispatches on the feed's runtime type: Track, Invite or LocalTrack. Any other type leaves
     * the header exactly as it was.
     */
    public final void bindFeed(Feed feed, boolean forPreview, int... userProfileId) {
        Intrinsics.checkNotNullParameter(feed, "feed");
        Intrinsics.checkNotNullParameter(userProfileId, "userProfileId");
        if (feed instanceof Track) {
            bindTrack((Track) feed, forPreview);
        } else if (feed instanceof Invite) {
            // Invites need the viewed profile id to tell incoming from outgoing. An empty array
            // returns without changing anything, and only the first id is ever used.
            if (!(!(userProfileId.length == 0))) {
                return;
            }
            bindInvite((Invite) feed, forPreview, userProfileId[0]);
        } else if (feed instanceof LocalTrack) {
            bindLocalTrack((LocalTrack) feed);
        }
    }

    /**
     * Same as bindFeed with forPreview true; for a Track this means only the pulse state changes.
     */
    public final void bindFeedPreview(Feed feed, int... userProfileId) {
        Intrinsics.checkNotNullParameter(feed, "feed");
        Intrinsics.checkNotNullParameter(userProfileId, "userProfileId");
        bindFeed(feed, true, Arrays.copyOf(userProfileId, userProfileId.length));
    }

    /**
     * Clears the avatar image, removes the avatar, name and respond click handlers, and drops
     * respondClickListener so the next binding does not reuse the previous listener.
     */
    public final void clearListeners() {
        int avatarId = R.id.viewAvatar1;
        ((CircleFeedView) findCachedView(avatarId)).clearImage();
        ((CircleFeedView) findCachedView(avatarId)).setOnClickListener(null);
        ((TextView) findCachedView(R.id.tvFeedSinger1Name)).setOnClickListener(null);
        ((TextView) findCachedView(R.id.tvRespondCall)).setOnClickListener(null);
        this.respondClickListener = null;
    }

    public final BeatItemListener<Invite> getRespondClickListener() {
        return this.respondClickListener;
    }

    public final void setRespondClickListener(BeatItemListener<Invite> beatItemListener) {
        this.respondClickListener = beatItemListener;
    }

    public FeedTrackHeaderView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public FeedTrackHeaderView(Context context) {
        this(context, null, 0, 6, null);
    }

    /**
     * Styles the header as a featuring or battle invite, then chooses which user and subtitle to
     * show. The choice depends on whether userProfileId is the invite's target and whether it
     * equals the AppSettings user id.
     */
    public final void bindInvite(final Invite invite, boolean forPreview, final int userProfileId) {
        User targetUser;
        String subtitle;
        setBackgroundResource(invite.isFeat() ? R.drawable.bg_feed_header_feat : R.drawable.bg_feed_header_battle);
        ((TextView) findCachedView(R.id.tvFeedType)).setText(invite.isFeat() ? R.string.type_featuring : R.string.type_battle);
        Track track = invite.getTrack();
        // The avatar pulses only while the invite's track is the one AppConfig reports as playing;
        // a null track never pulses.
        if (track != null && track.getTrackId() == AppConfig.INSTANCE.getPlayingTrackId()) {
            ((CircleFeedView) findCachedView(R.id.viewAvatar1)).animatePulse(true);
        } else {
            ((CircleFeedView) findCachedView(R.id.viewAvatar1)).animatePulse(false);
        }
        final User inviteTargetUser = invite.getTargetUser();
        // Records whether the invite is incoming for the viewed profile. The blind-icon listener
        // captures this holder, so its value at the end of this bind decides which warning the
        // toast shows.
        final BooleanRef flagHolder = new BooleanRef();
        flagHolder.element = false;
        if (inviteTargetUser != null) {
            // Incoming case: the viewed profile is the invite's target, so the header shows the
            // track's author rather than the target; a null track leaves no user. Example:
            // userProfileId 42, target id 42 and AppSettings id 42 set the flag to true, pick the
            // incoming subtitle and show the respond button.
            if (userProfileId == inviteTargetUser.getUserId()) {
                flagHolder.element = true;
                subtitle = ResourceHelper.getString(invite.isFeat() ? R.string.invite_incoming_feat : R.string.invite_incoming);
                targetUser = track != null ? track.getUser() : null;
                // The respond button is shown and wired only when the viewed profile equals the
                // AppSettings user id. For any other profile, its visibility is left as an earlier
                // bind set it.
                if (userProfileId == AppSettings.INSTANCE.getUserId()) {
                    int respondCallId = R.id.tvRespondCall;
                    TextView tvRespondCall = (TextView) findCachedView(respondCallId);
                    Intrinsics.checkNotNullExpressionValue(tvRespondCall, "tvRespondCall");
                    tvRespondCall.setVisibility(View.VISIBLE);
                    ((TextView) findCachedView(respondCallId)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // Looked up at click time, so a listener set after binding is still
                            // used; with no listener set, the click is ignored.
                            BeatItemListener<Invite> respondClickListener = FeedTrackHeaderView.this.getRespondClickListener();
                            if (respondClickListener != null) {
                                respondClickListener.onItemClick(view, invite);
                            }
                        }
                    });
                }
            } else {
                // Outgoing case: the target differs from the viewed profile, so the target itself
                // is shown. The respond button is hidden when the viewed profile is the
                // AppSettings user.
                subtitle = ResourceHelper.getString(invite.isFeat() ? R.string.invite_outgoing_feat : R.string.invite_outgoing);
                targetUser = inviteTargetUser;
                if (userProfileId == AppSettings.INSTANCE.getUserId()) {
                    TextView tvRespondCall2 = (TextView) findCachedView(R.id.tvRespondCall);
                    Intrinsics.checkNotNullExpressionValue(tvRespondCall2, "tvRespondCall");
                    tvRespondCall2.setVisibility(View.GONE);
                }
            }
        } else {
            // No target user: external outgoing wording with no user to show, which sends the code
            // to the placeholder branch below.
            subtitle = ResourceHelper.getString(invite.isFeat() ? R.string.invite_outgoing_external_feat : R.string.invite_outgoing_external);
            if (userProfileId == AppSettings.INSTANCE.getUserId()) {
                TextView tvRespondCall3 = (TextView) findCachedView(R.id.tvRespondCall);
                Intrinsics.checkNotNullExpressionValue(tvRespondCall3, "tvRespondCall");
                tvRespondCall3.setVisibility(View.GONE);
            }
            targetUser = null;
        }
        // With a user to show, both the name and the avatar open that user's profile. The squad
        // line carries the invite subtitle instead of a crew name.
        if (targetUser != null) {
            int nameId = R.id.tvFeedSinger1Name;
            TextView tvFeedSinger1Name = (TextView) findCachedView(nameId);
            Intrinsics.checkNotNullExpressionValue(tvFeedSinger1Name, "tvFeedSinger1Name");
            tvFeedSinger1Name.setText(targetUser.getDisplayName());
            TextView tvFeedSinger1Name2 = (TextView) findCachedView(nameId);
            Intrinsics.checkNotNullExpressionValue(tvFeedSinger1Name2, "tvFeedSinger1Name");
            tvFeedSinger1Name2.setVisibility(View.VISIBLE);
            final User user = targetUser;
            ((TextView) findCachedView(nameId)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    FeedTrackHeaderView feedTrackHeaderView = FeedTrackHeaderView.this;
                    FeedTrackHeaderView.access$openUserProfile(feedTrackHeaderView, user, (CircleFeedView) feedTrackHeaderView.findCachedView(R.id.viewAvatar1));
                }
            });
            int squadId = R.id.tvFeedSinger1Squad;
            TextView tvFeedSinger1Squad = (TextView) findCachedView(squadId);
            Intrinsics.checkNotNullExpressionValue(tvFeedSinger1Squad, "tvFeedSinger1Squad");
            tvFeedSinger1Squad.setVisibility(View.VISIBLE);
            TextView tvFeedSinger1Squad2 = (TextView) findCachedView(squadId);
            Intrinsics.checkNotNullExpressionValue(tvFeedSinger1Squad2, "tvFeedSinger1Squad");
            tvFeedSinger1Squad2.setText(subtitle);
            int avatarId = R.id.viewAvatar1;
            ((CircleFeedView) findCachedView(avatarId)).loadUserAvatar(targetUser, 0);
            ((CircleFeedView) findCachedView(avatarId)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    FeedTrackHeaderView feedTrackHeaderView = FeedTrackHeaderView.this;
                    FeedTrackHeaderView.access$openUserProfile(feedTrackHeaderView, user, (CircleFeedView) feedTrackHeaderView.findCachedView(R.id.viewAvatar1));
                }
            });
        } else {
            // Without a user, the subtitle moves into the name line and the squad line is hidden.
            // The avatar falls back to ic_head_single, and both click handlers are removed so no
            // handler from an earlier bind remains.
            int nameId = R.id.tvFeedSinger1Name;
            TextView tvFeedSinger1Name3 = (TextView) findCachedView(nameId);
            Intrinsics.checkNotNullExpressionValue(tvFeedSinger1Name3, "tvFeedSinger1Name");
            tvFeedSinger1Name3.setText(subtitle);
            ((TextView) findCachedView(nameId)).setOnClickListener(null);
            ((TextView) findCachedView(R.id.tvFeedSinger1Squad)).setVisibility(View.GONE);
            int avatarId = R.id.viewAvatar1;
            ((CircleFeedView) findCachedView(avatarId)).setImageResource(R.drawable.ic_head_single);
            ((CircleFeedView) findCachedView(avatarId)).setOnClickListener(null);
        }
        int blindId = R.id.ivBlind;
        ImageView ivBlind = (ImageView) findCachedView(blindId);
        Intrinsics.checkNotNullExpressionValue(ivBlind, "ivBlind");
        // 0 and 8 are View.VISIBLE and View.GONE: the blind icon appears only for blind invites,
        // and its listener is replaced on every bind.
        ivBlind.setVisibility(invite.isBlind() ? 0 : 8);
        ((ImageView) findCachedView(blindId)).setOnClickListener(new BlindWarningClickListener(flagHolder));
    }

    /**
     * Binds a device-local track as a solo entry. A fresh User built with default arguments gets
     * the AppSettings display name and picture, and that user drives the avatar, the name and the
     * profile clicks. The pulse is always turned off here.
     */
    public final void bindLocalTrack(LocalTrack track) {
        ((CircleFeedView) findCachedView(R.id.viewAvatar1)).animatePulse(false);
        setBackgroundResource(R.drawable.bg_feed_header_solo);
        ((TextView) findCachedView(R.id.tvFeedType)).setText(R.string.type_solo_track);
        // Only the display name and picture are set below; every other field keeps what this
        // constructor call gives it.
        final User user = new User(null, null, 0, 0, 0, null, false, false, false, false, null, null, 0, null, null, null, null, null, false, null, 0, 0, 0, 0, 0, 0, null, null, null, null, false, 0, 0, null, 0, 0, 0, 0, null, null, null, 0L, 0, -1, 2047, null);
        AppSettings settings = AppSettings.INSTANCE;
        user.setDisplayName(settings.getDisplayName());
        user.setUserpic(settings.getUserpic());
        int avatarId = R.id.viewAvatar1;
        ((CircleFeedView) findCachedView(avatarId)).loadUserAvatar(user, 0);
        ((CircleFeedView) findCachedView(avatarId)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                FeedTrackHeaderView feedTrackHeaderView = FeedTrackHeaderView.this;
                FeedTrackHeaderView.access$openUserProfile(feedTrackHeaderView, user, (CircleFeedView) feedTrackHeaderView.findCachedView(R.id.viewAvatar1));
            }
        });
        int nameId = R.id.tvFeedSinger1Name;
        TextView tvFeedSinger1Name = (TextView) findCachedView(nameId);
        Intrinsics.checkNotNullExpressionValue(tvFeedSinger1Name, "tvFeedSinger1Name");
        tvFeedSinger1Name.setText(user.getDisplayName());
        ((TextView) findCachedView(nameId)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                FeedTrackHeaderView feedTrackHeaderView = FeedTrackHeaderView.this;
                FeedTrackHeaderView.access$openUserProfile(feedTrackHeaderView, user, (CircleFeedView) feedTrackHeaderView.findCachedView(R.id.viewAvatar1));
            }
        });
        int squadId = R.id.tvFeedSinger1Squad;
        TextView tvFeedSinger1Squad = (TextView) findCachedView(squadId);
        Intrinsics.checkNotNullExpressionValue(tvFeedSinger1Squad, "tvFeedSinger1Squad");
        Crew crew = user.getCrew();
        String uid = crew != null ? crew.getUid() : null;
        // XOR with true negates the emptiness test, so the squad line is VISIBLE (0) only for a
        // non-empty crew uid. For example, a null crew gives a null uid, so true ^ true = false
        // and the line is GONE (8).
        tvFeedSinger1Squad.setVisibility((uid == null || uid.length() == 0) ^ true ? 0 : 8);
        TextView tvFeedSinger1Squad2 = (TextView) findCachedView(squadId);
        Intrinsics.checkNotNullExpressionValue(tvFeedSinger1Squad2, "tvFeedSinger1Squad");
        Crew crew2 = user.getCrew();
        tvFeedSinger1Squad2.setText(crew2 != null ? crew2.getName() : null);
        // Tracks that are not invites never offer a respond action, so the button is hidden
        // regardless of the viewed profile.
        TextView tvRespondCall = (TextView) findCachedView(R.id.tvRespondCall);
        Intrinsics.checkNotNullExpressionValue(tvRespondCall, "tvRespondCall");
        tvRespondCall.setVisibility(View.GONE);
    }

    /**
     * Binds a published solo track.
     */
    public final void bindTrack(Track track, boolean forPreview) {
        if (track.getTrackId() == AppConfig.INSTANCE.getPlayingTrackId()) {
            ((CircleFeedView) findCachedView(R.id.viewAvatar1)).animatePulse(true);
        } else {
            ((CircleFeedView) findCachedView(R.id.viewAvatar1)).animatePulse(false);
        }
        // In preview, only the pulse is refreshed; background, texts and listeners keep whatever
        // an earlier bind set.
        if (forPreview) {
            return;
        }
        setBackgroundResource(R.drawable.bg_feed_header_solo);
        ((TextView) findCachedView(R.id.tvFeedType)).setText(R.string.type_solo_track);
        // The track's user may be null. In that case the name shows null text, the squad line ends
        // up GONE, and the click handlers pass null to openUserProfile.
        final User user = track.getUser();
        int avatarId = R.id.viewAvatar1;
        ((CircleFeedView) findCachedView(avatarId)).loadFeedAvatar(track, 0);
        ((CircleFeedView) findCachedView(avatarId)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                FeedTrackHeaderView feedTrackHeaderView = FeedTrackHeaderView.this;
                FeedTrackHeaderView.access$openUserProfile(feedTrackHeaderView, user, (CircleFeedView) feedTrackHeaderView.findCachedView(R.id.viewAvatar1));
            }
        });
        int nameId = R.id.tvFeedSinger1Name;
        TextView tvFeedSinger1Name = (TextView) findCachedView(nameId);
        Intrinsics.checkNotNullExpressionValue(tvFeedSinger1Name, "tvFeedSinger1Name");
        tvFeedSinger1Name.setText(user != null ? user.getDisplayName() : null);
        ((TextView) findCachedView(nameId)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                FeedTrackHeaderView feedTrackHeaderView = FeedTrackHeaderView.this;
                FeedTrackHeaderView.access$openUserProfile(feedTrackHeaderView, user, (CircleFeedView) feedTrackHeaderView.findCachedView(R.id.viewAvatar1));
            }
        });
        int squadId = R.id.tvFeedSinger1Squad;
        TextView tvFeedSinger1Squad = (TextView) findCachedView(squadId);
        Intrinsics.checkNotNullExpressionValue(tvFeedSinger1Squad, "tvFeedSinger1Squad");
        Crew crew = user != null ? user.getCrew() : null;
        String uid = crew != null ? crew.getUid() : null;
        tvFeedSinger1Squad.setVisibility((uid == null || uid.length() == 0) ^ true ? 0 : 8);
        TextView tvFeedSinger1Squad2 = (TextView) findCachedView(squadId);
        Intrinsics.checkNotNullExpressionValue(tvFeedSinger1Squad2, "tvFeedSinger1Squad");
        Crew crew2 = user != null ? user.getCrew() : null;
        tvFeedSinger1Squad2.setText(crew2 != null ? crew2.getName() : null);
        TextView tvRespondCall = (TextView) findCachedView(R.id.tvRespondCall);
        Intrinsics.checkNotNullExpressionValue(tvRespondCall, "tvRespondCall");
        tvRespondCall.setVisibility(View.GONE);
    }

    /**
     * Calls findViewById only on the first request for an id and caches the result. A null result
     * is stored, and the lookup is repeated on the next call.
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

    /**
     * Default-argument constructor: mask bit 2 replaces attributeSet with null and bit 4 replaces
     * defStyleAttr with 0. For example, mask 4 keeps attributeSet and uses defStyleAttr 0.
     */
    public FeedTrackHeaderView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Calls resetPulse on the avatar before the superclass detach handling runs.
     */
    @Override
    public void onDetachedFromWindow() {
        ((CircleFeedView) findCachedView(R.id.viewAvatar1)).resetPulse();
        super.onDetachedFromWindow();
    }
}
