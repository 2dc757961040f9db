/*
 * Section container that inflates its own layout and can lay a progress container over its
 * content. setLoading shows or hides that overlay, and child lookups go through a small id-to-view
 * cache.
 */
package com.zenratra.battleme.v2.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenratra.battleme.R;

import java.util.HashMap;

import androidx.core.view.ViewKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ProgressibleSectionView extends ConstraintLayout {
    public HashMap childViewCache;
    public boolean loading;

    /**
     * Caches findViewById results by id; an id that is not found is stored as null and searched
     * again next time.
     */
    public View findCachedView(int resId) {
        if (childViewCache == null) {
            childViewCache = new HashMap();
        }
        View v = (View) childViewCache.get(resId);
        if (v == null) {
            View findViewById = findViewById(resId);
            childViewCache.put(resId, findViewById);
            return findViewById;
        }
        return v;
    }

    public ProgressibleSectionView(Context context) {
        // Mask 6 sets the bits for attrs and defStyleAttr, so both take their defaults, null and
        // 0.
        this(context, null, 0, 6, null);
    }

    public ProgressibleSectionView(Context context, AttributeSet attrs) {
        // Mask 4 defaults only defStyleAttr, to 0.
        this(context, attrs, 0, 4, null);
    }

    public ProgressibleSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching to this view makes the layout's views its children, so findViewById on this
        // view finds them.
        LayoutInflater.from(context).inflate(R.layout.view_progressing_section, this, true);
    }

    // Each set bit of defaultsMask replaces the matching argument with its default value.
    public ProgressibleSectionView(Context context, AttributeSet attrs, int defStyleAttr, int defaultsMask, DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final void setLoading(boolean value) {
        loading = value;
        FrameLayout containerSectionProgress = (FrameLayout) findCachedView(R.id.containerSectionProgress);
        // bringToFront moves the overlay to the end of the child order so it draws above the
        // section content when visible; the container is gone whenever value is false.
        containerSectionProgress.bringToFront();
        FrameLayout containerSectionProgress2 = (FrameLayout) findCachedView(R.id.containerSectionProgress);
        ViewKt.setGone(containerSectionProgress2, !value);
    }
}
