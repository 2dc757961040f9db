/*
 * Onboarding paywall screen that offers either a premium purchase or a rewarded ad in exchange for
 * a timed reward. onViewCreated runs setupButtons, which picks the close icon, binds the title,
 * description and gold buy button, and wires the buttons to startPurchase, showRewardedAd or
 * closeOnboarding. Every view is looked up through an id-keyed cache, which onDestroyView clears
 * after detaching the shared rewardListener. Ad callbacks switch a progress indicator, and an
 * earned reward records a reward window in SubscriptionManager and closes onboarding. Each
 * visibility change re-reads the subtitle and switches between the ad suggestion and the
 * subscription suggestion.
 */
package com.zenratra.battleme.section.onboarding.premium;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.model.dialog.Button;
import com.zenratra.battleme.v2.ui.view.PurchaseOvalButtonView;
import com.zenratra.battleme.v2.ui.view.WithIconButton;

import java.util.HashMap;

import unnamed.AdShowSection;
import unnamed.AnalyticsEvents;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.IntentExtras;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.PlaybackCoordinator;
import unnamed.RewardedAds;
import unnamed.ServerConfig;
import unnamed.SubscriptionManager;
import unnamed.ToastHelper;
import kotlin.Unit;

public final class PremiumPurchaseFragment extends BasePremiumPurchaseFragment {

    /**
     * Built once per fragment so the same instance goes to showAd and later to removeListener; it
     * calls back into this fragment, so it must be detached when the view is destroyed.
     */
    public final RewardedAds.Listener rewardListener = createRewardListener();
    /**
     * Maps view ids to looked-up views; created lazily by findViewCached and emptied by
     * clearViewCache.
     */
    public HashMap viewCache41;
    /**
     * Computed by WatchedAdCheck on first access and then kept for the life of this fragment
     * instance, so later changes in ad state are not seen here.
     */
    public final Lazy adWatched$delegate = LazyKt.lazy(WatchedAdCheck.INSTANCE);
    public static final PremiumPurchaseFactory FACTORY = new PremiumPurchaseFactory(null);

    /**
     * Static bridge called by the watch-ad button's click listener.
     */
    public static final void onWatchAdClick(PremiumPurchaseFragment fragment) {
        fragment.showRewardedAd();
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache41;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Both refreshes run on every visibility change, so the subtitle and suggestion containers
        // follow the current config and ad state.
        super.onVisibilityChanged(visible);
        updateBottomDetails();
        updateSuggestionViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The view returned by super is discarded; the layout is inflated without attaching,
        // leaving the fragment manager to add it.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_premium_purchase, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching first means ad callbacks no longer reach a destroyed view; the cache is then
        // cleared so the next view hierarchy does not get stale views.
        RewardedAds.manager.removeListener(this.rewardListener);
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // setupButtons resolves every view through findViewCached, so it needs getView to return
        // the inflated view, which it does by this point.
        setupButtons();
    }

    /**
     * Returns the view for an id and caches it; with no fragment view it returns null without
     * caching. A null lookup is stored, but since get then returns null, the next call searches
     * again.
     */
    public View findViewCached(int i) {
        if (this.viewCache41 == null) {
            this.viewCache41 = new HashMap();
        }
        Object valueOf = this.viewCache41.get(Integer.valueOf(i));
        if (valueOf == null) {
            View view = getView();
            if (view != null) {
                valueOf = view.findViewById(i);
                this.viewCache41.put(Integer.valueOf(i), valueOf);
            } else {
                valueOf = null;
            }
        }
        return (View) valueOf;
    }

    public final void bindTitleAndBuy() {
        TextView textView = (TextView) findViewCached(R.id.tvTitle);
        // Texts come from the static factory on the base class, so every instance of this screen
        // shows the same strings.
        BasePremiumPurchaseFragment.PremiumTexts companion = BasePremiumPurchaseFragment.factory;
        // These checks throw when the view is missing, so this method must only run once the view
        // exists.
        Intrinsics.checkNotNullExpressionValue(textView, "tvTitle");
        textView.setText(companion.getTitle());
        TextView descriptionView = (TextView) findViewCached(R.id.tvDescription);
        Intrinsics.checkNotNullExpressionValue(descriptionView, "tvDescription");
        descriptionView.setText(companion.getDescription());
        PurchaseOvalButtonView purchaseOvalButtonView = (PurchaseOvalButtonView) findViewCached(R.id.viewBuyPremium);

        // The buy button is restyled as a plain gold trial button, with its subtitle and icon
        // cleared.
        purchaseOvalButtonView.setType(Button.Type.GOLD);
        purchaseOvalButtonView.setTitle(companion.getTrialTitle(), true);
        purchaseOvalButtonView.setTitleSize(R.dimen.text_size_xxlarge);
        purchaseOvalButtonView.setTitleColor(R.color.black_almost_no_transparency);
        purchaseOvalButtonView.setSubTitle(null);
        purchaseOvalButtonView.setIconResource(null);

        purchaseOvalButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PremiumPurchaseFragment.this.startPurchase();
            }
        });
        // Sets the subtitle right away instead of waiting for the first visibility change.
        updateBottomDetails();
    }

    public final RewardedAds.Listener createRewardListener() {
        return new RewardedAds.Listener() {

            @Override
            public void onAdClosed(boolean completed) {
                // A completed close leaves progress showing while onUserEarnedReward closes
                // onboarding; a close without completion only clears progress.
                if (completed) {
                    PremiumPurchaseFragment.this.showProgress();
                } else {
                    PremiumPurchaseFragment.this.hideProgress();
                }
            }

            @Override
            public void onAdFailed(boolean completed) {
                PremiumPurchaseFragment.this.hideProgress();
                // When a failure reports completed, showAd is called again with the same arguments
                // and this listener, so each such failure triggers another request.
                if (completed) {
                    RewardedAds.manager.showAd(PremiumPurchaseFragment.this.getLifecycleActivity(), 0, AdShowSection.TUTORIAL_PAYWALL, this);
                }
            }

            @Override
            public void onAdReady() {
                // Progress stays on until a close without completion or a failure hides it.
                PremiumPurchaseFragment.this.showProgress();
            }

            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                Intrinsics.checkNotNullParameter(rewardItem, "p0");
                SubscriptionManager subscriptionManager = SubscriptionManager.manager;
                subscriptionManager.setLastRewardTime(System.currentTimeMillis());
                // The reward window is set in minutes and stored in milliseconds, e.g. 30 minutes
                // gives 30 * 60000 = 1,800,000 ms.
                subscriptionManager.setRewardDuration(ServerConfig.adsConfig.INSTANCE.getWatchDurationMinutes() * 60000L);
                // The toast appears only if isPremium is now true; onboarding closes either way,
                // with false where the close icon passes true.
                if (SubscriptionManager.isPremium()) {
                    ToastHelper.showToast(R.string.congrats_become_premium, false);
                }
                PremiumPurchaseFragment.this.closeOnboarding(false);
            }
        };
    }

    public final void setupButtons() {
        // Close icon follows the configured button color, gold by default
        Integer buttonColor = ServerConfig.colors.INSTANCE.getButtonColor();
        int closeIcon;
        // Only exact ARGB matches count: a null config or any other color, even another shade of
        // red, falls back to the gold icon.
        if (buttonColor != null && buttonColor.intValue() == Color.RED) {
            closeIcon = R.drawable.ic_close_red;
        } else if (buttonColor != null && buttonColor.intValue() == Color.BLACK) {
            closeIcon = R.drawable.ic_close_black;
        } else if (buttonColor != null && buttonColor.intValue() == Color.GRAY) {
            closeIcon = R.drawable.ic_close_gray;
        } else {
            closeIcon = R.drawable.ic_close_gold;
        }
        ((ImageView) findViewCached(R.id.ivClose)).setImageResource(closeIcon);
        ((ImageView) findViewCached(R.id.ivClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PremiumPurchaseFragment.this.closeOnboarding(true);
            }
        });
        // Bound before the hide check, so the buy button is configured even when it ends up
        // invisible.
        bindTitleAndBuy();
        if (shouldHidePurchaseButton()) {
            PurchaseOvalButtonView purchaseOvalButtonView = (PurchaseOvalButtonView) findViewCached(R.id.viewBuyPremium);
            Intrinsics.checkNotNullExpressionValue(purchaseOvalButtonView, "viewBuyPremium");
            // INVISIBLE keeps the buttons' layout space, and their click listeners are still
            // attached below.
            purchaseOvalButtonView.setVisibility(View.INVISIBLE);
            WithIconButton withIconButton = (WithIconButton) findViewCached(R.id.watchAd);
            Intrinsics.checkNotNullExpressionValue(withIconButton, "watchAd");
            withIconButton.setVisibility(View.INVISIBLE);
        }
        ((WithIconButton) findViewCached(R.id.buySubscription)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PremiumPurchaseFragment.this.startPurchase();
            }
        });
        ((WithIconButton) findViewCached(R.id.watchAd)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PremiumPurchaseFragment.onWatchAdClick(PremiumPurchaseFragment.this);
            }
        });
    }

    public final boolean isAdWatched() {
        // Runs WatchedAdCheck on the first call only and unboxes the Boolean it stored.
        return ((Boolean) this.adWatched$delegate.getValue()).booleanValue();
    }

    public final void onWatchOrBuyClick() {
        // A true cached check shows the rewarded ad; false goes straight to purchase.
        if (isAdWatched()) {
            showRewardedAd();
        } else {
            startPurchase();
        }
    }

    public final void showRewardedAd() {
        // Shows the ad when isAvailable(0) holds or paywall ads are enabled by config, logging the
        // paywall open first; otherwise only the already-watched toast is shown.
        if (RewardedAds.manager.isAvailable(0) || ServerConfig.adsConfig.INSTANCE.isPaywallAdEnabled()) {
            AnalyticsEvents.instance.logPaywallOpened(AdShowSection.TUTORIAL_PAYWALL);
            RewardedAds.manager.showAd(getLifecycleActivity(), 0, AdShowSection.TUTORIAL_PAYWALL, this.rewardListener);
            return;
        }
        ToastHelper.showToast(R.string.ad_paywall_already_watched);
    }

    public final void updateSuggestionViews() {
        // onVisibilityChanged can fire when there is no view; returning here avoids lookups that
        // the non-null checks below would reject.
        if (getView() == null) {
            return;
        }
        if (shouldHidePurchaseButton() && isAdWatched()) {
            ConstraintLayout constraintLayout = (ConstraintLayout) findViewCached(R.id.containerSuggestAds);
            Intrinsics.checkNotNullExpressionValue(constraintLayout, "containerSuggestAds");
            boolean z = true;
            // 0 is View.VISIBLE, so the watched flag and the suggestion event fire only when the
            // container goes from hidden to shown, not on repeat refreshes.
            if (constraintLayout.getVisibility() != 0) {
                z = false;
            }
            if (!z) {
                RewardedAds.manager.setWatched(true);
                AnalyticsEvents.instance.logSuggestionShown(AdShowSection.TUTORIAL_PAYWALL);
            }
            ConstraintLayout constraintLayout2 = (ConstraintLayout) findViewCached(R.id.containerSuggestAds);
            Intrinsics.checkNotNullExpressionValue(constraintLayout2, "containerSuggestAds");
            constraintLayout2.setVisibility(View.VISIBLE);

            ConstraintLayout constraintLayout3 = (ConstraintLayout) findViewCached(R.id.containerSuggestSubscription);
            Intrinsics.checkNotNullExpressionValue(constraintLayout3, "containerSuggestSubscription");
            constraintLayout3.setVisibility(View.GONE);
            return;
        }
        // In every other case the subscription suggestion replaces the ad suggestion.
        ConstraintLayout constraintLayout4 = (ConstraintLayout) findViewCached(R.id.containerSuggestAds);
        Intrinsics.checkNotNullExpressionValue(constraintLayout4, "containerSuggestAds");
        constraintLayout4.setVisibility(View.GONE);
        ConstraintLayout constraintLayout5 = (ConstraintLayout) findViewCached(R.id.containerSuggestSubscription);
        Intrinsics.checkNotNullExpressionValue(constraintLayout5, "containerSuggestSubscription");
        constraintLayout5.setVisibility(View.VISIBLE);
    }

    public final void updateBottomDetails() {
        TextView textView = (TextView) findViewCached(R.id.tvDetailsBottom);
        // Null when the fragment has no view, in which case the subtitle is skipped.
        if (textView != null) {
            textView.setText(BasePremiumPurchaseFragment.factory.getSubtitle());
        }
    }

    public static final class PremiumPurchaseFactory {
        public PremiumPurchaseFactory() {
        }

        /**
         * Variant taking the Kotlin marker, used by the static FACTORY initialiser with null.
         */
        public PremiumPurchaseFactory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        // Defaults: fromEasymix = true (bit 4), hidePurchaseButton = false (bit 8)
        public static BaseFragment newInstance$default(PremiumPurchaseFactory factory, boolean forceOnboarding, IntentExtras section,
                boolean fromEasymix, boolean hidePurchaseButton, int mask, Object marker) {
            // Example: mask 4 forces fromEasymix to true and keeps the passed hidePurchaseButton,
            // mask 12 applies both defaults, and mask 0 uses the arguments as given.
            return factory.newInstance(forceOnboarding, section, (mask & 4) != 0 ? true : fromEasymix, (mask & 8) != 0 ? false : hidePurchaseButton);
        }

        public final BaseFragment newInstance(boolean forceOnboarding, IntentExtras section, boolean fromEasymix, boolean hidePurchaseButton) {
            Intrinsics.checkNotNullParameter(section, "section");
            // The section is stored as a side effect of creation, before the fragment is ever
            // shown.
            PlaybackCoordinator.SessionStore.saveSection(section);
            PremiumPurchaseFragment purchaseFragment = new PremiumPurchaseFragment();
            Bundle bundle = new Bundle();
            // The three flags travel to the fragment under these keys, so any reader must use the
            // same strings.
            bundle.putBoolean("ARG_ONBOARDING", forceOnboarding);
            bundle.putBoolean("ARG_FROM_EASYMIX", fromEasymix);
            bundle.putBoolean("ARG_HIDE_PURCHASE_BUTTON", hidePurchaseButton);
            Unit unit = Unit.INSTANCE;
            purchaseFragment.setArguments(bundle);
            return purchaseFragment;
        }
    }
}
