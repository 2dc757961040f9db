/*
 * Tab view with an optional icon, a title, and a badge shown in one of two places. The constructor
 * inflates the tab layout into this view. setIconRes records iconRes and shows or hides the icon,
 * and setTitleRes does the same for the title. setBadgeVisible reads iconRes to decide whether the
 * badge goes on the icon or next to the title. Children are fetched through findCachedView, which
 * remembers lookups by id.
 */
package com.zenratra.battleme.v2.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenratra.battleme.R;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BadgedTabView extends ConstraintLayout {

    /**
     * Map from id to view, created lazily and used by findCachedView.
     */
    public HashMap viewCache;

    /**
     * Last icon passed to setIconRes; 0 means no icon and moves the badge to the title.
     */
    public int iconRes;

    public BadgedTabView(Context context) {
        // Mask 6 sets both default bits, so attrs becomes null and defStyleAttr 0.
        this(context, null, 0, 6, null);
    }

    public BadgedTabView(Context context, AttributeSet attrs) {
        // Mask 4 keeps attrs and defaults only defStyleAttr to 0.
        this(context, attrs, 0, 4, null);
    }

    public BadgedTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        // Children are attached directly under this layout, so ivIcon, tvTitle and both badges are
        // found on this view.
        inflate(context, R.layout.layout_tab_with_badge, this);
        TypedValue typedValue = new TypedValue();
        setBackgroundResource(typedValue.resourceId);
    }

    // Default-arguments bridge: mask bits select which arguments fall back to defaults
    public BadgedTabView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Resource 0 hides the icon instead of loading it; any other id is loaded and the icon shown.
     * iconRes is not changed here, so badge placement only follows setIconRes.
     */
    public final void setIcon(int i) {
        if (i != 0) {
            ((ImageView) findCachedView(R.id.ivIcon)).setImageResource(i);
            ImageView ivIcon = (ImageView) findCachedView(R.id.ivIcon);
            Intrinsics.checkNotNullExpressionValue(ivIcon, "ivIcon");
            ivIcon.setVisibility(View.VISIBLE);
        } else {
            ImageView ivIcon2 = (ImageView) findCachedView(R.id.ivIcon);
            Intrinsics.checkNotNullExpressionValue(ivIcon2, "ivIcon");
            ivIcon2.setVisibility(View.GONE);
        }
    }

    /**
     * At most one badge shows: the icon badge when an icon is set, the title badge otherwise, and
     * neither when z is false. Example: iconRes 0 and z true leaves tvIconBadge GONE (8) and
     * tvTitleBadge VISIBLE (0). Call this after setIconRes, since a later icon change does not
     * move a badge already shown.
     */
    public final void setBadgeVisible(boolean z) {
        boolean z2 = false;
        TextView tvIconBadge = (TextView)findCachedView(R.id.tvIconBadge);
        // The null checks let this run even when a badge view isn't found.
        if (tvIconBadge != null) {
            tvIconBadge.setVisibility(this.iconRes != 0 && z ? 0 : 8);
        }
        TextView textView = (TextView)findCachedView(R.id.tvTitleBadge);
        if (textView != null) {
            if (this.iconRes == 0 && z) {
                z2 = true;
            }
            textView.setVisibility(z2 ? 0 : 8);
        }
    }

    /**
     * Resource 0 hides the title; otherwise the text is set and the title shown.
     */
    public final void setTitleRes(int i) {
        if (i != 0) {
            ((TextView)findCachedView(R.id.tvTitle)).setText(i);
            TextView tvTitle = (TextView)findCachedView(R.id.tvTitle);
            Intrinsics.checkNotNullExpressionValue(tvTitle, "tvTitle");
            tvTitle.setVisibility(View.VISIBLE);
            return;
        }
        TextView tvTitle2 = (TextView)findCachedView(R.id.tvTitle);
        Intrinsics.checkNotNullExpressionValue(tvTitle2, "tvTitle");
        tvTitle2.setVisibility(View.GONE);
    }

    public final void setIconRes(int i) {
        this.iconRes = i;
        setIcon(i);
    }

    /**
     * Checks the cache, then calls findViewById. A missing view is stored as null and looked up
     * again on the next call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }
}
