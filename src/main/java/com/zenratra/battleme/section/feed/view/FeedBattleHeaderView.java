/*
 * Fills a horizontal row of two avatar-and-name slots and a respond button from one feed item,
 * choosing the users by the item's runtime type. bindFeed is the one entry point: bindFeedPartial
 * and bindPhoto forward to it. showBothUsers and bindSolo only toggle the second slot afterwards.
 * The bound item is kept, so the respond button's click reads whatever item is bound when it is
 * tapped, not the one bound when the listener was set.
 */
package com.zenratra.battleme.section.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.model.Battle;
import com.zenratra.battleme.v2.model.ImageSection;
import com.zenratra.battleme.v2.model.Invite;
import com.zenratra.battleme.v2.model.Photo;
import com.zenratra.battleme.v2.model.Track;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.news.Feed;

import java.util.List;

import unnamed.BeatItemListener;
import unnamed.ImageLoader;

/**
 * The header of a feed item: its author, or the two users of a battle or an invite (avatar and
 * name each). An invite addressed to the viewer (userProfileId) offers a "respond" button.
 */
public final class FeedBattleHeaderView extends LinearLayout {
    private final ImageView avatarOne;
    private final TextView userOne;
    private final ImageView avatarTwo;
    private final TextView userTwo;
    private final Button respond;
    private BeatItemListener<Invite> respondClickListener;
    /**
     * The item last bound, read by the respond click. Rebinding the view to another item redirects
     * the click without setting the listener again.
     */
    private Feed feed;

    public FeedBattleHeaderView(Context context) {
        this(context, null);
    }

    public FeedBattleHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.view_feed_battle_header, this);
        avatarOne = findViewById(R.id.ivHeaderAvatarOne);
        userOne = findViewById(R.id.tvHeaderUserOne);
        avatarTwo = findViewById(R.id.ivHeaderAvatarTwo);
        userTwo = findViewById(R.id.tvHeaderUserTwo);
        respond = findViewById(R.id.btnHeaderRespond);
    }

    /** forPreview (the big player) only changes what the footer shows; the header is the same. */
    public final void bindFeed(Feed feed, boolean forPreview, int... userProfileId) {
        this.feed = feed;
        // Hidden first on every bind, so a recycled view that showed it for an invite loses it for
        // any other item.
        respond.setVisibility(GONE);
        if (feed instanceof Battle) {
            List<Track> tracks = ((Battle) feed).getTracks();
            // Takes the users of the first two tracks. A battle with one track leaves the second
            // slot hidden, and one with no tracks hides both.
            bindUsers(tracks.size() > 0 ? tracks.get(0).getUser() : null, tracks.size() > 1 ? tracks.get(1).getUser() : null);
        } else if (feed instanceof Invite) {
            Invite invite = (Invite) feed;
            bindUsers(invite.getTrack() != null ? invite.getTrack().getUser() : null, invite.getTargetUser());
            // The button shows only when the first viewer id equals the invite's target user id.
            // With target 42 and ids {42} it shows; with no ids passed it stays hidden.
            boolean forViewer = invite.getTargetUser() != null && userProfileId != null && userProfileId.length > 0
                    && invite.getTargetUser().getUserId() == userProfileId[0];
            respond.setVisibility(forViewer ? VISIBLE : GONE);
        } else if (feed instanceof Track) {
            bindUsers(((Track) feed).getUser(), null);
        } else if (feed instanceof Photo) {
            bindUsers(((Photo) feed).getUser(), null);
        } else {
            bindUsers(null, null);
        }
    }

    /** Rebinds the users of the item without resetting the rest (an update of the same item). */
    public final void bindFeedPartial(Feed feed, int... userProfileId) {
        bindFeed(feed, false, userProfileId);
    }

    public final void bindPhoto(Photo photo, boolean forPreview) {
        bindFeed(photo, forPreview);
    }

    /** Both users of a battle, as when it is not playing. */
    public final void showBothUsers() {
        // bindUser writes empty text when there is no second user, so that text decides whether
        // the slot reappears.
        avatarTwo.setVisibility(userTwo.getText().length() > 0 ? VISIBLE : GONE);
        userTwo.setVisibility(userTwo.getText().length() > 0 ? VISIBLE : GONE);
    }

    /** Only the first user (a battle's track playing alone). */
    public final void bindSolo() {
        avatarTwo.setVisibility(GONE);
        userTwo.setVisibility(GONE);
    }

    public final void clearListeners() {
        // Drops both references, so the button neither fires nor keeps the old listener alive.
        respondClickListener = null;
        respond.setOnClickListener(null);
    }

    public final void setRespondClickListener(BeatItemListener<Invite> listener) {
        respondClickListener = listener;
        // A null listener removes click handling. Otherwise a click reaches the listener only
        // while the bound item is an Invite.
        respond.setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (feed instanceof Invite && respondClickListener != null) {
                    respondClickListener.onItemClick(view, (Invite) feed);
                }
            }
        });
    }

    private void bindUsers(User first, User second) {
        bindUser(first, avatarOne, userOne);
        bindUser(second, avatarTwo, userTwo);
    }

    private static void bindUser(User user, ImageView avatar, TextView name) {
        // A null user hides both its avatar and its name and clears the name text. No avatar load
        // is started for it.
        int visibility = user != null ? VISIBLE : GONE;
        avatar.setVisibility(visibility);
        name.setVisibility(visibility);
        name.setText(user != null ? user.getDisplayName() : "");
        if (user != null) {
            ImageLoader.loadAvatar(avatar, user, ImageSection.ICON, false, 0, null);
        }
    }
}
