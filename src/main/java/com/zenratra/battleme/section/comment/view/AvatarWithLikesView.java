/*
 * A compound view that inflates its own layout and shows up to two circular avatars beside a like
 * count. Callers push data in through setUsers, setVotesCount and setVoted. Each of these finds
 * its child views through findCachedView, which keeps one id-to-view map for the life of the view.
 * setUsers hides the whole avatar container when it gets no URLs; otherwise it shows one or two
 * avatars loaded through ImageLoader.
 */
package com.zenratra.battleme.section.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.model.ImageSection;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ImageLoader;

public final class AvatarWithLikesView extends ConstraintLayout {
    /**
     * Created on the first lookup; maps a view id to the child found for it.
     */
    public HashMap viewsCache;

    public AvatarWithLikesView(Context context) {
        // Mask 6 sets bits 2 and 4, so the four-argument constructor gets null attrs and a
        // defStyleAttr of 0.
        this(context, null, 0, 6, null);
    }

    public AvatarWithLikesView(Context context, AttributeSet attrs) {
        // Mask 4 keeps attrs but resets defStyleAttr to 0.
        this(context, attrs, 0, 4, null);
    }

    public AvatarWithLikesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        // Attaching to this layout (true) makes the inflated children descendants of this view,
        // which is where findCachedView searches.
        LayoutInflater.from(context).inflate(R.layout.comments_avatar_with_likes_view, this, true);
        // Keeps this view's drawable state its own instead of copying pressed or selected state
        // from its parent.
        setDuplicateParentStateEnabled(false);
    }

    // The bits of defStyleRes mark which arguments fall back to their defaults
    public AvatarWithLikesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, DefaultConstructorMarker $constructor_marker) {
        this(context, (defStyleRes & 2) != 0 ? null : attrs, (defStyleRes & 4) != 0 ? 0 : defStyleAttr);
    }

    public View findCachedView(int i) {
        if (this.viewsCache == null) {
            this.viewsCache = new HashMap();
        }
        View view = (View) this.viewsCache.get(i);
        // A cache miss falls through to findViewById. A null result is stored, but get returns
        // null again, so that id is searched anew on each call.
        if (view == null) {
            view = findViewById(i);
            this.viewsCache.put(i, view);
        }
        return view;
    }

    public final void setUsers(String... avatarUrls) {
        Intrinsics.checkNotNullParameter(avatarUrls, "avatarUrls");
        // With no URLs the container is hidden and neither avatar is touched.
        if (avatarUrls.length == 0) {
            View containerAvatarLike = findCachedView(R.id.containerAvatarLike);
            Intrinsics.checkNotNullExpressionValue(containerAvatarLike, "containerAvatarLike");
            containerAvatarLike.setVisibility(View.GONE);
            return;
        }
        // The first URL always fills the first avatar, with the placeholder avatar drawable as
        // fallback. URLs past the second are ignored: for [a, b, c] only a and b are shown.
        ImageLoader.load(getContext(), (CircleImageView) findCachedView(R.id.containerAvatarLike).findViewById(R.id.ivAvatarLike1), avatarUrls[0], false, ImageSection.ICON, false, false, null, R.drawable.ic_placeholder_avatar, null, null, 1768, null);
        CircleImageView ivAvatarLike1 = (CircleImageView) findCachedView(R.id.containerAvatarLike).findViewById(R.id.ivAvatarLike1);
        Intrinsics.checkNotNullExpressionValue(ivAvatarLike1, "containerAvatarLike.ivAvatarLike1");
        ivAvatarLike1.setVisibility(View.VISIBLE);
        if (avatarUrls.length > 1) {
            ImageLoader.load(getContext(), (CircleImageView) findCachedView(R.id.containerAvatarLike).findViewById(R.id.ivAvatarLike2), avatarUrls[1], false, ImageSection.ICON, false, false, null, R.drawable.ic_placeholder_avatar, null, null, 1768, null);
            CircleImageView ivAvatarLike2 = (CircleImageView) findCachedView(R.id.containerAvatarLike).findViewById(R.id.ivAvatarLike2);
            Intrinsics.checkNotNullExpressionValue(ivAvatarLike2, "containerAvatarLike.ivAvatarLike2");
            ivAvatarLike2.setVisibility(View.VISIBLE);
        } else {
            // For a single URL the second avatar is hidden, so one shown by an earlier call does
            // not linger.
            CircleImageView ivAvatarLike2 = (CircleImageView) findCachedView(R.id.containerAvatarLike).findViewById(R.id.ivAvatarLike2);
            Intrinsics.checkNotNullExpressionValue(ivAvatarLike2, "containerAvatarLike.ivAvatarLike2");
            ivAvatarLike2.setVisibility(View.GONE);
        }
        // Shown last, which undoes any GONE that an earlier empty call set.
        View containerAvatarLike = findCachedView(R.id.containerAvatarLike);
        Intrinsics.checkNotNullExpressionValue(containerAvatarLike, "containerAvatarLike");
        containerAvatarLike.setVisibility(View.VISIBLE);
    }

    public final void setVoted(boolean z) {
        TextView tvLikesCount = (TextView) findCachedView(R.id.tvLikesCount);
        Intrinsics.checkNotNullExpressionValue(tvLikesCount, "tvLikesCount");
        // Only toggles the selected state; how that looks depends on the layout's resources.
        tvLikesCount.setSelected(z);
    }

    public final void setVotesCount(int i) {
        TextView tvLikesCount = (TextView) findCachedView(R.id.tvLikesCount);
        Intrinsics.checkNotNullExpressionValue(tvLikesCount, "tvLikesCount");
        // Zero or negative counts leave the text empty: 5 shows "5", while 0 shows nothing.
        tvLikesCount.setText(i > 0 ? String.valueOf(i) : "");
    }
}
