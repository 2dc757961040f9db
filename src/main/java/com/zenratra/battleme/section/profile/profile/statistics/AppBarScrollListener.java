/*
 * Scrolls the app bar once, on the first global layout after it is registered, so the visitors
 * section title lands at the top. It unregisters itself before anything else, so later layout
 * passes never repeat the scroll, then offsets the app bar behavior; a null behavior means only
 * the unregistering happens.
 */
package com.zenratra.battleme.section.profile.profile.statistics;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.appbar.AppBarLayout;
import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.ui.view.PremiumOptionsSectionView;

import kotlin.jvm.internal.Intrinsics;

/**
 * One-shot layout listener that scrolls the app bar so the visitors section title reaches the top.
 */
public final class AppBarScrollListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View $view;
    public final ViewTreeObserver $observer;
    public final ProfileStatisticsFragment this$0;
    public final AppBarLayout.Behavior $behavior;

    public AppBarScrollListener(View view, ViewTreeObserver viewTreeObserver, ProfileStatisticsFragment profileStatisticsFragment, AppBarLayout.Behavior behavior) {
        this.$view = view;
        this.$observer = viewTreeObserver;
        this.this$0 = profileStatisticsFragment;
        this.$behavior = behavior;
    }

    @Override
    public void onGlobalLayout() {
        ViewTreeObserver viewTreeObserver = this.$observer;
        Intrinsics.checkNotNullExpressionValue(viewTreeObserver, "vto");
        // Removing from a dead observer throws IllegalStateException, so in that case the view's
        // current observer is used instead.
        if (viewTreeObserver.isAlive()) {
            this.$observer.removeOnGlobalLayoutListener(this);
        } else {
            this.$view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        AppBarLayout.Behavior behavior = this.$behavior;
        if (behavior != null) {
            PremiumOptionsSectionView premiumOptionsSectionView = (PremiumOptionsSectionView) this.this$0.findViewCached(R.id.visitorsSectionTitle);
            Intrinsics.checkNotNullExpressionValue(premiumOptionsSectionView, "visitorsSectionTitle");
            // Negating the title's top moves the bar up by that distance, e.g. a title top of 480
            // px gives an offset of -480.
            behavior.setTopAndBottomOffset(-premiumOptionsSectionView.getTop());
        }
    }
}
