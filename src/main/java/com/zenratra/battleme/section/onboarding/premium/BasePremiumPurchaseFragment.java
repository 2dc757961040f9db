/*
 * Provides the shared logic for premium paywall fragments built on BillingFragment. Three flags
 * are read lazily from the arguments. purchase tracks the start, shows progress and launches a
 * subscription purchase. On success it refreshes the subscription status, shows a toast and calls
 * closeOnboarding, which exits by one of three routes depending on where the paywall was opened.
 * The nested PremiumTexts builds the paywall strings, taking each value first from the store's SKU
 * details, then from server config, then from built-in resources or literals.
 */
package com.zenratra.battleme.section.onboarding.premium;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.zenratra.battleme.section.onboarding.easymix.RecordingViewModel;
import com.zenratra.battleme.section.onboarding.video.OnboardingDemosActivity;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BillingFragment;
import com.zenratra.battleme.v2.model.shop.SubscriptionPeriod;
import com.zenratra.battleme.v2.model.shop.TrialPeriod;

import java.util.HashMap;

import unnamed.AnalyticsEvents;
import unnamed.BillingProduct;
import unnamed.BillingRepository;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.PaywallTracker;
import unnamed.ResourceHelper;
import unnamed.ServerConfig;
import kotlin.text.StringsKt;
import unnamed.SubscriptionManager;
import unnamed.SubscriptionProduct;
import unnamed.ToastHelper;

public abstract class BasePremiumPurchaseFragment extends BillingFragment {
    /**
     * Its methods call each other through this static instance.
     */
    public static final PremiumTexts factory = new PremiumTexts(null);
    /**
     * Evaluated once when the class is initialised. An empty server product id falls back to the
     * literal, and later changes to the server config do not change this value.
     */
    public static final String defaultProductId = (ServerConfig.INSTANCE.getPremiumProductId().length() == 0) ? "premium.1w.3d_trial" : ServerConfig.INSTANCE.getPremiumProductId();
    /**
     * Used by getPriceSubtitle when the store gives no period and the server period is OTHER.
     */
    public static final SubscriptionPeriod defaultPeriod = SubscriptionPeriod.P1W;
    public HashMap viewCache;
    /**
     * Each flag reads the arguments on first access and then keeps that value, so arguments must
     * be set before the flag is first read.
     */
    public final Lazy fromEasymix;
    public final Lazy hidePurchaseButton;
    public final Lazy fromOnboarding;
    /**
     * Assigned in onCreateView; closeOnboarding throws if it is read before then on the easymix
     * route.
     */
    public RecordingViewModel viewModel;

    public BasePremiumPurchaseFragment() {
        final class FromEasymixInitializer extends Lambda implements Function0 {
            public FromEasymixInitializer() {
                super(0);
            }

            public final boolean compute() {
                Bundle arguments = BasePremiumPurchaseFragment.this.getArguments();
                if (arguments != null) {
                    // Defaults to true both when the key is absent and when there are no arguments
                    // at all, so a bare instance takes the easymix route on close.
                    return arguments.getBoolean("ARG_FROM_EASYMIX", true);
                }
                return true;
            }

            @Override
            public Object invoke() {
                return compute();
            }
        }
        this.fromEasymix = LazyKt.lazy(new FromEasymixInitializer());
        final class HidePurchaseButtonInitializer extends Lambda implements Function0 {
            public HidePurchaseButtonInitializer() {
                super(0);
            }

            public final boolean compute() {
                Bundle arguments = BasePremiumPurchaseFragment.this.getArguments();
                // Defaults to false when the key or the arguments are missing.
                return arguments != null && arguments.getBoolean("ARG_HIDE_PURCHASE_BUTTON", false);
            }

            @Override
            public Object invoke() {
                return compute();
            }
        }
        this.hidePurchaseButton = LazyKt.lazy(new HidePurchaseButtonInitializer());
        final class FromOnboardingInitializer extends Lambda implements Function0 {
            public FromOnboardingInitializer() {
                super(0);
            }

            public final boolean compute() {
                Bundle arguments = BasePremiumPurchaseFragment.this.getArguments();
                return arguments != null && arguments.getBoolean("ARG_ONBOARDING", false);
            }

            @Override
            public Object invoke() {
                return compute();
            }
        }
        this.fromOnboarding = LazyKt.lazy(new FromOnboardingInitializer());
    }

    public static final String getDefaultProductId() {
        return defaultProductId;
    }

    public static final SubscriptionPeriod getDefaultPeriod() {
        return defaultPeriod;
    }

    /**
     * The routes are tried in order and the first match wins: easymix notifies the view model, an
     * OnboardingDemosActivity host tracks and finishes, and any other host gets a back press.
     * closeAppOnSuccess reaches only the second route.
     */
    public final void closeOnboarding(boolean closeAppOnSuccess) {
        if (isFromEasymix()) {
            RecordingViewModel viewModel = this.viewModel;
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            }
            viewModel.onPremiumClosed();
            return;
        }
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        if (!(lifecycleActivity instanceof OnboardingDemosActivity)) {
            lifecycleActivity = null;
        }
        OnboardingDemosActivity onboardingDemosActivity = (OnboardingDemosActivity) lifecycleActivity;
        if (onboardingDemosActivity != null) {
            OnboardingDemosActivity.trackBackAndFinish$default(onboardingDemosActivity, false, closeAppOnSuccess, 1, null);
            return;
        }
        ComponentActivity otherActivity = getLifecycleActivity();
        if (otherActivity != null) {
            // Any other host handles the close through its own back behaviour.
            otherActivity.onBackPressed();
        }
    }

    public final boolean isFromEasymix() {
        return ((Boolean) this.fromEasymix.getValue()).booleanValue();
    }

    public final void trackPurchaseStart(String productId) {
        AnalyticsEvents.INSTANCE.onPremiumPurchaseStarted(productId);
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The view model is fetched before the base class builds the view, with the host activity
        // passed in.
        this.viewModel = (RecordingViewModel) BaseFragment.getViewModel(this, RecordingViewModel.class, null, getLifecycleActivity(), null, 10, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onPurchaseSuccess(BillingProduct product, Purchase purchase) {
        Intrinsics.checkNotNullParameter(product, "product");
        Intrinsics.checkNotNullParameter(purchase, "purchase");
        super.onPurchaseSuccess(product, purchase);
        // Refreshes the subscription status so the rest of the app sees the new premium state.
        SubscriptionManager.refreshStatus$default(SubscriptionManager.INSTANCE, null, 1, null);
        // Clears the progress indicator that purchase showed.
        hideProgress();
        ToastHelper.show(com.zenratra.battleme.R.string.congrats_become_premium);
        // The billing callback can arrive after the fragment has been removed; closing then would
        // reach for a host or view model that is gone.
        if (isAdded()) {
            closeOnboarding(false);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            FragmentActivity lifecycleActivity = getLifecycleActivity();
            // Inside OnboardingDemosActivity the shown event is not sent from here, while
            // PaywallTracker.onShown fires for every host.
            if (!(lifecycleActivity instanceof OnboardingDemosActivity)) {
                trackOnboardingShown();
            }
            PaywallTracker.INSTANCE.onShown();
        }
    }

    public final boolean shouldHidePurchaseButton() {
        return ((Boolean) this.hidePurchaseButton.getValue()).booleanValue();
    }

    public final void startPurchase() {
        // Always buys the default product id fixed at class initialisation.
        purchase(defaultProductId);
    }

    /** Buys productId; progress stays shown until onPurchaseSuccess hides it. */
    public final void purchase(String productId) {
        // Tracked before launching, so the start event is recorded even if the purchase never
        // completes.
        trackPurchaseStart(productId);
        showProgress();
        BillingFragment.launchPurchase$default(this, new SubscriptionProduct(productId), null, 2, null);
    }

    public void trackOnboardingShown() {
        AnalyticsEvents.onPremiumShown$default(AnalyticsEvents.INSTANCE, false, 1, null);
    }

    public static final class PremiumTexts {

        public PremiumTexts() {}

        public PremiumTexts(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Prefers the store's free-trial period. A null or empty value falls back to the server's
         * trial days, and 3 if the server has none. A parsed period of P7D gives 7, and every
         * other period gives 3. A server value of 0 makes getSubtitle leave out the trial text.
         */
        public final int getTrialDays() {
            SkuDetails details = BillingRepository.INSTANCE.getSkuDetails(factory.getProductId());
            String trialString = details != null ? details.getFreeTrialPeriod() : null;
            boolean isNullOrEmpty = trialString == null || trialString.length() == 0;
            if (isNullOrEmpty) {
                Integer trialDays = ServerConfig.INSTANCE.getPremiumTrialDays();
                return trialDays != null ? trialDays.intValue() : 3;
            }
            TrialPeriod period = TrialPeriod.Companion.fromString(trialString);
            switch (period) {
                case P7D:
                    return 7;
                default:
                    return 3;
            }
        }

        /**
         * An empty server description falls back to the bundled resource string.
         */
        public final String getDescription() {
            ServerConfig config = ServerConfig.INSTANCE;
            String description = config.getPremiumDescription();
            if (description.length() == 0) {
                return ResourceHelper.getString(com.zenratra.battleme.R.string.premium_purchase_description);
            }
            return config.getPremiumDescription();
        }

        /**
         * The period comes from the store SKU. Without one, the server period is used, or P1W when
         * the server says OTHER. For example, with a price of "$4.99" and P1M, the result is the
         * monthly template with {price} replaced. Any period other than P1W or P1M yields the bare
         * price text.
         */
        public final String getPriceSubtitle() {
            String periodString;
            SkuDetails details = BillingRepository.INSTANCE.getSkuDetails(factory.getProductId());
            if (details != null) {
                periodString = details.getSubscriptionPeriod();
            } else {
                periodString = null;
            }
            boolean noPeriod = periodString == null || periodString.length() == 0;
            SubscriptionPeriod period = noPeriod ? ServerConfig.INSTANCE.getPremiumPeriod() == SubscriptionPeriod.OTHER ? BasePremiumPurchaseFragment.getDefaultPeriod() : ServerConfig.INSTANCE.getPremiumPeriod() : SubscriptionPeriod.Companion.fromString(periodString);
            switch (period) {
                case P1W:
                    return StringsKt.replace(ResourceHelper.getString(com.zenratra.battleme.R.string.price_per_week_template), "{price}", factory.getPriceText(), false);
                case P1M:
                    return StringsKt.replace(ResourceHelper.getString(com.zenratra.battleme.R.string.price_per_month_template), "{price}", factory.getPriceText(), false);
                default:
                    return StringsKt.replace("{price}", "{price}", factory.getPriceText(), false);
            }
        }

        public final String getPriceText() {
            // A store price that is null or empty falls back to the server price, and an empty
            // server price falls back to the literal.
            String price = BillingRepository.INSTANCE.getPrice(factory.getProductId());
            boolean isEmpty = true;
            if (price != null) {
                if (price.length() != 0) {
                    isEmpty = false;
                }
                if (!isEmpty) {
                    return price;
                }
            }
            return ServerConfig.INSTANCE.getPremiumPrice().length() == 0 ? "$2.99" : ServerConfig.INSTANCE.getPremiumPrice();
        }

        public final String getProductId() {
            return BasePremiumPurchaseFragment.getDefaultProductId();
        }

        /**
         * With no server subtitle, the text is built as "terms,\ncancel". The terms are the price
         * subtitle alone when there are 0 trial days, otherwise the trial template filled with the
         * day count and the price subtitle. For example, 3 days at a weekly price gives the trial
         * line, a comma, a line break and the cancel text. A server subtitle is used instead with
         * its {price} placeholder replaced.
         */
        public final String getSubtitle() {
            String subtitle;
            if (ServerConfig.INSTANCE.getPremiumSubtitle().length() == 0) {
                String subscriptionTerms = getTrialDays() == 0 ? factory.getPriceSubtitle() : ResourceHelper.getFormattedString(com.zenratra.battleme.R.string.premium_purchase_3_day_trial_subtitle, Integer.valueOf(getTrialDays()), factory.getPriceSubtitle());
                String cancelText = ResourceHelper.getString(com.zenratra.battleme.R.string.premium_subtitle_cancel_any_time);
                subtitle = ResourceHelper.INSTANCE.format("%s,\n%s", subscriptionTerms, cancelText);
            } else {
                ServerConfig config = ServerConfig.INSTANCE;
                subtitle = StringsKt.replace(config.getPremiumSubtitle(), "{price}", factory.getPriceText(), false);
            }
            return subtitle;
        }

        /**
         * Server title overrides the bundled resource string unless it is empty.
         */
        public final String getTitle() {
            ServerConfig config = ServerConfig.INSTANCE;
            String title = config.getPremiumTitle();
            if (title.length() == 0) {
                return ResourceHelper.getString(com.zenratra.battleme.R.string.premium_purchase_title);
            }
            return config.getPremiumTitle();
        }

        /**
         * An empty server trial title falls back to the bundled trial string.
         */
        public final String getTrialTitle() {
            ServerConfig config = ServerConfig.INSTANCE;
            String trialTitle = config.getPremiumTrialTitle();
            if (trialTitle.length() == 0) {
                return ResourceHelper.getString(com.zenratra.battleme.R.string.premium_purchase_3_day_trial);
            }
            return config.getPremiumTrialTitle();
        }
    }
}
