/*
 * Bottom dialog that offers two ways to use a beat feature: buying a subscription or watching a
 * rewarded ad. Launcher.show writes the chosen AdShowSection's name into the arguments and hands
 * the dialog to the base class's show. On first use, the ad section is read back from those
 * arguments into a lazy value. setupContent then connects the two buttons to the base class's
 * actions, and the views they need come from a cache that is emptied when the view is destroyed.
 */
package com.zenratra.battleme.section.studio.beat.beat;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.base.dialog.SuggestAdForFeatureBottomDialogFragment;
import com.zenratra.battleme.v2.ui.view.WithIconButton;

import java.util.HashMap;

import unnamed.AdShowSection;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;

public class SuggestAdForBeatBottomDialogFragment extends SuggestAdForFeatureBottomDialogFragment {
    public static final Launcher launcher = new Launcher(null);
    public HashMap viewCache;
    /**
     * Computed once, on the first getAdSection call, from the arguments present at that moment.
     */
    public final Lazy adSectionLazy = LazyKt.lazy(new AdSectionInitializer());

    // Reads the ad section from the arguments, falling back to PREMIUM_BEAT
    private final class AdSectionInitializer extends Lambda<AdShowSection> implements Function0<AdShowSection> {
        public AdSectionInitializer() {
            super(0);
        }

        @Override
        public final AdShowSection invoke() {
            AdShowSection.Companion companion = AdShowSection.Companion;
            Bundle arguments = SuggestAdForBeatBottomDialogFragment.this.getArguments();
            // Missing arguments, a missing key and a name that fromName does not match all reach
            // the fallback.
            AdShowSection section = companion.fromName(arguments != null ? arguments.getString("ARG_AD_SECTION") : null);
            return section == null ? AdShowSection.PREMIUM_BEAT : section;
        }
    }

    @Override
    public View getCachedView(int i) {
        // The map is created on first use and emptied in onDestroyView through clearViewCache.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View view2 = getView();
        // Without a view there is nothing to search, so null is returned and nothing is cached.
        if (view2 == null) {
            return null;
        }
        View findViewById = view2.findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public AdShowSection getAdSection() {
        // The first call runs AdSectionInitializer; later calls reuse its result.
        return (AdShowSection) this.adSectionLazy.getValue();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_suggest_ad_for_beat;
    }

    /**
     * Connects the subscription button to onBuySubscriptionClicked and the ad button to
     * showRewardedAd; this needs the view to exist, because getCachedView returns null without
     * one.
     */
    @Override
    public void setupContent() {
        ((WithIconButton) getCachedView(R.id.buySubscription)).setOnClickListener(view -> onBuySubscriptionClicked());
        ((WithIconButton) getCachedView(R.id.watchAd)).setOnClickListener(view -> showRewardedAd());
    }

    @Override // com.zenratra.battleme.v2.base.dialog.SuggestAdForFeatureBottomDialogFragment, androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the map after the view is destroyed makes a recreated view be searched afresh.
        clearViewCache();
    }

    public static final class Launcher {
        public Launcher() {
        }

        public /* synthetic */ Launcher(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final void show(FragmentManager fm, AdShowSection adShowSection,
                SuggestAdForFeatureBottomDialogFragment.OnActionSelectedListener onActionSelectedListener) {
            Intrinsics.checkNotNullParameter(fm, "fragmentManager");
            Intrinsics.checkNotNullParameter(adShowSection, "adShowSection");
            SuggestAdForBeatBottomDialogFragment fragment = new SuggestAdForBeatBottomDialogFragment();
            Bundle args = new Bundle();
            // Stores the name() of the enum under the key that AdSectionInitializer reads and
            // passes to fromName.
            args.putString("ARG_AD_SECTION", adShowSection.name());
            SuggestAdForFeatureBottomDialogFragment.Companion.show(fm, fragment, args, onActionSelectedListener);
        }
    }

    /** The launcher under the name some callers use (it hides the base class's Companion). */
    public static final Companion Companion = new Companion();

    /**
     * Its show passes every argument straight to the static launcher, so both entry points build
     * the dialog the same way.
     */
    public static final class Companion {
        public final void show(FragmentManager fm, AdShowSection adShowSection,
                SuggestAdForFeatureBottomDialogFragment.OnActionSelectedListener onActionSelectedListener) {
            launcher.show(fm, adShowSection, onActionSelectedListener);
        }
    }
}
